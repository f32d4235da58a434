/*
 * Synchronises the local CV store with the server. Ids here are strings, and the list entries are
 * stored as received, with no per-item detail request. fetchList puts every CV and then deletes
 * stored rows whose ids are missing from the new list. fetch requests one CV by id, once per id.
 * Requests and store writes run on the Rx io scheduler, and reads go through DataLayerBase's
 * getList and get.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.api.model.cv.Cvs;
import fr.jallevik.data.store.CvStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CvDataLayer extends DataLayerBase<Cv, String> {

    public static final String TAG = CvDataLayer.class.getSimpleName();

    /**
     * Assigned only in getInstance, on the first call.
     */
    private static CvDataLayer INSTANCE = null;

    /**
     * Lazily created on first call, so JalleVikApplication must already exist, since its
     * content resolver backs the store.
     */
    public static CvDataLayer getInstance() {
        if (INSTANCE == null) INSTANCE = new CvDataLayer();

        return INSTANCE;
    }

    private CvDataLayer() {
        super(new CvStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        /* First we get a cv list */
        Observable cv = Observable.create(
                new Observable.OnSubscribe<List<Cv>>() {
                    @Override
                    public void call(Subscriber<? super List<Cv>> subscriber) {
                        List<Cv> cvList = new ArrayList<>();

                        Cvs cvs = ServerApiService.getServerApiOAuthUser(Cvs.class)
                                .getCvs();

                        for (Cv cv : cvs.getCvList()) {
                            cvList.add(cv);
                        }

                        subscriber.onNext(cvList);
                        subscriber.onCompleted();
                    }
                });

        // The list request and the action both run on an io thread. If the request throws, nothing
        // is put or deleted.
        cv.subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<List<Cv>>() {
                            @Override
                            public void call(List<Cv> itemListLazy) {

                                List<String> ids = new ArrayList<>();

                                for (Cv item : itemListLazy) {
                                        // Each CV is put as it came in the list; there is no id-0
                                        // check here.
                                        getStore().put(item);
                                        String id = item.getId();
                                        /* Escape quotes, the ids are put in a SQL literal */
                                        ids.add(id != null ? id.replace("'", "''") : null);
                                }
                                /* Delete previous data which are not in the new data list */
                                String clause = "id not in ('" + ListUtil.implode(ids, "', '") + "')";
                                getStore().delete(clause, null);
                            }
                        }, errorAction());
    }

    @Override
    public void fetch(final String id) {

        // This uses the String overloads of the subscription map. A later call with the same id
        // only logs and makes no request, until deleteAll clears the map.
        if (!isSubscriptionExists(Cv.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            register(
                    Cv.class,
                    id,
                    Observable.create(
                            new Observable.OnSubscribe<Cv>() {
                                @Override
                                public void call(Subscriber<? super Cv> subscriber) {
                                    Cv cv = ServerApiService.getServerApiOAuthUser(Cv.class)
                                            .getCv(id);
                                    Log.d(TAG, "Fetched cv : " + cv.getId());
                                    subscriber.onNext(cv);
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
