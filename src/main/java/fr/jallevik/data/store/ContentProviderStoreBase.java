/*
 * Keeps one model type in a content provider table as Gson JSON, under an id the subclass picks,
 * and exposes the table as RxJava streams. Writes go straight through the ContentResolver; reads
 * fetch only the JSON column and parse it with itemClass. Each stream subscription registers its
 * own ContentObserver and re-queries on every change. That observer is tracked in a set that all
 * streams of the store share, and stays until its subscriber unsubscribes or stopContentObserver
 * unregisters the whole set.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import fr.jallevik.data.provider.contract.SerializedJsonContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.SerializedSubscriber;
import rx.subscriptions.Subscriptions;

/**
 * Store of one table of the content provider, each row holding one item as its JSON under the
 * item's id. T is the model, U its id type.
 */
public abstract class ContentProviderStoreBase<T, U> {

    private static final Gson GSON = new Gson();

    /**
     * A single column, so queryJson reads each row's JSON at index 0.
     */
    private static final String[] JSON_PROJECTION = new String[]{SerializedJsonContract.COLUMN_JSON};

    private final ContentResolver contentResolver;
    private final Uri contentUri;
    /**
     * Passed in because the type argument T is erased at run time and Gson needs a class to parse
     * into.
     */
    private final Class<T> itemClass;

    /** Observers registered by the streams, until unsubscribed or stopContentObserver **/
    private final Set<ContentObserver> contentObservers = new HashSet<>();

    protected ContentProviderStoreBase(ContentResolver contentResolver, Uri contentUri, Class<T> itemClass) {
        this.contentResolver = contentResolver;
        this.contentUri = contentUri;
        this.itemClass = itemClass;
    }

    /**
     * The id the item is stored under.
     */
    protected abstract U getIdFor(T item);

    // ----- //
    // Write
    // ----- //

    /**
     * Inserts the item, or replaces the stored one with the same id.
     */
    public void put(T item) {
        contentResolver.insert(contentUri, getContentValues(item));
    }

    /**
     * Empties the table, then stores all the items.
     */
    public void replaceAll(List<T> items) {
        // Null selection and arguments match every row; with an empty list the table is left
        // empty, as bulkInsert gets a zero-length array.
        contentResolver.delete(contentUri, null, null);

        ContentValues[] valuesArray = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            valuesArray[i] = getContentValues(items.get(i));
        }
        contentResolver.bulkInsert(contentUri, valuesArray);
    }

    /**
     * Passes the selection through unchanged: ? placeholders in where take selectionArgs in order,
     * and a null where removes every row.
     */
    public void delete(String where, String[] selectionArgs) {
        contentResolver.delete(contentUri, where, selectionArgs);
    }

    private ContentValues getContentValues(T item) {
        ContentValues values = new ContentValues();
        U id = getIdFor(item);
        // An Integer id keeps its numeric type, e.g. 42 is put as the integer 42; any other id
        // goes in as String.valueOf text, so a null id becomes the text null.
        if (id instanceof Integer) {
            values.put(SerializedJsonContract.COLUMN_ID, (Integer) id);
        } else {
            values.put(SerializedJsonContract.COLUMN_ID, String.valueOf(id));
        }
        values.put(SerializedJsonContract.COLUMN_JSON, GSON.toJson(item));
        return values;
    }

    // ----- //
    // Read
    // ----- //

    private List<String> queryJson(Uri uri) {
        List<String> jsonList = new ArrayList<>();
        // A null cursor gives an empty list, the same as a query that matches no row.
        Cursor cursor = contentResolver.query(uri, JSON_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    jsonList.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return jsonList;
    }

    private List<T> queryList() {
        List<T> items = new ArrayList<>();
        for (String json : queryJson(contentUri)) {
            items.add(GSON.fromJson(json, itemClass));
        }
        return items;
    }

    /**
     * The JSON of the item, null when it is not stored.
     */
    private String queryItemJson(U id) {
        // Appends the id as one path segment, e.g. id 7 gives the table URI followed by /7; only
        // the first row returned is used.
        List<String> jsonList = queryJson(Uri.withAppendedPath(contentUri, String.valueOf(id)));
        return jsonList.isEmpty() ? null : jsonList.get(0);
    }

    /**
     * Emits the whole table on subscription, then again after every change of the table, until
     * unsubscribed or stopContentObserver() is called.
     */
    public Observable<List<T>> getStream() {
        return Observable.create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                // Serialized because the first run happens on the subscribing thread, while later
                // runs come from the observer callback.
                final Subscriber<List<T>> serializedSubscriber = new SerializedSubscriber<List<T>>(subscriber);
                final Object lock = new Object();

                observeTable(subscriber, new Runnable() {
                    @Override
                    public void run() {
                        // The lock keeps the emissions in the order of the queries.
                        synchronized (lock) {
                            if (!serializedSubscriber.isUnsubscribed()) {
                                serializedSubscriber.onNext(queryList());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Emits the item on subscription if it is stored, then again each time its stored value
     * changes (it is not emitted while absent), until unsubscribed or stopContentObserver() is
     * called.
     */
    public Observable<T> getStream(final U id) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                final Subscriber<T> serializedSubscriber = new SerializedSubscriber<T>(subscriber);
                final Object lock = new Object();

                observeTable(subscriber, new Runnable() {
                    // JSON last emitted; kept while the row is absent, so only a text different
                    // from it is ever emitted.
                    private String lastJson;

                    @Override
                    public void run() {
                        synchronized (lock) {
                            String json = queryItemJson(id);
                            // Comparing raw JSON avoids parsing for nothing: a change to another
                            // row leaves this row's text equal to lastJson, so nothing is emitted.
                            if (json != null && !json.equals(lastJson) && !serializedSubscriber.isUnsubscribed()) {
                                lastJson = json;
                                serializedSubscriber.onNext(GSON.fromJson(json, itemClass));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs emit now and after each change of the table, until the subscriber unsubscribes or
     * stopContentObserver() is called.
     */
    private void observeTable(Subscriber<?> subscriber, final Runnable emit) {
        // With a null Handler, onChange runs on the thread that delivers the notification, so
        // queries may run off the main thread.
        final ContentObserver contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                emit.run();
            }
        };

        // Registered before the first query, so no change is missed in between.
        synchronized (contentObservers) {
            // Adding and registering under the set's monitor keeps stopContentObserver from
            // copying the set between the two steps.
            contentObservers.add(contentObserver);
            // notifyForDescendants is true, so a change notified on an item URI, such as the table
            // URI plus /7, also reaches this observer.
            contentResolver.registerContentObserver(contentUri, true, contentObserver);
        }

        // Unregisters only this observer; if stopContentObserver already removed it, unregister
        // finds it gone and does nothing.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                unregister(contentObserver);
            }
        }));

        emit.run();
    }

    private void unregister(ContentObserver contentObserver) {
        synchronized (contentObservers) {
            if (contentObservers.remove(contentObserver)) {
                contentResolver.unregisterContentObserver(contentObserver);
            }
        }
    }

    /**
     * Stops the updates of every stream of this store; the streams stay subscribed.
     */
    public void stopContentObserver() {
        List<ContentObserver> observers;
        synchronized (contentObservers) {
            // Copied because unregister removes from this set, and iterating it while removing
            // would throw ConcurrentModificationException.
            observers = new ArrayList<>(contentObservers);
        }
        for (ContentObserver contentObserver : observers) {
            unregister(contentObserver);
        }
    }
}
