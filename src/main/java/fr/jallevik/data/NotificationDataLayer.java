package fr.jallevik.data;

import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Notification;
import fr.jallevik.api.model.Notifications;
import fr.jallevik.data.store.NotificationStore;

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
public class NotificationDataLayer extends DataLayerBase<Notification, String> {

    public static final String TAG = NotificationDataLayer.class.getSimpleName();

    private static NotificationDataLayer INSTANCE = null;

    /**
     * Lazily creates the single instance; needs JalleVikApplication.getInstance() to return the
     * running application.
     */
    public static NotificationDataLayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationDataLayer();
        }

        return INSTANCE;
    }

    private NotificationDataLayer() {
        super(new NotificationStore(JalleVikApplication.getInstance().getContentResolver()));
    }

    /**
     * Same sync as the other list layers, but with String ids and the user client. A null id, not
     * 0, marks a lazy entry.
     */
    @Override
    public void fetchList() {
        Observable.create(new Observable.OnSubscribe<List<Notification>>() {
            @Override
            public void call(Subscriber<? super List<Notification>> subscriber) {
                List<Notification> notificationList = new ArrayList<>();
                final Notifications notifications = ServerApiService
                        .getServerApiOAuthUser(Notifications.class).getNotifications();
                for (Notification notification : notifications.getNotificationList()) {
                    notificationList.add(notification);
                }
                subscriber.onNext(notificationList);
                subscriber.onCompleted();
            }
        })
                // Set the subscribeOn only here
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Notification>>() {
                    @Override
                    public void call(List<Notification> itemListLazy) {
                        // If we receive lazy objects, we must fetch them
                        // fetch() method cannot be used here, because we must replace all objects already in store !
                        // so the subscription has only to be done once, with all items !
                        List<String> ids = new ArrayList<>();
                        for (Notification item : itemListLazy) {
                            // If item is lazy, we must fetch it...
                            if (item.getId() == null) {
                                // First get its id from the self url
                                String id = item.getStringIdFromSelfUrl();
                                // The string id is read from the self URL and resolved with the
                                // user client. The item is stored right away.
                                try {
                                    item = ServerApiService.getServerApiOAuthUser(Notification.class)
                                            .getNotification(id);
                                    getStore().put(item);
                                    ids.add(item.getId());
                                } catch (RetrofitError retrofitError) {
                                    // A notification that cannot be fetched is not stored, but its
                                    // id is added to ids, so any existing row with that id is kept
                                    // below.
                                    Log.w(TAG, "[" + item.getSelfRef() + "] retrieved an error : " + retrofitError.getMessage());
                                    ids.add(id);
                                }
                            } else {
                                getStore().put(item);
                                ids.add(item.getId());
                            }
                        }
                        // Escape single quotes so an id cannot break out of the SQL literal
                        List<String> escapedIds = new ArrayList<>();
                        for (String notificationId : ids) {
                            // For example, id a'b becomes a''b, which SQL reads back as the
                            // literal 'a''b'. A null id is passed through unchanged.
                            escapedIds.add(notificationId != null ? notificationId.replace("'", "''") : null);
                        }
                        // If id is no more in json received, we delete it from the database...
                        String clause = "id not in ('" + ListUtil.implode(escapedIds, "', '") + "')";
                        // Runs after all puts. Each id becomes a quoted literal: ids x and y give
                        // id not in ('x', 'y').
                        getStore().delete(clause, null);
                    }
                }, errorAction());
    }

    /**
     * Allows one subscription per id: later calls only log while it exists. The fetched item, or
     * an exception thrown by getNotification, goes to getStoreItemSubscriber().
     */
    @Override
    public void fetch(final String id) {
        // Firstly, check if subscription already exists
        if (!isSubscriptionExists(Notification.class, id)) {
            Log.d(TAG, "Create a new subscription for id=" + id);

            final Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<Notification>() {
                        @Override
                        public void call(Subscriber<? super Notification> subscriber) {
                            final Notification notification = ServerApiService
                                    .getServerApiOAuthUser(Notification.class)
                                    .getNotification(id);
                            Log.d(TAG, "Fetched notification : " + notification.getId());
                            subscriber.onNext(notification);
                            subscriber.onCompleted();
                        }
                    })
                    // Set the subscribeOn only here
                    .subscribeOn(Schedulers.io())
                    .subscribe(getStoreItemSubscriber())
                    ;

            // Register new subscription
            register(Notification.class, id, subscription);
        } else {
            Log.d(TAG, "Subscription already exists for id=" + id);
        }
    }
}
