/*
 * Binds the languages table to the SerializedJsonContract base by overriding its hooks for the
 * table name, the MIME types, the id column definition and id formatting. Ids are integers and are
 * written into SQL unquoted.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class LanguageContract extends SerializedJsonContract {

    /**
     * Provider URI whose last path segment matches TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/languages");
    private static final String TABLE_NAME = "languages";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.language.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.language.repository";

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
     * Passes the id through as is, so "42" appears in SQL as the bare number 42, which fits the
     * INTEGER key.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
