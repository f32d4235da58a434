/*
 * Mirrors the server's experience levels in the local store through the client from
 * getServerApiOAuthApplication. fetchList loads the complete list on an io thread, fetches the
 * full record for each entry whose id is 0, stores every record and then deletes stored rows whose
 * ids do not appear in the result. fetch loads a single level by id for the base class's item
 * subscriber and registers the subscription under the class and id, so repeated calls for one id
 * are skipped while it stays registered.
 */
package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.ExperienceLevel;
import fr.jallevik.api.model.ExperienceLevels;
import fr.jallevik.data.store.ExperienceLevelStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ExperienceLevelDataLayer extends DataLayerBase<ExperienceLevel, Integer> {

    public static final String TAG = ExperienceLevelDataLayer.class.getSimpleName();

    private static ExperienceLevelDataLayer INSTANCE = null;

    /**
     * Builds the instance on first use and returns the same object on every later call, so one
     * store serves all callers.
     */
    public static ExperienceLevelDataLayer getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ExperienceLevelDataLayer();
        return INSTANCE;
    }

    private ExperienceLevelDataLayer() {
        // The store is created over the application's content resolver, which requires
        // JalleVikApplication.getInstance() to be set before the first getInstance call.
        super(new ExperienceLevelStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    @Override
    public void fetchList() {
        // The request is deferred until subscribe below and then made on an io thread; the list is
        // copied and emitted as one value before completion.
        Observable.create(new Observable.OnSubscribe<List<ExperienceLevel>>() {
            @Override
            public void call(Subscriber<? super List<ExperienceLevel>> subscriber) {
                List<ExperienceLevel> experienceLevelList = new ArrayList<>();
                // A RetrofitError from this request is passed to errorAction(), so the action
                // below does not run and the store keeps its rows.
                ExperienceLevels experienceLevels = ServerApiService.getServerApiOAuthApplication(ExperienceLevels.class).getExperienceLevels();
                for (ExperienceLevel experienceLevel : experienceLevels.getExperienceLevelList()) {
                    experienceLevelList.add(experienceLevel);
                }
                subscriber.onNext(experienceLevelList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<ExperienceLevel>>() {
                    // Without observeOn this action stays on the io thread, so the extra requests
                    // for entries with id 0 run there one at a time.
                    @Override
                    public void call(List<ExperienceLevel> itemListLazy) {

                        // Fetch all subrequest
                        List<Integer> ids = new ArrayList<Integer>();
                        // An id of 0 marks a lazy entry that carries only its self URL, so the
                        // full record is fetched by the id parsed from that URL. If that fetch
                        // fails, the entry is logged and its id kept in ids, so its stored row
                        // stays.
                        for (ExperienceLevel itemLazy : itemListLazy) {
                            // Example: entries with ids 0 and 3, the first with a self URL
                            // yielding 8, fetch and store 8, store 3 directly, and give ids 8, 3;
                            // on a failed fetch ids is still 8, 3 and row 8 stays as stored.
                            if (itemLazy.getId() == 0) {
                                int id = itemLazy.getIntIdFromSelfUrl();
                                try {
                                    ExperienceLevel item = ServerApiService.getServerApiOAuthApplication(ExperienceLevel.class).getExperienceLevel(id);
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
        if (!isSubscriptionExists(ExperienceLevel.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);
            // The request begins on an io thread once subscribe is called; the subscription is
            // registered afterwards under ExperienceLevel.class and id, the pair
            // isSubscriptionExists checks above.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ExperienceLevel>() {
                @Override
                public void call(Subscriber<? super ExperienceLevel> subscriber) {
                    ExperienceLevel experienceLevel = ServerApiService.getServerApiOAuthApplication(ExperienceLevel.class).getExperienceLevel(id);
                    Log.d(TAG, "Fetched experienceLevel : " + experienceLevel.getId());
                    subscriber.onNext(experienceLevel);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(getStoreItemSubscriber());
            register(ExperienceLevel.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
