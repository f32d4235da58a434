/*
 * Keeps the stored working times in line with the server, with every request going through
 * getServerApiOAuthApplication, where works use getServerApiOAuthUser. fetchList() loads the list
 * on an IO thread and stores each entry, loading the full item for entries without an id. It then
 * deletes stored rows whose id was not listed. fetch(id) loads one working time and registers its
 * subscription, so a repeat call for that id sends no request while it is registered. One instance
 * is shared through getInstance().
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.api.model.WorkingTimes;
import fr.jallevik.data.store.WorkingTimeStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WorkingTimeDataLayer extends DataLayerBase<WorkingTime, Integer> {

    public static final String TAG = WorkingTimeDataLayer.class.getSimpleName();

    private static WorkingTimeDataLayer INSTANCE = null;

    /** Get the instance/singleton **/
    public static WorkingTimeDataLayer getInstance()  {
        if(INSTANCE == null)
            INSTANCE = new WorkingTimeDataLayer();

        return INSTANCE;
    }

    /**
     * Create the instance and assign the store
     **/
    private WorkingTimeDataLayer() {
        super(new WorkingTimeStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Fetch api list and cache
     **/
    @Override
    public void fetchList() {
        /** Fetch from api **/
        Observable<List<WorkingTime>> forFetchListObservable = Observable.create(new Observable.OnSubscribe<List<WorkingTime>>() {
            @Override
            public void call(Subscriber<? super List<WorkingTime>> subscriber) {
                // The WorkingTimes wrapper's entries are copied into a plain list and emitted as
                // one value, so the subscriber gets the whole list at once.
                final List<WorkingTime> itemList = new ArrayList<>();
                final WorkingTimes itemListLazy = ServerApiService.getServerApiOAuthApplication(WorkingTimes.class).getWorkingTimes();
                for(WorkingTime item : itemListLazy.getWorkingTimeList()) {
                    itemList.add(item);
                }
                subscriber.onNext(itemList);
                subscriber.onCompleted();
            }
        });
        // Without observeOn the subscriber runs on the IO thread too, so the per-item
        // getWorkingTime calls below stay off the calling thread.
        forFetchListObservable.subscribeOn(Schedulers.io()).subscribe(new Action1<List<WorkingTime>>() {
            @Override
            public void call(List<WorkingTime> itemListLazy) {
                /** Save all **/
                final List<Integer> ids = new ArrayList<>();
                // For an entry with id 0 the full item is fetched using getIntIdFromSelfUrl();
                // entries 5 and 0, where getIntIdFromSelfUrl() returns 9, give ids = [5, 9].
                for(WorkingTime item : itemListLazy) {
                    // If id not present in subobject
                    if(item.getId() == 0) {
                        // Fetch item
                        final int id = item.getIntIdFromSelfUrl();
                        // A failed item fetch is logged and its id kept in ids, so the delete
                        // below keeps any cached row for that item.
                        try {
                            item = ServerApiService.getServerApiOAuthApplication(WorkingTime.class).getWorkingTime(id);
                            getStore().put(item);
                            ids.add(item.getId());
                        } catch (RetrofitError retrofitError) {
                            // item is still the list entry here, because the failed call left the
                            // assignment undone. Any exception other than RetrofitError ends the
                            // loop before the delete.
                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                            ids.add(id);
                        }
                    } else {
                        getStore().put(item);
                        ids.add(item.getId());
                    }
                }
                /** Delete old **/
                final String where = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                // The delete comes after every put, so a row stays stored as long as its id was
                // seen in this run, even when its refresh failed.
                getStore().delete(where, null);
            }
        }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {
        /** Fetch status **/
        if(!isSubscriptionExists(WorkingTime.class, id)) {
            /** Register fetch **/
            Log.d(TAG, "Create a new subscription for id=" + id);
            // subscribe returns subs at once, while the blocking request itself waits for the IO
            // scheduler to start it.
            final Subscription subs = Observable.create(new Observable.OnSubscribe<WorkingTime>() {
                @Override
                public void call(Subscriber<? super WorkingTime> subscriber) {
                    /** Fetch api **/
                    final WorkingTime item = ServerApiService.getServerApiOAuthApplication(WorkingTime.class).getWorkingTime(id);
                    /** Notify **/
                    Log.d(TAG, "Fetched workingTime : " + item.getId());
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber());
            /** Register the subscription **/
            // Registered after subscribing so that isSubscriptionExists sees it on the next call
            // for this id.
            register(WorkingTime.class, id, subs);
        } else {
            // A repeat call for an id with a registered subscription only logs and sends no
            // request.
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
