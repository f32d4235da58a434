/*
 * Provides the workingtimes table's name, MIME types, INTEGER id column definition and unquoted id
 * formatting to the SerializedJsonContract base.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class WorkingTimeContract extends SerializedJsonContract {

    /**
     * The path segment workingtimes mirrors TABLE_NAME on the next line.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/workingtimes");
    private static final String TABLE_NAME = "workingtimes";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.workingtime.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.workingtime.repository";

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
        return "id INTEGER PRIMARY KEY";
    }

    /**
     * The integer key needs no quoting, so id 8 reaches SQL as 8.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
