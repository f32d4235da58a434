/*
 * Loads and saves the user's search preferences for SearchPreferencesFragment using Nucleus
 * restartable requests. onCreate registers two factories under fixed ids: one fetches preferences
 * through SearchPreferencesDataLayer, the other sends an update through the OAuth server API. The
 * public request methods start them by id, and the update path first stores its body and reset
 * flag in fields that the factory reads when it runs. Results are observed on the Android main
 * thread and passed to the fragment only while a view is attached, and failures go to the error
 * action from ServerApiService.
 */
package fr.jallevik.ui.criteria;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.api.model.SearchPreferencesBody;
import fr.jallevik.data.SearchPreferencesDataLayer;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class SearchPreferencesPresenter extends RxPresenter<SearchPreferencesFragment> {

    /** TAG for Logs. */
    public static final String TAG = SearchPreferencesPresenter.class.getSimpleName();

    /** Identifier for request. */
    private static final int REQUEST_GET_SEARCH_PREFERENCES = 998;

    /** Identifier for request. */
    private static final int REQUEST_UPDATE_SEARCH_PREFERENCES = 999;

    /** Flag to reset search preferences or not. */
    private boolean resetSearchPreferences = false;

    /** Search preferences body. */
    private SearchPreferencesBody searchPreferencesBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Request preferences.
        registerRestartable(REQUEST_GET_SEARCH_PREFERENCES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // The subscription is returned so Nucleus can track it and unsubscribe it when the
                // presenter is destroyed.
                return SearchPreferencesDataLayer.getInstance()
                        .fetchAndGet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SearchPreferences>() {
                            @Override
                            public void call(SearchPreferences searchPreferences) {
                                // The view may be detached when the response lands, for example
                                // during a configuration change, so the result is dropped rather
                                // than dereferencing null.
                                if (getView() != null) {
                                    getView().onSearchPreferencesReceived(searchPreferences);
                                }
                            }
                        }, ServerApiService.getActionOnError(SearchPreferencesPresenter.this));
            }
        });

        // Update preferences
        registerRestartable(REQUEST_UPDATE_SEARCH_PREFERENCES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // searchPreferencesBody is read when the factory runs, not when it was registered,
                // so it sends whatever the latest requestUpdateSearchPreferences call stored.
                return ServerApiService.getServerApiOAuthUser(SearchPreferences.class)
                        .updateSearchPreferences(searchPreferencesBody)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SearchPreferences>() {
                            @Override
                            public void call(SearchPreferences searchPreferences) {
                                if (getView() != null) {
                                    // Passes the flag stored with the request, letting the
                                    // fragment tell a reset from an ordinary save; the returned
                                    // SearchPreferences itself is not used.
                                    getView().onSearchPreferencesUpdated(resetSearchPreferences);
                                }
                            }
                        }, ServerApiService.getActionOnError(SearchPreferencesPresenter.this));
            }
        });
    }

    /**
     * Request search preferences.
     */
    public void requestSearchPreferences() {
        subscribeRestartable(REQUEST_GET_SEARCH_PREFERENCES);
    }

    /**
     * Request to update search preferences.
     * @param searchPreferences SearchPreferences
     */
    public void requestUpdateSearchPreferences(final SearchPreferences searchPreferences) {
        // Ordinary saves pass false for the reset flag.
        requestUpdateSearchPreferences(searchPreferences, false);
    }

    /**
     * Request to update search preferences.
     * @param searchPreferences SearchPreferences
     * @param resetSearchPreferences whether the search preferences are being reset
     */
    public void requestUpdateSearchPreferences(final SearchPreferences searchPreferences, final boolean resetSearchPreferences) {
        // Both fields must be set before subscribeRestartable, because the update factory reads
        // them at subscription time.
        this.resetSearchPreferences = resetSearchPreferences;
        this.searchPreferencesBody = new SearchPreferencesBody(searchPreferences);
        subscribeRestartable(REQUEST_UPDATE_SEARCH_PREFERENCES);
    }
}
