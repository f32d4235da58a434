/*
 * Keeps Notification items as JSON rows under NotificationContract's URI, keyed by the
 * notification's String getId; the base writes that key as text and appends it to the URI for
 * single-item streams.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Notification;
import fr.jallevik.data.provider.contract.NotificationContract;

/**
 * Store of the Notification items, under their string id.
 */
public class NotificationStore extends ContentProviderStoreBase<Notification, String> {

    public NotificationStore(ContentResolver contentResolver) {
        super(contentResolver, NotificationContract.CONTENT_URI, Notification.class);
    }

    @Override
    protected String getIdFor(Notification item) {
        return item.getId();
    }
}
