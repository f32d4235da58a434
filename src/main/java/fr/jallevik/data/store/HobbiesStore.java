/*
 * Maps every Hobbies item to the fixed id Hobbies.DEFAULT_ID, so each put targets the same row and
 * a single-item getStream with that id follows it; the rest of storage and streaming comes from
 * the base.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Hobbies;
import fr.jallevik.data.provider.contract.HobbiesContract;

/**
 * Store of the current user's Hobbies: a single row, always under the id "me".
 */
public class HobbiesStore extends ContentProviderStoreBase<Hobbies, String> {

    public HobbiesStore(ContentResolver contentResolver) {
        super(contentResolver, HobbiesContract.CONTENT_URI, Hobbies.class);
    }

    @Override
    protected String getIdFor(Hobbies item) {
        // Single row per user, read back with getStream("me").
        return Hobbies.DEFAULT_ID;
    }
}
