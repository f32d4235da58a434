/*
 * Table settings for education degrees, kept in the educationdegrees table: a content URI, cursor
 * MIME types, an integer id key and an unquoted id form.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

import fr.jallevik.data.provider.JalleVikProvider;

public class EducationDegreeContract extends SerializedJsonContract {
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.educationdegree.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.educationdegree.repository";
    private static final String TABLE_NAME = "educationdegrees";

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
        // Goes with getIdSqlString returning ids unquoted; switching to a text key would also mean
        // quoting there, as HobbiesContract does.
        return "id INTEGER PRIMARY KEY";
    }

    @Override
    public String getIdSqlString(String id) {
        return id;
    }

}
