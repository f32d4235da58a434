package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.LanguageLevels;
import fr.jallevik.data.store.LanguageLevelStore;

import java.util.ArrayList;
import java.util.List;

import evvetec.util.ListUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Used as a singleton.
 */
public class LanguageLevelDataLayer extends DataLayerBase<LanguageLevel, Integer> {

    public static final String TAG = LanguageLevelDataLayer.class.getSimpleName();

    private static LanguageLevelDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static LanguageLevelDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LanguageLevelDataLayer();
        }

        return INSTANCE;
    }

    private LanguageLevelDataLayer() {
        super(new LanguageLevelStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Loads the single list response, stores each item, then deletes stored rows whose id was not
     * received, so the table ends up matching the server list.
     */
    @Override
    public void fetchList() {
        Observable.create(new Observable.OnSubscribe<List<LanguageLevel>>() {
            @Override
            public void call(Subscriber<? super List<LanguageLevel>> subscriber) {
                List<LanguageLevel> languageLevelList = new ArrayList<>();
                final LanguageLevels languageLevels = ServerApiService
                        .getServerApiOAuthApplication(LanguageLevels.class).getLanguageLevels();
                for (LanguageLevel languageLevel : languageLevels.getLanguageLevelList()) {
                    languageLevelList.add(languageLevel);
                }
                subscriber.onNext(languageLevelList);
                subscriber.onCompleted();
            }
        })
                // Set the subscribeOn only here
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<LanguageLevel>>() {
                    @Override
                    public void call(List<LanguageLevel> itemListLazy) {
                        // If we receive lazy objects, we must fetch them
                        // fetch() method cannot be used here, because we must replace all objects already in store !
                        // so the subscription has only to be done once, with all items !
                        List<Integer> ids = new ArrayList<>();
                        for (LanguageLevel item : itemListLazy) {
                            // If item is lazy, we must fetch it...
                            if (item.getId() == 0) {
                                // First get its id from the self url
                                int id = item.getIntIdFromSelfUrl();
                                // An id of 0 marks an unresolved entry. Each item is put into the
                                // store as soon as it is resolved, not at the end.
                                try {
                                    item = ServerApiService.getServerApiOAuthApplication(LanguageLevel.class)
                                            .getLanguageLevel(id);
                                    getStore().put(item);
                                    ids.add(item.getId());
                                } catch (RetrofitError retrofitError) {
                                    // A lazy entry that cannot be fetched is not stored, but its id
                                    // is added to ids, so an existing row with that id is kept by
                                    // the clause below.
                                    Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                    ids.add(id);
                                }
                            } else {
                                getStore().put(item);
                                ids.add(item.getId());
                            }
                        }
                        // If id is no more in json received, we delete it from the database...
                        String clause = "id not in (" + ListUtil.implodeIntegers(ids) + ")";
                        // Runs after all puts, so every row stored in this pass is kept. Ids are
                        // integers, so the clause needs no quoting; for example ids 4, 7 and 9
                        // keep exactly those three rows.
                        getStore().delete(clause, null);
                    }
                }, errorAction());
    }

    /**
     * Allows one subscription per id: later calls only log while it exists. The fetched item, or
     * an exception thrown by the request, goes to getStoreItemSubscriber().
     */
    @Override
    public void fetch(final Integer id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(LanguageLevel.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<LanguageLevel>() {
                        @Override
                        public void call(Subscriber<? super LanguageLevel> subscriber) {
                            final LanguageLevel languageLevel = ServerApiService
                                    .getServerApiOAuthApplication(LanguageLevel.class)
                                    .getLanguageLevel(id);
                            Log.d(TAG, "Fetched languageLevel : " + languageLevel.getId());
                            subscriber.onNext(languageLevel);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(LanguageLevel.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
