package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.ProfileLanguages;
import fr.jallevik.data.store.ProfileLanguageStore;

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
// FIXME Be sure it works correctly and without problems when first installation for example...
public class ProfileLanguageDataLayer extends DataLayerBase<ProfileLanguage, Integer> {

    public static final String TAG = ProfileLanguageDataLayer.class.getSimpleName();

    private static ProfileLanguageDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static ProfileLanguageDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ProfileLanguageDataLayer();
        }

        return INSTANCE;
    }

    private ProfileLanguageDataLayer() {
        super(new ProfileLanguageStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Loads the profile's language list with the user client, stores each item, then deletes
     * stored rows whose id was not received, so the table ends up matching the server list.
     */
    @Override
    public void fetchList() {

        Observable.create(new Observable.OnSubscribe<List<ProfileLanguage>>() {
            @Override
            public void call(Subscriber<? super List<ProfileLanguage>> subscriber) {

                List<ProfileLanguage> profileLanguageList = new ArrayList<>();
                final ProfileLanguages profileLanguages = ServerApiService
                        .getServerApiOAuthUser(ProfileLanguages.class).getProfileLanguages();
                for (ProfileLanguage profileLanguage : profileLanguages.getProfileLanguageList()) {
                    profileLanguageList.add(profileLanguage);
                }
                subscriber.onNext(profileLanguageList);
                subscriber.onCompleted();
            }
        })
                // Set the subscribeOn only here
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<ProfileLanguage>>() {
                    @Override
                    public void call(List<ProfileLanguage> itemListLazy) {
                        // If we receive lazy objects, we must fetch them
                        // fetch() method cannot be used here, because we must replace all objects already in store !
                        // so the subscription has only to be done once, with all items !
                        List<Integer> ids = new ArrayList<>();
                        for (ProfileLanguage item : itemListLazy) {
                            // If item is lazy, we must fetch it...
                            if (item.getId() == 0) {
                                // First get its id from the self url
                                int id = item.getIntIdFromSelfUrl();
                                // An id of 0 marks an unresolved entry. It is resolved with the
                                // user client, and each item is put into the store as soon as it
                                // is resolved.
                                try {
                                    item = ServerApiService.getServerApiOAuthUser(ProfileLanguage.class)
                                            .getProfileLanguage(id);
                                    getStore().put(item);
                                    ids.add(item.getId());
                                } catch (RetrofitError retrofitError) {
                                    // An entry that cannot be fetched is not stored, but its id is
                                    // added to ids, so an existing row with that id is kept by the
                                    // clause below.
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
                        // Runs after all puts, so every row stored in this pass is kept. Integer
                        // ids need no quoting; for example ids 2 and 5 keep only those two rows.
                        getStore().delete(clause, null);
                    }
                }, errorAction());
    }

    /**
     * Allows one subscription per id: later calls only log while it exists. The fetched item, or
     * an exception thrown by getProfileLanguage, goes to getStoreItemSubscriber().
     */
    @Override
    public void fetch(final Integer id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(ProfileLanguage.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<ProfileLanguage>() {
                        @Override
                        public void call(Subscriber<? super ProfileLanguage> subscriber) {
                            final ProfileLanguage profileLanguage = ServerApiService
                                    .getServerApiOAuthUser(ProfileLanguage.class)
                                    .getProfileLanguage(id);
                            Log.d(TAG, "Fetched profileLanguage : " + profileLanguage.getId());
                            subscriber.onNext(profileLanguage);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(ProfileLanguage.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
