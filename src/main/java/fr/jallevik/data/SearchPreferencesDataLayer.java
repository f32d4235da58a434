/*
 * Holds search preferences as one store entry read under the key "me", not as a list addressed by
 * id. fetchAndGet() starts a background download with the user client on the io scheduler and at
 * once returns the store's stream for that entry. The downloaded value reaches the store through
 * the base class's store subscriber.
 */
package fr.jallevik.data;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.data.store.SearchPreferencesStore;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Used as a singleton.
 */
public class SearchPreferencesDataLayer extends DataLayerBase<SearchPreferences, Integer> {

    public static final String TAG = SearchPreferencesDataLayer.class.getSimpleName();

    private static SearchPreferencesDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static SearchPreferencesDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SearchPreferencesDataLayer();
        }

        return INSTANCE;
    }

    private SearchPreferencesDataLayer() {
        super(new SearchPreferencesStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {}

    @Override
    void fetch(final Integer id) {}

    public Observable<SearchPreferences> get() {
        return getStore().getStream("me");
    }

    public Observable<SearchPreferences> fetchAndGet() {
        // fetch() only schedules the request, so get() returns before the server has answered; the
        // new value arrives through the stream, not through this call.
        fetch();
        return get();
    }

    void fetch() {
        // Unlike the id-based fetches, no subscription is checked or registered here, so each call
        // starts its own request.
        Observable
                .create(new Observable.OnSubscribe<SearchPreferences>() {
                    @Override
                    public void call(Subscriber<? super SearchPreferences> subscriber) {
                        final SearchPreferences searchPreferences = ServerApiService
                                .getServerApiOAuthUser(SearchPreferences.class)
                                .getSearchPreferences();
                        subscriber.onNext(searchPreferences);
                        subscriber.onCompleted();
                    }
                })
                // Emit null instead of failing when the API call errors
                .onErrorResumeNext(Observable.just(null))
                // Set the subscribeOn only here
                .subscribeOn(Schedulers.io())
                .subscribe(getStoreItemSubscriber())
                ;
    }
}
