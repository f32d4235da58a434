/*
 * Holds the shared machinery behind each entity's data layer. It owns one content provider store,
 * which receives all writes and serves reads as Rx streams through getList and get. It also keeps
 * a map of fetch subscriptions keyed by class and id, so subclasses start at most one fetch per
 * item. Subclasses implement fetchList and fetch to write into the store. fetchAndGetList and
 * fetchAndGet start that work and return the store stream immediately, and deleteAll empties both
 * the store and the subscription map.
 */
package fr.jallevik.data;

import android.util.Log;

import ch.halarious.core.HalBaseResource;

import fr.jallevik.data.store.ContentProviderStoreBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public abstract class DataLayerBase<T extends HalBaseResource, U> {
    public static final String TAG = DataLayerBase.class.getSimpleName();

    /**
     * Number of the first page in paged requests; CompanyDataLayer starts its page range here.
     */
    protected static final int FIRST_PAGE = 1;

    /**
     * Held as a raw type. getList, get, deleteAll and save cast it to ContentProviderStoreBase<T,
     * U> before use.
     */
    private final ContentProviderStoreBase store;

    private final Map<String, Subscription> fetchSubscriptionMap = new HashMap<>();

    protected DataLayerBase(ContentProviderStoreBase contentProviderStore) {
        this.store = contentProviderStore;
    }

    public ContentProviderStoreBase getStore() {
        return store;
    }

    /**
     * The key is the class name plus the id, e.g. Company and 12 give
     * "fr.jallevik.api.model.Company12". Only the first subscription for a key is kept; a later
     * one is not stored, and it is not unsubscribed here.
     */
    public void register(Class<T> clazz, int id, Subscription subscription) {
        String key = clazz.getName() + id;
        if (fetchSubscriptionMap.get(key) == null) {
            fetchSubscriptionMap.put(key, subscription);
        }
    }

    /**
     * The String id is keyed in the same way as an int id, so Company with 12 and with "12" share
     * the key.
     */
    public void register(Class<T> clazz, String id, Subscription subscription) {
        String key = clazz.getName() + id;
        if (fetchSubscriptionMap.get(key) == null) {
            fetchSubscriptionMap.put(key, subscription);
        }
    }

    /**
     * Returns true once register has stored a subscription for this key, and stays true until
     * deleteAll.
     */
    public boolean isSubscriptionExists(Class<T> clazz, int id) {
        String key = clazz.getName() + id;

        return fetchSubscriptionMap.get(key) != null;
    }

    public boolean isSubscriptionExists(Class<T> clazz, String id) {
        String key = clazz.getName() + id;

        return fetchSubscriptionMap.get(key) != null;
    }

    protected Action1<Throwable> errorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.w(TAG, "Error : " + throwable.getMessage());
            }
        };
    }

    /**
     * Each subclass fetch subscribes with a fresh instance. onNext puts non-null items into the
     * store, and onError only logs.
     */
    protected Subscriber<T> getStoreItemSubscriber() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "Succesfully stored");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error on storing", e);
            }

            @Override
            public void onNext(T item) {
                if (item != null) {
                    Log.d(TAG, "Storing an item...");
                    getStore().put(item);
                } else {
                    Log.w(TAG, "Item is null...");
                }
            }
        };
    }

    /**
     * These abstract methods are package-private, so only classes in fr.jallevik.data can
     * implement or call them.
     */
    abstract void fetchList();

    @SuppressWarnings("unchecked")
    public Observable<List<T>> getList() {
        @SuppressWarnings("unchecked")
        ContentProviderStoreBase<T, U> storeT = (ContentProviderStoreBase<T, U>) store;

        return storeT.getStream();
    }

    /**
     * fetchList only starts the work, so the stream is returned without waiting for the fetch to
     * finish.
     */
    public Observable<List<T>> fetchAndGetList() {
        fetchList();
        return getList();
    }

    abstract void fetch(final U id);

    public Observable<T> fetchAndGet(U id) {
        fetch(id);
        return get(id);
    }

    public Observable<T> get(U id) {
        @SuppressWarnings("unchecked")
        ContentProviderStoreBase<T, U> storeT = (ContentProviderStoreBase<T, U>) store;

        return storeT.getStream(id);
    }

    public void stopContentObserver() {
        this.getStore().stopContentObserver();
    }

    @SuppressWarnings("unchecked")
    public void deleteAll() {
        ContentProviderStoreBase<T, U> storeT = (ContentProviderStoreBase<T, U>) store;

        storeT.delete(null, null);
        // Clearing the map lets fetch register and request again ids that were fetched before.
        fetchSubscriptionMap.clear();
    }

    @SuppressWarnings("unchecked")
    public void save(T object) {
        ContentProviderStoreBase<T, U> storeT = (ContentProviderStoreBase<T, U>) store;

        storeT.put(object);
    }
}
