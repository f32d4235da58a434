package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.Languages;
import fr.jallevik.data.store.LanguageStore;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Used as a singleton.
 */
// FIXME Be sure it works correctly and without problems when first installation for example...
public class LanguageDataLayer extends DataLayerBase<Language, Integer> {

    public static final String TAG = LanguageDataLayer.class.getSimpleName();

    private static LanguageDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance on first call. The constructor needs
     * JalleVikApplication.getInstance() to return the running application, so this must not run
     * before the application exists.
     */
    public static LanguageDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LanguageDataLayer();
        }

        return INSTANCE;
    }

    private LanguageDataLayer() {
        super(new LanguageStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Loads every page, resolves lazy entries, then hands the complete list to the store in one
     * replaceAll call. The first request only supplies the page count.
     */
    @Override
    public void fetchList() {

        ServerApiService.getServerApiOAuthUser(Languages.class)
                .getLanguages(new Callback<Languages>() {

                    @Override
                    public void success(Languages languages, Response response) {
                        // Pages are numbered from 1, so a page count of 3 requests pages 1, 2 and
                        // 3 here, including the page already received. concatMap keeps that order
                        // and requests each page only after the previous one completes.
                        Observable.range(FIRST_PAGE, languages.getPageCount())
                                .concatMap(new Func1<Integer, Observable<Languages>>() {
                                    @Override
                                    public Observable<Languages> call(Integer page) {
                                        return ServerApiService.getServerApiOAuthUser(Languages.class)
                                                .getLanguages(page);
                                    }
                                })
                                .map(new Func1<Languages, List<Language>>() {
                                    @Override
                                    public List<Language> call(Languages languages) {
                                        return languages.getLanguageList();
                                    }
                                })
                                .reduce(new Func2<List<Language>, List<Language>, List<Language>>() {
                                    // With no seed, the first page's list becomes the accumulator
                                    // and the later pages are appended to it. With a page count of
                                    // 0 nothing is emitted, so reduce signals an error to
                                    // errorAction and the store is left as it was.
                                    @Override
                                    public List<Language> call(List<Language> languageAccumulator, List<Language> languages) {
                                        languageAccumulator.addAll(languages);
                                        Log.d(TAG, "languageAccumulator.size:" + languageAccumulator.size());
                                        return languageAccumulator;
                                    }
                                })
                                // Set the subscribeOn only here
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Action1<List<Language>>() {
                                    @Override
                                    public void call(List<Language> itemList) {
                                        // If we receive lazy objects, we must fetch them
                                        // fetch() method cannot be used here, because we must replace all objects already in store !
                                        // so the subscription has only to be done once, with all items !
                                        for (int i = 0, size = itemList.size(); i < size; i++) {
                                            Language item = itemList.get(i);
                                            // If item is lazy, we must fetch it...
                                            if (item.getId() == 0) {
                                                // First get its id from the self url
                                                int id = item.getIntIdFromSelfUrl();
                                                // An id of 0 marks an unresolved entry. It is
                                                // resolved with the application client, not the user
                                                // client used for the pages, and each lazy item
                                                // costs one blocking request.
                                                try {
                                                    item = ServerApiService.getServerApiOAuthApplication(Language.class)
                                                            .getLanguage(id);
                                                    itemList.set(i, item);
                                                } catch (RetrofitError retrofitError) {
                                                    // On failure the stored copy of the language, if
                                                    // any, takes the entry's place; else the entry
                                                    // stays in the list as received, still lazy, and
                                                    // is stored that way by replaceAll.
                                                    Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                                    for (Language stored : getList().toBlocking().first()) {
                                                        if (stored.getId() == id) {
                                                            itemList.set(i, stored);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        getStore().replaceAll(itemList);
                                    }
                                }, errorAction());
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // Only logged; nothing is written to the store.
                        Log.e(TAG, "Error on getting languages", error);
                    }
                });
    }

    /**
     * Allows one subscription per id: once registered under (Language.class, id), later calls only
     * log while isSubscriptionExists reports it. The fetched item, or an exception thrown by
     * getLanguage, goes to getStoreItemSubscriber().
     */
    @Override
    public void fetch(final Integer id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(Language.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<Language>() {
                        @Override
                        public void call(Subscriber<? super Language> subscriber) {
                            final Language language = ServerApiService
                                    .getServerApiOAuthApplication(Language.class)
                                    .getLanguage(id);
                            Log.d(TAG, "Fetched language : " + language.getId());
                            subscriber.onNext(language);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(Language.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
