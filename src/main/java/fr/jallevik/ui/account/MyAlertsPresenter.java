package fr.jallevik.ui.account;

import android.os.Bundle;
import android.util.Log;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Notification;
import fr.jallevik.api.model.NotificationBody;
import fr.jallevik.data.NotificationDataLayer;

import java.util.HashMap;
import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 *
 *  1 : request notifications list
 *  2 : request update notification
 *
 */
public class MyAlertsPresenter extends RxPresenter<MyAlertsFragment> {

    public static final String TAG = MyAlertsPresenter.class.getSimpleName();

    // IDs
    private final static int REQUEST_NOTIFICATIONS = 1;
    private final static int REQUEST_UPDATE_NOTIFICATION = 2;

    private final static String NOTIFICATION_BODIES = "notificationBodies";

    /**
     * The body to send for each notification id, written by requestUpdateNotification just before
     * the restart and read when the update request runs. The request sends every entry, so a
     * toggle does not drop the update of the other switch that the restart stops; an entry goes
     * once the server has it. A later toggle of the same switch overwrites its entry.
     */
    private HashMap<String, NotificationBody> notificationBodies = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Read before the restartables are registered, as registering one restarts it when the
        // saved state lists it as running.
        if (savedState != null) {
            notificationBodies = (HashMap<String, NotificationBody>) savedState.getSerializable(NOTIFICATION_BODIES);
        }

        // Notifications list
        registerRestartable(REQUEST_NOTIFICATIONS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // The result is handled on the main thread so the fragment can update its
                // switches.
                return NotificationDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Notification>>() {
                            @Override
                            public void call(final List<Notification> notificationList) {
                                // The view may be detached when the list arrives, and the result
                                // is then dropped.
                                if (getView() != null) {
                                    getView().onNotificationReceived(notificationList);
                                }
                            }
                        }, ServerApiService.getActionOnError(MyAlertsPresenter.this));
            }
        });

        // Update notification
        registerRestartable(REQUEST_UPDATE_NOTIFICATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // This reads the entries as they are when the factory runs, not as they were when
                // it was registered.
                return Observable.from(notificationBodies.keySet())
                        .flatMap(new Func1<String, Observable<Notification>>() {
                            @Override
                            public Observable<Notification> call(String notificationId) {
                                return ServerApiService.getServerApiOAuthUser(Notification.class)
                                        .updateNotification(notificationId, notificationBodies.get(notificationId));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Notification>() {
                            @Override
                            public void call(Notification notification) {
                                // Success is only logged, because the switch already shows the new
                                // state.
                                Log.d(TAG, "Notification " + notification.getId() + " updated");
                                notificationBodies.remove(notification.getId());
                            }
                        }, ServerApiService.getActionOnError(MyAlertsPresenter.this));
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putSerializable(NOTIFICATION_BODIES, notificationBodies);
    }

    public void requestNotificationList(){
        subscribeRestartable(REQUEST_NOTIFICATIONS);
    }

    /**
     * Only the status goes into the body. The id selects which notification is updated.
     */
    public void requestUpdateNotification(Notification notification){
        notificationBodies.put(notification.getId(), new NotificationBody(notification.getStatus()));
        subscribeRestartable(REQUEST_UPDATE_NOTIFICATION);
    }
}
