/*
 * Supplies the skills table's name, MIME types, TEXT primary key and quoting id formatter to the
 * SerializedJsonContract base, so string ids can be matched in SQL.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class SkillsContract extends SerializedJsonContract {

    /**
     * The URI path segment skills matches TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/skills");
    private static final String TABLE_NAME = "skills";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.skills.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.skills.repository";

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
        return "id TEXT PRIMARY KEY";
    }

    /**
     * Trace: a'b'c has both quotes doubled to a''b''c and is then wrapped as 'a''b''c'; a null id
     * yields 'null'.
     */
    @Override
    public String getIdSqlString(String id) {
        // Quote as an SQL string literal, doubling embedded quotes
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }
}
