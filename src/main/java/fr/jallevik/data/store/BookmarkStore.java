/*
 * Gives the generic JSON store the Bookmark class and BookmarkContract's URI; getIdFor returns the
 * item's own id, stored as a number because it is an Integer.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Bookmark;
import fr.jallevik.data.provider.contract.BookmarkContract;

/**
 * Store of the Bookmark items, under their int id.
 */
public class BookmarkStore extends ContentProviderStoreBase<Bookmark, Integer> {

    public BookmarkStore(ContentResolver contentResolver) {
        super(contentResolver, BookmarkContract.CONTENT_URI, Bookmark.class);
    }

    @Override
    protected Integer getIdFor(Bookmark item) {
        return item.getId();
    }
}
