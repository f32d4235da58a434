/*
 * Describes the searchpreferences table for the SerializedJsonContract base. Unlike most contracts
 * here, it keys rows on TEXT, so its id formatter wraps each id in single quotes and doubles any
 * embedded quotes.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class SearchPreferencesContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/searchpreferences");
    private static final String TABLE_NAME = "searchpreferences";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.searchpreferences.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.searchpreferences.repository";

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
     * TEXT key column; getIdSqlString must quote any id to match it.
     */
    @Override
    protected String getCreateIdColumn() {
        return "id TEXT PRIMARY KEY";
    }

    /**
     * Example: it's becomes 'it''s', and a null id becomes the string literal 'null'.
     */
    @Override
    public String getIdSqlString(String id) {
        // Quote as an SQL string literal, doubling embedded quotes
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }
}
