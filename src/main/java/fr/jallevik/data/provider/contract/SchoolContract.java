/*
 * Gives the SerializedJsonContract base the schools table settings through its overrides: the
 * name, the MIME types, an integer id column, and raw id text for SQL.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class SchoolContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/schools");
    private static final String TABLE_NAME = "schools";
    /**
     * MIME type reported for a single school row; the next constant covers a collection of rows.
     */
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.school.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.school.repository";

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
     * The key is an integer, so there is no quoting: an id of 12 is emitted as 12.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
