package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.data.provider.contract.SearchPreferencesContract;

/**
 * Store of the current user's SearchPreferences: a single row, always under the id "me".
 */
public class SearchPreferencesStore extends ContentProviderStoreBase<SearchPreferences, String> {

    public SearchPreferencesStore(ContentResolver contentResolver) {
        super(contentResolver, SearchPreferencesContract.CONTENT_URI, SearchPreferences.class);
    }

    @Override
    protected String getIdFor(SearchPreferences item) {
        // Single row per user, read back with getStream("me").
        return SearchPreferences.DEFAULT_ID;
    }
}
