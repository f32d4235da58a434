/*
 * Mirrors the user's bookmarks from the server into the local BookmarkStore. fetchList fetches the
 * list, loads the full bookmark for any entry sent without details, puts each one and deletes
 * stored rows whose ids did not come back. fetch stores a single bookmark by id, at most once per
 * id. Network calls and store writes all run on the Rx io scheduler, and callers read the results
 * through DataLayerBase's getList and get streams.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.Bookmarks;
import fr.jallevik.data.store.BookmarkStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookmarkDataLayer extends DataLayerBase<Bookmark, Integer> {

    public static final String TAG = BookmarkDataLayer.class.getSimpleName();

    /**
     * Set only by getInstance on first use and not cleared anywhere here.
     */
    private static BookmarkDataLayer INSTANCE = null;

    /**
     * Lazily created on first call, so JalleVikApplication must already exist, since its
     * content resolver backs the store.
     */
    public static BookmarkDataLayer getInstance() {
        if (INSTANCE == null) INSTANCE = new BookmarkDataLayer();

        return INSTANCE;
    }

    private BookmarkDataLayer() {
        super(new BookmarkStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        /* First we get a bookmark list without details */
        Observable bookmark = Observable.create(
                new Observable.OnSubscribe<List<Bookmark>>() {
                    @Override
                    public void call(Subscriber<? super List<Bookmark>> subscriber) {
                        List<Bookmark> bookmarkList = new ArrayList<>();

                        Bookmarks bookmarks = ServerApiService.getServerApiOAuthUser(Bookmarks.class)
                                .getBookmarks();

                        for (Bookmark bookmark : bookmarks.getBookmarkList()) {
                            bookmarkList.add(bookmark);
                        }

                        subscriber.onNext(bookmarkList);
                        subscriber.onCompleted();
                    }
                });

        // With subscribeOn and no observeOn, both the request and the action run on an io thread.
        bookmark.subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<List<Bookmark>>() {
                            @Override
                            public void call(List<Bookmark> itemListLazy) {

                                List<Integer> ids = new ArrayList<>();

                                for (Bookmark item : itemListLazy) {
                                    // An id of 0 means the entry lacks details. The number parsed
                                    // from its self URL drives a synchronous detail call, and the
                                    // returned bookmark is stored with its own id recorded. For
                                    // example, a self URL giving 5 leads to getBookmark(5).
                                    if (item.getId() == 0) {
                                        int id = item.getIntIdFromSelfUrl();
                                        try {
                                            item = ServerApiService.
                                                    getServerApiOAuthUser(Bookmark.class)
                                                    .getBookmark(id);
                                            /* Can we launch an UPDATE here ??? */
                                            getStore().put(item);
                                            ids.add(item.getId());
                                        } catch (RetrofitError retrofitError) {
                                            // A failed detail fetch keeps the item's id in ids,
                                            // so any stored copy is kept by the delete below.
                                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                            ids.add(id);
                                        }
                                    } else {
                                        getStore().put(item);
                                        ids.add(item.getId());
                                    }
                                }
                                /* Delete previous data which are not in the new data list */
                                String clause = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                                getStore().delete(clause, null);
                            }
                        }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {

        // Registering once per id means a repeated fetch for the same id only logs, with no new
        // request, until deleteAll clears the map. The entry stays registered even if the request
        // failed.
        if (!isSubscriptionExists(Bookmark.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            register(
                    Bookmark.class,
                    id,
                    Observable.create(
                            new Observable.OnSubscribe<Bookmark>() {
                                @Override
                                public void call(Subscriber<? super Bookmark> subscriber) {
                                    // This request blocks; getStoreItemSubscriber puts the result
                                    // in the store if it is not null and logs any error.
                                    Bookmark bookmark = ServerApiService.getServerApiOAuthUser(Bookmark.class)
                                            .getBookmark(id);
                                    Log.d(TAG, "Fetched bookmark : " + bookmark.getId());
                                    subscriber.onNext(bookmark);
                                    subscriber.onCompleted();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(getStoreItemSubscriber())
            );

        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }

}
