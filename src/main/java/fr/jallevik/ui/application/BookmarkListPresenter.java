/*
 * Runs the fragment's two background requests as Nucleus restartables, one loading the bookmark
 * list and one deleting a bookmark. Each subscribes on the IO scheduler, delivers on the Android
 * main thread and sends errors to the handler from ServerApiService. The id to delete lives in a
 * field that onSave writes to the bundle and onCreate reads back, so a delete restarted after
 * state restore targets the same bookmark. requestDeleteBookmark sets that field before
 * subscribing because the delete factory reads it when it runs.
 */
package fr.jallevik.ui.application;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.data.BookmarkDataLayer;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BookmarkListPresenter extends RxPresenter<BookmarkListFragment> {

    private static final int REQUEST_GET_BOOKMARKS = 1;
    private static final int REQUEST_DELETE_BOOKMARK = 2;

    private static final String BOOKMARK_ID = "bookmarkId";

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        // Read before the restartables are registered, as registering one restarts it when the
        // saved state lists it as running.
        if (savedState != null) {
            bookmarkId = savedState.getInt(BOOKMARK_ID);
        }

        registerRestartable(REQUEST_GET_BOOKMARKS, new Func0<Subscription>() {
            @Override public Subscription call() {
                return  BookmarkDataLayer.getInstance()
                    .fetchAndGetList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Bookmark>>() {
                        @Override
                        public void call(final List<Bookmark> bookmarkList) {
                            // The view may be detached when the result arrives, for example during
                            // a configuration change; the list is then dropped.
                            if (getView() != null) {
                                getView().onBookmarksReceived(bookmarkList);
                            }
                        }
                    }, ServerApiService.getActionOnError(BookmarkListPresenter.this));
            }
        });

        registerRestartable(REQUEST_DELETE_BOOKMARK, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Object.class)
                    .deleteBookmark(bookmarkId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        // The response is ignored; the fragment has already removed the row.
                        @Override
                        public void call(Object response) {
                        }
                    }, ServerApiService.getActionOnError(BookmarkListPresenter.this));
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putInt(BOOKMARK_ID, bookmarkId);
    }

    public void requestBookmarkList() {
        subscribeRestartable(REQUEST_GET_BOOKMARKS);
    }

    /**
     * Read by the delete factory each time it runs; it stays 0 until a delete is requested or a
     * saved value is restored.
     */
    private int bookmarkId;
    public void requestDeleteBookmark(final int bookmarkId) {
        // Must be assigned before subscribing, since the restartable builds its request from this
        // field.
        this.bookmarkId = bookmarkId;
        subscribeRestartable(REQUEST_DELETE_BOOKMARK);
    }

}
