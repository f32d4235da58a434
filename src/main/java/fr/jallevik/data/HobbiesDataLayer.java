/*
 * Exposes the hobbies record stored under the key "me" and refreshes it from the server through
 * the client from getServerApiOAuthUser. The inherited list and by-id fetches are empty, so the
 * no-argument fetch is the only network path.
 */
package fr.jallevik.data;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Hobbies;
import fr.jallevik.data.store.HobbiesStore;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HobbiesDataLayer extends DataLayerBase<Hobbies, Integer> {

    public static final String TAG = HobbiesDataLayer.class.getSimpleName();

    private static HobbiesDataLayer INSTANCE = null;

    public static HobbiesDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new HobbiesDataLayer();
        return INSTANCE;
    }

    private HobbiesDataLayer() {
        super(new HobbiesStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
    }

    @Override
    void fetch(Integer id) {
    }

    public Observable<Hobbies> get() {
        return getStore().getStream("me");
    }

    /**
     * Starts the refresh and returns the store stream at once, without waiting for the response.
     */
    public Observable<Hobbies> fetchAndGet() {
        fetch();
        return get();
    }

    /**
     * Runs the request on an io thread and passes the single record to the base class's item
     * subscriber; nothing is registered, so every call sends a new request.
     */
    void fetch() {
        Observable.create(new Observable.OnSubscribe<Hobbies>() {
            @Override
            public void call(Subscriber<? super Hobbies> subscriber) {
                Hobbies hobbies = ServerApiService.getServerApiOAuthUser(Hobbies.class).getHobbies();
                subscriber.onNext(hobbies);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(getStoreItemSubscriber());
    }
}
