/*
 * Tells the SerializedJsonContract base how to handle the notifications table: its name, its
 * single and multiple MIME types, a TEXT primary key, and a formatter that turns each id into a
 * quoted SQL literal.
 */
package fr.jallevik.data.provider.contract;

import android.net.Uri;

/**
 * Contract for the notifications table, keyed by a string id declared as TEXT.
 */
public class NotificationContract extends SerializedJsonContract {

    public static final Uri CONTENT_URI = Uri.parse("content://fr.jallevik.data.provider.JalleVikProvider/notifications");
    private static final String TABLE_NAME = "notifications";
    private static final String SINGLE_MIME_TYPE = "vnd.android.cursor.item/vnd.jallevik.notification.repository";
    private static final String MULTIPLE_MIME_TYPE = "vnd.android.cursor.dir/vnd.jallevik.notification.repository";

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
     * Column definition fragment used when the table is created; the TEXT type is why
     * getIdSqlString must quote ids.
     */
    @Override
    protected String getCreateIdColumn() {
        return "id TEXT PRIMARY KEY";
    }

    /**
     * Example: the id ab'c becomes 'ab''c'. A null id goes through String.valueOf and becomes the
     * literal 'null', not SQL NULL.
     */
    @Override
    public String getIdSqlString(String id) {
        // Quote as an SQL string literal, doubling embedded quotes
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }
}
