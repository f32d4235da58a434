package fr.jallevik.data.provider.contract;

import android.database.DatabaseUtils;
import android.net.Uri;

import fr.jallevik.data.provider.JalleVikProvider;

/**
 * Contract for the "cvs" table. Unlike the integer-keyed tables, its ids are strings and must be
 * quoted in SQL.
 */
public class CvContract extends SerializedJsonContract {
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.cv.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.cv.repository";
    private static final String TABLE_NAME = "cvs";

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
        // String key, so lookups need the quoted form from getIdSqlString. TEXT keeps the id as
        // written (a STRING column would store "0301" as the number 301).
        return "id TEXT PRIMARY KEY";
    }

    /**
     * Ids of digits only come first, in numeric order (301 before 1000), then the others as text.
     */
    @Override
    public String getDefaultSortOrder() {
        return "id GLOB '*[^0-9]*', CAST(id AS INTEGER), id";
    }

    /** Quoted and escaped string literal for the id **/
    @Override
    public String getIdSqlString(String id) {
        // For example, ab'c becomes 'ab''c', with outer quotes added and the inner quote doubled.
        return DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }
}
