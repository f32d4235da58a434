/*
 * Keeps the local education store in step with the server, using the client from
 * getServerApiOAuthUser. fetchList downloads the full list on an io thread and replaces each entry
 * whose id is 0 with its full record. It then writes every record it has to the store and deletes
 * stored rows whose ids were not seen. fetch loads one record by id, hands it to the base class's
 * item subscriber and registers the subscription under the class and id, so a repeat call for that
 * id is skipped while the registration exists.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.Educations;
import fr.jallevik.data.store.EducationStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EducationDataLayer extends DataLayerBase<Education, Integer> {

    public static final String TAG = EducationDataLayer.class.getSimpleName();
    private static EducationDataLayer INSTANCE = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * callers share one store.
     */
    public static EducationDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EducationDataLayer();
        return INSTANCE;
    }

    private EducationDataLayer() {
        // The store wraps the application's content resolver, so JalleVikApplication.getInstance()
        // has to return the running application before the first getInstance call.
        super(new EducationStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        // The request runs only when subscribe is called below, and subscribeOn(Schedulers.io())
        // moves it to an io thread; the copied list is emitted once as a single value, then
        // completion.
        Observable.create(new Observable.OnSubscribe<List<Education>>() {
            @Override
            public void call(Subscriber<? super List<Education>> subscriber) {
                List<Education> educationList = new ArrayList<>();
                // A RetrofitError thrown here reaches errorAction() instead of the action below,
                // so nothing is stored or deleted.
                Educations educations = ServerApiService.getServerApiOAuthUser(Educations.class).getEducations();
                for (Education education : educations.getEducationList()) {
                    educationList.add(education);
                }
                subscriber.onNext(educationList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Education>>() {
                    // No observeOn is applied, so this action also runs on the io thread, and the
                    // per-item requests below block that thread one after another.
                    @Override
                    public void call(List<Education> itemListLazy) {

                        // Fetch all subrequest
                        List<Integer> ids = new ArrayList<Integer>();
                        // An id of 0 marks a lazy entry that carries only its self URL, so the
                        // full record is fetched by the id parsed from that URL. If that fetch
                        // fails, the entry is logged and its id kept in ids, so its stored row
                        // stays.
                        for (Education itemLazy : itemListLazy) {
                            // Example: ids 4, 0 and 7, where the self URL of the 0 entry yields 9,
                            // store 4 and 7 as received, fetch and store 9, and leave ids as 4, 9,
                            // 7.
                            if (itemLazy.getId() == 0) {
                                int id = itemLazy.getIntIdFromSelfUrl();
                                try {
                                    Education item = ServerApiService.getServerApiOAuthUser(Education.class).getEducation(id);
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
        if (!isSubscriptionExists(Education.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);
            // The request starts on an io thread as soon as subscribe is called, and the
            // subscription is then registered under Education.class and id, the same pair
            // isSubscriptionExists checks above.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<Education>() {
                @Override
                public void call(Subscriber<? super Education> subscriber) {
                    Education education = ServerApiService.getServerApiOAuthUser(Education.class).getEducation(id);
                    Log.d(TAG, "Fetched education : " + education.getId());
                    subscriber.onNext(education);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(getStoreItemSubscriber());
            register(Education.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
