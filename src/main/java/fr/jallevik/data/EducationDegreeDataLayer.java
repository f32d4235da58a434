/*
 * Mirrors the server's education degrees in the local store through the client from
 * getServerApiOAuthApplication. fetchList pulls the whole list on an io thread and resolves
 * entries whose id is 0 with one extra request each. It puts every record it has into the store
 * and finally removes stored rows whose ids are absent from the result. fetch requests one degree
 * by id and passes it to the base class's item subscriber, recording the subscription so that
 * later calls for the same id are skipped while it is recorded.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.EducationDegrees;
import fr.jallevik.data.store.EducationDegreeStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EducationDegreeDataLayer extends DataLayerBase<EducationDegree, Integer> {

    public static final String TAG = EducationDegreeDataLayer.class.getSimpleName();

    private static EducationDegreeDataLayer INSTANCE = null;

    /**
     * The first call builds the instance and later calls return it, so the store below is created
     * once.
     */
    public static EducationDegreeDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EducationDegreeDataLayer();
        return INSTANCE;
    }

    private EducationDegreeDataLayer() {
        // Builds the store over the application's content resolver;
        // JalleVikApplication.getInstance() has to be available before the first getInstance call.
        super(new EducationDegreeStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        // Nothing is requested until subscribe below; the download then runs on an io thread and
        // emits the copied list once, followed by completion.
        Observable.create(new Observable.OnSubscribe<List<EducationDegree>>() {
            @Override
            public void call(Subscriber<? super List<EducationDegree>> subscriber) {
                List<EducationDegree> educationDegreeList = new ArrayList<>();
                // If this call throws, the error goes to errorAction() and the store is left
                // untouched.
                EducationDegrees educationDegrees = ServerApiService.getServerApiOAuthApplication(EducationDegrees.class).getEducationDegrees();
                for (EducationDegree educationDegree : educationDegrees.getEducationDegreeList()) {
                    educationDegreeList.add(educationDegree);
                }
                subscriber.onNext(educationDegreeList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<EducationDegree>>() {
                    // This action runs on the same io thread, since no observeOn is set, so each
                    // entry with id 0 costs one blocking request, in list order.
                    @Override
                    public void call(List<EducationDegree> itemListLazy) {

                        // Fetch all subrequest
                        List<Integer> ids = new ArrayList<Integer>();
                        // An id of 0 marks a lazy entry that carries only its self URL, so the
                        // full record is fetched by the id parsed from that URL. If that fetch
                        // fails, the entry is logged and its id kept in ids, so its stored row
                        // stays.
                        for (EducationDegree itemLazy : itemListLazy) {
                            // Example: entries with ids 2 and 0, the second with a self URL
                            // yielding 6, store 2 directly, fetch and store 6, and give ids 2, 6;
                            // if that fetch fails, ids is still 2, 6 but nothing new is stored for
                            // 6.
                            if (itemLazy.getId() == 0) {
                                int id = itemLazy.getIntIdFromSelfUrl();
                                try {
                                    EducationDegree item = ServerApiService.getServerApiOAuthApplication(EducationDegree.class).getEducationDegree(id);
                                    getStore().put(item);
                                    ids.add(item.getId());
                                } catch (RetrofitError e) {
                                    Log.w(TAG, "[" + itemLazy.getSelfRef() + "] retrieved an error : " + e.getMessage());
                                    ids.add(id);
                                }
                            } else {
                                getStore().put(itemLazy);
                                ids.add(itemLazy.getId());
                            }
                        }
                        // Delete item not in list
                        String clause = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                        // This runs after every put, so rows the server no longer lists are
                        // deleted. Example: if ids holds 3 and 5, only rows 3 and 5 are kept.
                        getStore().delete(clause, null);
                    }
                }, errorAction());
    }

    @Override
    public void fetch(final Integer id) {
        // Not already subscribe
        if (!isSubscriptionExists(EducationDegree.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);
            // The request starts on an io thread when subscribe is called, and the subscription is
            // then registered under EducationDegree.class and id, the pair checked by
            // isSubscriptionExists above.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<EducationDegree>() {
                @Override
                public void call(Subscriber<? super EducationDegree> subscriber) {
                    EducationDegree educationDegree = ServerApiService.getServerApiOAuthApplication(EducationDegree.class).getEducationDegree(id);
                    Log.d(TAG, "Fetched educationDegree : " + educationDegree.getId());
                    subscriber.onNext(educationDegree);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(getStoreItemSubscriber());
            register(EducationDegree.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
