/*
 * Table settings for hobbies, whose id is text rather than a number: a content URI, MIME types, a
 * TEXT PRIMARY KEY, and ids turned into quoted SQL literals.
 */
package fr.jallevik.data.provider.contract;

import android.database.DatabaseUtils;
import android.net.Uri;

import fr.jallevik.data.provider.JalleVikProvider;

public class HobbiesContract extends SerializedJsonContract {
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.hobbies.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.hobbies.repository";
    private static final String TABLE_NAME = "hobbies";

    public static final Uri CONTENT_URI = Uri.parse("content://" + JalleVikProvider.PROVIDER_NAME + "/"+ TABLE_NAME);

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
    @Override
    public String getSingleMimeType() {
        return SINGLE_MIME_TYPE;
    }
    @Override
    public String getMultipleMimeType() {
        return MULTIPLE_MIME_TYPE;
    }

    @Override
    protected String getCreateIdColumn() {
        // The key is text, so ids must reach SQL as quoted strings, which getIdSqlString provides.
        return "id TEXT PRIMARY KEY";
    }

    /** Quoted and escaped string literal for the id **/
    @Override
    public String getIdSqlString(String id) {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so chess
        // becomes 'chess' and rock'n'roll becomes 'rock''n''roll'. String.valueOf turns a null id
        // into the text null.
        return DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }
}
