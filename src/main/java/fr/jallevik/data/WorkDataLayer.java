/*
 * Keeps the stored works in line with the server. fetchList() loads the work list through
 * getServerApiOAuthUser on an IO thread and stores each entry, loading the full item for entries
 * that come without an id. It then deletes stored rows whose id was not in the list. fetch(id)
 * loads one work, passes it to the subscriber from getStoreItemSubscriber() and registers the
 * subscription so isSubscriptionExists reports it on later calls for that id. One instance is
 * shared through getInstance().
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Work;
import fr.jallevik.api.model.Works;
import fr.jallevik.data.store.WorkStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WorkDataLayer extends DataLayerBase<Work, Integer> {

    public static final String TAG = WorkDataLayer.class.getSimpleName();

    private static WorkDataLayer INSTANCE = null;

    /** Get the instance/singleton **/
    public static WorkDataLayer getInstance()  {
        if(INSTANCE == null)
            INSTANCE = new WorkDataLayer();

        return INSTANCE;
    }

    /**
     * Create the instance and assign the store
     **/
    private WorkDataLayer() {
        super(new WorkStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Fetch api list and cache
     **/
    @Override
    public void fetchList() {
        /** Fetch from api **/
        Observable<List<Work>> forFetchListObservable = Observable.create(new Observable.OnSubscribe<List<Work>>() {
            @Override
            public void call(Subscriber<? super List<Work>> subscriber) {
                // The entries of the Works wrapper are copied into a plain list, which is emitted
                // as the single value.
                final List<Work> itemList = new ArrayList<>();
                final Works itemListLazy = ServerApiService.getServerApiOAuthUser(Works.class).getWorks();
                for(Work item : itemListLazy.getWorkList()) {
                    itemList.add(item);
                }
                subscriber.onNext(itemList);
                subscriber.onCompleted();
            }
        });
        // No observeOn is applied, so the save loop below also runs on the IO thread, which lets
        // it make more blocking API calls per item.
        forFetchListObservable.subscribeOn(Schedulers.io()).subscribe(new Action1<List<Work>>() {
            @Override
            public void call(List<Work> itemListLazy) {
                /** Save all **/
                final List<Integer> ids = new ArrayList<>();
                // An entry with id 0 is fetched again using the id from getIntIdFromSelfUrl();
                // entries with ids 3 and 0, where getIntIdFromSelfUrl() returns 7, leave ids = [3,
                // 7].
                for(Work item : itemListLazy) {
                    // If id not present in subobject
                    if(item.getId() == 0) {
                        // Fetch item
                        final int id = item.getIntIdFromSelfUrl();
                        // A failed item fetch is logged and its id kept in ids, so the delete
                        // below keeps any cached row for that item.
                        try {
                            item = ServerApiService.getServerApiOAuthUser(Work.class).getWork(id);
                            getStore().put(item);
                            ids.add(item.getId());
                        } catch (RetrofitError retrofitError) {
                            // item is still the list entry here, because the assignment above does
                            // not happen when getWork throws. Only RetrofitError is caught; any
                            // other exception leaves the loop and skips the delete below.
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
                // Runs once after the loop, with every id seen in this run in the in-list, so only
                // rows for ids the server no longer lists are removed.
                getStore().delete(where, null);
            }
        }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {
        /** Fetch status **/
        if(!isSubscriptionExists(Work.class, id)) {
            /** Register fetch **/
            Log.d(TAG, "Create a new subscription for id=" + id);
            final Subscription subs = Observable.create(new Observable.OnSubscribe<Work>() {
                @Override
                public void call(Subscriber<? super Work> subscriber) {
                    /** Fetch api **/
                    final Work item = ServerApiService.getServerApiOAuthUser(Work.class).getWork(id);
                    /** Notify **/
                    Log.d(TAG, "Fetched work : " + item.getId());
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe(getStoreItemSubscriber());
            /** Register the subscription **/
            // Registered right after subscribe, so later calls for this id find it through
            // isSubscriptionExists.
            register(Work.class, id, subs);
        } else {
            // No second request is made for this id while the earlier subscription is registered.
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
