/*
 * Runs the home screen's searches, bookmark, blacklist and apply calls, plus the local
 * search-preferences fetch, as Nucleus restartables keyed by int ids and registered in onCreate.
 * Each public request method first stores its input in a field (searchOptions,
 * bookmarkBlacklistToCreate or applyOfferId) and then subscribes the matching restartable. That
 * restartable reads the field when it builds its observable, so the field must be set before
 * subscribing. Results are observed on the main thread and passed to the HomeFragment only while a
 * view is attached.
 */
package fr.jallevik.ui.home;

import android.os.Bundle;
import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationRedirectionBody;
import fr.jallevik.api.model.Blacklist;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.BookmarkBlackListRequestBody;
import fr.jallevik.api.model.OfferResults;
import fr.jallevik.api.model.SearchOptions;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.api.model.SearchResults;
import fr.jallevik.data.SearchPreferencesDataLayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import nucleus.presenter.RxPresenter;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class HomePresenter extends RxPresenter<HomeFragment> {

    public static final String TAG = HomePresenter.class.getSimpleName();

    // APIS
    private static final int REQUEST_OFFERS = 1;
    /**
     * Each id keys one restartable registered in onCreate, so the values only need to be distinct
     * from one another.
     */
    private static final int REQUEST_BOOKMARK_OFFER = 2;
    private static final int REQUEST_BLACKLIST_OFFER = 3;
    private static final int REQUEST_NEXT_OFFERS = 4;
    private static final int REQUEST_REDIRECTION_APPLY = 5;

    // FETCH LOCAL
    private static final int REQUEST_GET_SEARCH_PREFERENCES = 998;

    /**
     * Shared by the bookmark and blacklist requests; each request method overwrites it, and the
     * error handlers read it when they run, so they log whichever offer was set last.
     */
    private BookmarkBlackListRequestBody bookmarkBlacklistToCreate;
    /**
     * Read twice: once when the request body is built and again when onApplyComplete reports which
     * offer was applied to.
     */
    private int applyOfferId;

    /**
     * Query parameters for both search restartables. requestOfferList replaces the map with the
     * full search options, and requestNextPage replaces it with a map holding only the cursor.
     */
    private Map<String, String> searchOptions;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Preferences come from the local data layer rather than the server, but failures still go
        // to the shared error action from ServerApiService.
        registerRestartable(REQUEST_GET_SEARCH_PREFERENCES, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        SearchPreferencesDataLayer.getInstance().fetchAndGet()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<SearchPreferences>() {
                                    @Override
                                    public void call(SearchPreferences searchPreferences) {
                                        if (getView() != null) {
                                            getView().onSearchPreferencesReceived(searchPreferences);
                                        }
                                    }
                                },ServerApiService.getActionOnError(HomePresenter.this));
            }
        });

        // First page of a search; the view receives it through onSearchResultsReceived.
        registerRestartable(REQUEST_OFFERS, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        ServerApiService.getServerApiOAuthUser(SearchResults.class)
                                .search(searchOptions)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<SearchResults>() {
                                    @Override
                                    public void call(SearchResults offerListResult) {
                                        if (getView() != null) {
                                            getView().onSearchResultsReceived(offerListResult);
                                        }
                                        // Dropping the restartable after its first result keeps it
                                        // from running again until requestOfferList subscribes it
                                        // anew, so one search delivers one result.
                                        unsubscribeRestartable(REQUEST_OFFERS);
                                    }
                                }, ServerApiService.getActionOnError(HomePresenter.this));
            }
        });

        // Same search call as REQUEST_OFFERS, but the result goes to onNextSearchResultsReceived.
        // Unlike REQUEST_OFFERS, it is not unsubscribed after delivering.
        registerRestartable(REQUEST_NEXT_OFFERS, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        ServerApiService.getServerApiOAuthUser(SearchResults.class)
                                .search(searchOptions)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<SearchResults>() {
                                    @Override
                                    public void call(SearchResults offerListResult) {
                                        if (getView() != null) {
                                            getView().onNextSearchResultsReceived(offerListResult);
                                        }
                                    }
                                }, ServerApiService.getActionOnError(HomePresenter.this));
            }
        });

        // The view is not told about the outcome. Success is only reported to the tracker with the
        // label "FromDetails", and failure is only logged instead of going to the shared error
        // action.
        registerRestartable(REQUEST_BOOKMARK_OFFER, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        ServerApiService.getServerApiOAuthUser(Bookmark.class)
                                .createBookmark(bookmarkBlacklistToCreate)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bookmark>() {
                                    @Override
                                    public void call(Bookmark bookmark) {
                                        JalleVikApplication.getTracker().trackBookmark("FromDetails");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        Log.w(TAG, "Bookmark of offer "+bookmarkBlacklistToCreate.getOffer()+" failed", error);
                                    }
                                });
            }
        });

        // The success action is empty, so the server response is ignored; failures are only
        // logged.
        registerRestartable(REQUEST_BLACKLIST_OFFER, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        ServerApiService.getServerApiOAuthUser(Blacklist.class)
                                .createBlacklist(bookmarkBlacklistToCreate)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Blacklist>() {
                                    @Override
                                    public void call(Blacklist blacklist) {
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        Log.w(TAG, "Blacklist of offer "+bookmarkBlacklistToCreate.getOffer()+" failed", error);
                                    }
                                });
            }
        });

        // The request body is built from applyOfferId at subscribe time, so
        // requestRedirectionApply must set it first.
        registerRestartable(REQUEST_REDIRECTION_APPLY, new Func0<Subscription>() {
            @Override public Subscription call() {
                return
                        ServerApiService.getServerApiOAuthUser(Application.class)
                                .createApplication(new ApplicationRedirectionBody(applyOfferId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Application>() {
                                    @Override
                                    public void call(Application application) {
                                        if (getView() != null) {
                                            getView().onApplyComplete(applyOfferId);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        // Only a RetrofitError carrying an HTTP response with
                                        // status 409 reaches the view, as onAlreadyApplied. A
                                        // network failure has a null response, and other statuses
                                        // such as 500 fall through, so both are dropped without
                                        // any callback.
                                        if (error instanceof RetrofitError) {
                                            RetrofitError retrofitError = (RetrofitError) error;
                                            if (retrofitError.getResponse() != null
                                                    && retrofitError.getResponse().getStatus() == 409) { // CONFLICT // JOB ALREADY APPLIED
                                                if (getView() != null) {
                                                    getView().onAlreadyApplied();
                                                }
                                            }
                                        }
                                    }
                                });
            }
        });
    }

    public void requestSearchPreferences() {
        subscribeRestartable(REQUEST_GET_SEARCH_PREFERENCES);
    }

    /**
     * A null options object is ignored. Any running search is cancelled before searchOptions is
     * replaced, so the restartable sends the new map.
     */
    public void requestOfferList(SearchOptions options) {
        if (options != null) {
            unsubscribeRestartable(REQUEST_OFFERS);
            searchOptions = options.toMap();
            subscribeRestartable(REQUEST_OFFERS);
        }
    }

    /**
     * A null cursor is ignored. The cursor arrives URL-encoded and is decoded before sending: for
     * example, "a%3Db+c" becomes "a=b c". The new map holds only the cursor, which drops the
     * earlier search's options.
     */
    public void requestNextPage(String cursor) {
        if (cursor != null) {
            searchOptions = new HashMap<String, String>();
            try {
                searchOptions.put("cursor", URLDecoder.decode(cursor, "UTF-8"));
                // Subscribing happens only after the map is filled, so a decoding exception skips
                // the request.
                subscribeRestartable(REQUEST_NEXT_OFFERS);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error while trying to encode cursor", e);
            }
        }
    }

    /**
     * offer must not be null, because its id is read right away.
     */
    public void requestBookmarkOffer(OfferResults offer) {
        bookmarkBlacklistToCreate = new BookmarkBlackListRequestBody(offer.getId());
        subscribeRestartable(REQUEST_BOOKMARK_OFFER);
    }

    /**
     * Uses the same field as requestBookmarkOffer, so it replaces any body stored there.
     */
    public void requestBlacklistOffer(OfferResults offer) {
        bookmarkBlacklistToCreate = new BookmarkBlackListRequestBody(offer.getId());
        subscribeRestartable(REQUEST_BLACKLIST_OFFER);
    }

    public void requestRedirectionApply(int offerId) {
        this.applyOfferId = offerId;
        subscribeRestartable(REQUEST_REDIRECTION_APPLY);
    }

}
