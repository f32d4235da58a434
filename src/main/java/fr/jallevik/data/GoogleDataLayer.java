/*
 * Builds RxJava streams that ask the directions service for a travel duration between two places,
 * one method per travel mode. Each method returns a cold Observable: nothing is requested until it
 * is subscribed, and every subscription sends a new request. No scheduler is set, so the request
 * runs on the subscribing thread unless the caller adds subscribeOn.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.api.GoogleApiService;

import rx.Observable;
import rx.Subscriber;

public class GoogleDataLayer {

    public static final String TAG = GoogleDataLayer.class.getSimpleName();
    private static GoogleDataLayer INSTANCE = null;

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static GoogleDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new GoogleDataLayer();
        return INSTANCE;
    }

    /**
     * Passes origin and destination unchanged with the mode "walking"; the returned string is
     * emitted once, then completion.
     */
    public Observable<String> fetchAndGetWalkDuration(final String origin, final String destination) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An exception thrown by getDirection reaches the subscriber's onError instead of
                // onNext, in this method and the three below alike.
                String duration = GoogleApiService.getGoogleApi().getDirection(origin, destination, "walking", "YOUR_GOOGLE_API_KEY");
                Log.d(TAG, "Walking duration is : " + duration);

                subscriber.onNext(duration);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same flow as the walking method, with the mode "driving".
     */
    public Observable<String> fetchAndGetDriveDuration(final String origin, final String destination) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String duration = GoogleApiService.getGoogleApi().getDirection(origin, destination, "driving", "YOUR_GOOGLE_API_KEY");
                Log.d(TAG, "Walking duration is : " + duration);

                subscriber.onNext(duration);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same flow as the walking method, with the mode "bicycling".
     */
    public Observable<String> fetchAndGetBicycleDuration(final String origin, final String destination) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String duration = GoogleApiService.getGoogleApi().getDirection(origin, destination, "bicycling", "YOUR_GOOGLE_API_KEY");
                Log.d(TAG, "Walking duration is : " + duration);

                subscriber.onNext(duration);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same flow as the walking method, with the mode "transit".
     */
    public Observable<String> fetchAndGetTransitDuration(final String origin, final String destination) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String duration = GoogleApiService.getGoogleApi().getDirection(origin, destination, "transit", "YOUR_GOOGLE_API_KEY");
                Log.d(TAG, "Walking duration is : " + duration);

                subscriber.onNext(duration);
                subscriber.onCompleted();
            }
        });
    }
}
