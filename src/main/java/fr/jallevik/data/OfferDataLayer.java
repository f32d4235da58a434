/*
 * Keeps a store of offer details, backed by an OfferStore on the application's content resolver,
 * and fills it from the server one offer at a time. fetch(id) runs the user-client offer request
 * on the io scheduler and passes the result to the base class's store subscriber. It registers
 * that subscription under the class and id, so a second fetch for the same id starts nothing while
 * one is registered.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.store.OfferStore;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Used as a singleton.
 */
public class OfferDataLayer extends DataLayerBase<OfferDetails, Integer> {

    public static final String TAG = OfferDataLayer.class.getSimpleName();

    private static OfferDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static OfferDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OfferDataLayer();
        }

        return INSTANCE;
    }

    private OfferDataLayer() {
        super(new OfferStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    @Deprecated
    public void fetchList() {}

    @Override
    public void fetch(final Integer id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(OfferDetails.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<OfferDetails>() {
                        @Override
                        public void call(Subscriber<? super OfferDetails> subscriber) {
                            // This request blocks inside OnSubscribe and runs on an io thread
                            // because of the subscribeOn below. An exception it throws reaches the
                            // store subscriber as an error instead of an item, and the log and
                            // onNext lines after it are skipped.
                            final OfferDetails offer = ServerApiService
                                    .getServerApiOAuthUser(OfferDetails.class)
                                    .getOffer(id);
                            Log.d(TAG, "Fetched offer : " + offer.getId());
                            subscriber.onNext(offer);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(OfferDetails.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }

    @Override
    @Deprecated
    public Observable<List<OfferDetails>> fetchAndGetList() { return null; }
}
