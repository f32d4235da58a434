/*
 * Configures the SerializedJsonContract base for the offers table with its name, MIME types,
 * INTEGER primary key and pass-through id formatting.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

public class OfferContract extends SerializedJsonContract {

    /**
     * Content URI under the same provider authority as the other contracts, ending in the offers
     * path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/offers");
    private static final String TABLE_NAME = "offers";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.offer.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.offer.repository";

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
     * Returns the id unchanged; unlike the TEXT-keyed contracts, no quoting is added, so 15 stays
     * 15 in SQL.
     */
    @Override
    public String getIdSqlString(String id) {
        return id;
    }
}
