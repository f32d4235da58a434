/*
 * Maps the profilelanguages table onto the SerializedJsonContract base; the overrides give the
 * table name, the MIME types, an INTEGER key column and unquoted id output.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class ProfileLanguageContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/profilelanguages");
    private static final String TABLE_NAME = "profilelanguages";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.profilelanguage.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.profilelanguage.repository";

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

    /**
     * Fragment used when the table is created; the INTEGER key lets getIdSqlString below insert
     * ids without quotes.
     */
    @Override
    protected String getCreateIdColumn() {
        return "id INTEGER PRIMARY KEY";
    }

    /**
     * Example: the id "3" is returned as 3 and compared directly with the integer id column.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
