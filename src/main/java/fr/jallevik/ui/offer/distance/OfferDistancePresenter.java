/*
 * Fetches walking, driving, cycling and transit travel times between the user's point and an
 * offer's point, and hands each result to the fragment. requestDurations stores both points in
 * shared fields, then starts four restartable requests registered in onCreate. Each request turns
 * the fields into "lat,lng" strings, runs the matching data-layer fetch on the io scheduler, and
 * passes the result to its own view callback when a view is attached. onSave packs both points
 * into one double array so that onCreate can rebuild them for requests that are restarted after
 * the presenter is recreated.
 */
package fr.jallevik.ui.offer.distance;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.data.GoogleDataLayer;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class OfferDistancePresenter extends RxPresenter<OfferDistanceFragment> {

    /**
     * Each id links one registerRestartable factory in onCreate to one subscribeRestartable call
     * in requestDurations, so the four values must stay distinct.
     */
    private static final int REQUEST_GET_WALK_DURATION = 1;
    private static final int REQUEST_GET_DRIVE_DURATION = 2;
    private static final int REQUEST_GET_BICYCLE_DURATION = 3;
    private static final int REQUEST_GET_TRANSIT_DURATION = 4;

    public static final String TAG = OfferDistancePresenter.class.getSimpleName();

    /**
     * Bundle key for a four-element array holding origin latitude, origin longitude, offer
     * latitude and offer longitude, in that order.
     */
    private static final String STATE_LAT_LNGS = "latLngs";

    /**
     * Both points stay null until requestDurations or a restore sets them, and every factory
     * dereferences both, so they must be set before any request runs.
     */
    private LatLng myLatLng;
    private LatLng offerLatLng;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // A restored presenter gets back the points its restarted requests read below.
        if (savedState != null && savedState.getDoubleArray(STATE_LAT_LNGS) != null) {
            // Indexes 0 and 1 hold the user's point and indexes 2 and 3 the offer's, matching the
            // order onSave writes.
            double[] latLngs = savedState.getDoubleArray(STATE_LAT_LNGS);
            myLatLng = new LatLng(latLngs[0], latLngs[1]);
            offerLatLng = new LatLng(latLngs[2], latLngs[3]);
        }
        // The factory runs on each subscribe or restart and reads the fields at that moment, so it
        // uses the latest points; for example, a point at 48.85, 2.35 becomes the origin string
        // "48.85,2.35".
        registerRestartable(REQUEST_GET_WALK_DURATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                String originStr = myLatLng.latitude + "," + myLatLng.longitude;
                String destinationStr = offerLatLng.latitude + "," + offerLatLng.longitude;
                return GoogleDataLayer.getInstance().fetchAndGetWalkDuration(originStr, destinationStr)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String duration) {
                                // No view may be attached when the result arrives; the duration is
                                // then skipped instead of being called on null.
                                if (getView() != null) {
                                    getView().onWalkDurationReceived(duration);
                                }
                            }
                        }, ServerApiService.getActionOnError(OfferDistancePresenter.this));
            }
        });
        // The same pattern as the walk request, using the drive fetch and the drive callback.
        registerRestartable(REQUEST_GET_DRIVE_DURATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                String originStr = myLatLng.latitude + "," + myLatLng.longitude;
                String destinationStr = offerLatLng.latitude + "," + offerLatLng.longitude;
                return GoogleDataLayer.getInstance().fetchAndGetDriveDuration(originStr, destinationStr)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String duration) {
                                if (getView() != null) {
                                    getView().onDriveDurationReceived(duration);
                                }
                            }
                        }, ServerApiService.getActionOnError(OfferDistancePresenter.this));
            }
        });
        // The same pattern again, using the bicycle fetch and the bicycle callback.
        registerRestartable(REQUEST_GET_BICYCLE_DURATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                String originStr = myLatLng.latitude + "," + myLatLng.longitude;
                String destinationStr = offerLatLng.latitude + "," + offerLatLng.longitude;
                return GoogleDataLayer.getInstance().fetchAndGetBicycleDuration(originStr, destinationStr)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String duration) {
                                if (getView() != null) {
                                    getView().onBicycleDurationReceived(duration);
                                }
                            }
                        }, ServerApiService.getActionOnError(OfferDistancePresenter.this));
            }
        });
        // The same pattern again, using the transit fetch and the transit callback.
        registerRestartable(REQUEST_GET_TRANSIT_DURATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                String originStr = myLatLng.latitude + "," + myLatLng.longitude;
                String destinationStr = offerLatLng.latitude + "," + offerLatLng.longitude;
                return GoogleDataLayer.getInstance().fetchAndGetTransitDuration(originStr, destinationStr)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String duration) {
                                if (getView() != null) {
                                    getView().onTransitDurationReceived(duration);
                                }
                            }
                        }, ServerApiService.getActionOnError(OfferDistancePresenter.this));
            }
        });

    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // Nothing is saved unless both points are known; onCreate then finds no array and leaves
        // the fields null.
        if (myLatLng != null && offerLatLng != null) {
            state.putDoubleArray(STATE_LAT_LNGS, new double[]{myLatLng.latitude, myLatLng.longitude, offerLatLng.latitude, offerLatLng.longitude});
        }
    }

    /**
     * Both fields must be assigned before subscribing because the factories read them when they
     * run. The four requests are independent and each reports to its own callback, so their order
     * does not matter.
     */
    public void requestDurations(LatLng myLatLng, LatLng offerLatLng) {
        this.myLatLng = myLatLng;
        this.offerLatLng = offerLatLng;
        subscribeRestartable(REQUEST_GET_WALK_DURATION);
        subscribeRestartable(REQUEST_GET_DRIVE_DURATION);
        subscribeRestartable(REQUEST_GET_BICYCLE_DURATION);
        subscribeRestartable(REQUEST_GET_TRANSIT_DURATION);
    }
}
