/*
 * Stores the user's SearchPreferences under the fixed DEFAULT_ID and reshapes the single-item
 * stream so that subscribers always get a first value. Each subscription checks whether the row
 * exists; if it does not, a null goes ahead of the base stream, which emits nothing until a row
 * appears.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.data.provider.contract.SearchPreferencesContract;

import rx.Observable;
import rx.functions.Func0;

/**
 * Store of the current user's SearchPreferences: a single row, always under the id "me".
 */
public class SearchPreferencesStore extends ContentProviderStoreBase<SearchPreferences, String> {

    private final ContentResolver contentResolver;

    public SearchPreferencesStore(ContentResolver contentResolver) {
        super(contentResolver, SearchPreferencesContract.CONTENT_URI, SearchPreferences.class);
        // Kept here as well because the base class holds its resolver privately.
        this.contentResolver = contentResolver;
    }

    @Override
    protected String getIdFor(SearchPreferences item) {
        // Single row per user, read back with getStream("me").
        return SearchPreferences.DEFAULT_ID;
    }

    /**
     * While none are stored (a user who never saved any: the fetch gets a 404), the stream starts
     * with null, which the screens take as "no preferences"; stored ones follow when they come.
     */
    @Override
    public Observable<SearchPreferences> getStream(final String id) {
        // Deferred so the existence check runs at each subscription, not when getStream is called.
        return Observable.defer(new Func0<Observable<SearchPreferences>>() {
            @Override
            public Observable<SearchPreferences> call() {
                Cursor cursor = contentResolver.query(Uri.withAppendedPath(SearchPreferencesContract.CONTENT_URI, id), null, null, null, null);
                // Only the row count matters here, hence the null projection; a null cursor counts
                // as not stored.
                boolean stored = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                Observable<SearchPreferences> stream = SearchPreferencesStore.super.getStream(id);
                return stored ? stream : stream.startWith((SearchPreferences) null);
            }
        });
    }
}
