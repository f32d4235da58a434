/*
 * Supplies the SerializedJsonContract base with what is specific to the languagelevels table: its
 * name, its MIME types, an INTEGER primary key definition, and an id formatter that leaves ids
 * unquoted.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class LanguageLevelContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/languagelevels");
    private static final String TABLE_NAME = "languagelevels";
    /**
     * Follows Android's cursor convention: the item prefix types one row, and the dir prefix on
     * the next line types a set of rows.
     */
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.languagelevel.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.languagelevel.repository";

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
     * The key is numeric, so the id string is returned unchanged, and an id of 7 reaches SQL as 7.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
