/*
 * Configures the works table for the SerializedJsonContract base through overrides for its name,
 * its MIME types, an INTEGER primary key and unquoted id text.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class WorkContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/works");
    private static final String TABLE_NAME = "works";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.work.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.work.repository";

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
     * Id column fragment for table creation; the integer type pairs with the pass-through
     * formatter below.
     */
    @Override
    protected String getCreateIdColumn() {
        return "id INTEGER PRIMARY KEY";
    }

    /**
     * Returns the id unchanged; for example, 101 stays 101 in the SQL text.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
