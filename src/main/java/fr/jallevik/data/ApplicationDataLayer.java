/*
 * Keeps the local store of applications in step with the server. fetchList downloads the list,
 * completes each entry that lacks details with its own request, stores every item and then deletes
 * stored rows that are absent from the result. fetch loads one application by id into the store.
 * Both methods make their network calls on the Rx io scheduler and write to the store from that
 * same thread. Reading is left to DataLayerBase's getList and get, which stream from the
 * ApplicationStore created here, so callers see results there and not as return values.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.Applications;
import fr.jallevik.data.store.ApplicationStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplicationDataLayer extends DataLayerBase<Application, Integer> {

    public static final String TAG = ApplicationDataLayer.class.getSimpleName();

    /**
     * Assigned only by getInstance, on its first call, and never reset here.
     */
    private static ApplicationDataLayer INSTANCE = null;

    /**
     * Lazily created on first call, so JalleVikApplication must already exist, since its
     * content resolver backs the store.
     */
    public static ApplicationDataLayer getInstance() {
        if (INSTANCE == null) INSTANCE = new ApplicationDataLayer();

        return INSTANCE;
    }

    private ApplicationDataLayer() {
        super(new ApplicationStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        /* First we get an application list without details */
        Observable application = Observable.create(
                new Observable.OnSubscribe<List<Application>>() {
                    @Override
                    public void call(Subscriber<? super List<Application>> subscriber) {
                        List<Application> applicationList = new ArrayList<>();

                        Applications applications = ServerApiService.getServerApiOAuthUser(Applications.class)
                                .getApplications();

                        for (Application application : applications.getApplicationList()) {
                            applicationList.add(application);
                        }

                        subscriber.onNext(applicationList);
                        subscriber.onCompleted();
                    }
                });

        // There is no observeOn, so the action below also runs on the io thread; every detail
        // request and store write happens off the caller's thread.
        application.subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<List<Application>>() {
                            @Override
                            public void call(List<Application> itemListLazy) {

                                List<Integer> ids = new ArrayList<>();

                                for (Application item : itemListLazy) {
                                    // An id of 0 marks an entry sent without details. Its number
                                    // is taken from its self URL, the full item is fetched
                                    // synchronously and stored, and the fetched item's id is
                                    // recorded. For example, an entry with id 0 whose self URL
                                    // yields 12 is replaced by application 12 from the detail
                                    // call.
                                    if (item.getId() == 0) {
                                        int id = item.getIntIdFromSelfUrl();
                                        try {
                                            item = ServerApiService.
                                                    getServerApiOAuthUser(Application.class)
                                                    .getApplication(id);
                                            /* Can we launch an UPDATE here ??? */
                                            getStore().put(item);
                                            ids.add(item.getId());
                                        } catch (RetrofitError retrofitError) {
                                            // A failed detail fetch keeps the item's id in ids,
                                            // so any stored copy is kept by the delete below.
                                            Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                            ids.add(id);
                                        }
                                    } else {
                                        getStore().put(item);
                                        ids.add(item.getId());
                                    }
                                }
                                /* Delete previous data which are not in the new data list */
                                String clause = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                                getStore().delete(clause, null);
                            }
                        }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {

        // Only one subscription per id is ever registered. A later call with the same id just logs
        // and makes no request, until deleteAll clears the map. A request that fails is logged by
        // getStoreItemSubscriber and still counts as registered.
        if (!isSubscriptionExists(Application.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            register(
                    Application.class,
                    id,
                    Observable.create(
                            new Observable.OnSubscribe<Application>() {
                                @Override
                                public void call(Subscriber<? super Application> subscriber) {
                                    // This is a blocking call; its result goes to
                                    // getStoreItemSubscriber, which puts it in the store when it
                                    // is not null.
                                    Application application = ServerApiService.getServerApiOAuthUser(Application.class)
                                            .getApplication(id);
                                    Log.d(TAG, "Fetched application : " + application.getId());
                                    subscriber.onNext(application);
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
