/*
 * Turns an incoming push message into one system notification whose tap target depends on the
 * message type and on whether a user is signed in. onMessageReceived stores the payload and arms a
 * 15-second fallback. Whichever comes first, a UserAuthenticationEvent on the Otto bus or that
 * fallback, sets isUserLoggedIn and calls checkReceivedData. That method reads the title, body and
 * type, gets a PendingIntent from one of the getPendingIntent builders and hands both to
 * sendNotification. The service is on the bus only between onCreate and onDestroy, so events reach
 * it only while it is alive.
 */
package fr.jallevik.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.otto.Subscribe;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.UserAuthenticationEvent;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.offer.OfferDetailActivity;
import fr.jallevik.ui.profile.AddCustomCvActivity;
import fr.jallevik.util.OAuthManager;

public class JamGcmListenerService extends GcmListenerService {
    public static final String TAG = JamGcmListenerService.class.getSimpleName();

    /**
     * Every notification uses this id, so a new one replaces the one already shown; the same value
     * is the request code of each PendingIntent.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Milliseconds to wait for an authentication event before reading the login state directly.
     */
    private final int OAUTH_TIMEOUT = 15000;
    /**
     * Bound to the thread that constructs the service, so the fallback runnable runs on that
     * thread's looper.
     */
    private Handler handlerTimeout = new Handler();
    private Runnable runnableTimeout;

    /**
     * Values of "gcm.notification.type"; any other number takes the normal branch.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_OFFER = 2;
    private static final int TYPE_PROFILE = 3;

    /**
     * Payload of the latest message; checkReceivedData reads it, so it must be set before the
     * fallback or a bus event can fire.
     */
    private Bundle receivedData;
    /**
     * Written just before each checkReceivedData call, from the event or from OAuthManager, and
     * read by the getPendingIntent builders.
     */
    private boolean isUserLoggedIn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets onUserLoggedIn receive authentication events; onDestroy undoes
        // it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        receivedData = data;
        // Only the latest message's timeout stays armed, so an earlier one cannot show this
        // message a second time.
        handlerTimeout.removeCallbacks(runnableTimeout);

        // If timeout expire and nothing is received from event, we check manually.
        runnableTimeout = new Runnable() {
            public void run() {
                // Fallback path: no event came within OAUTH_TIMEOUT, so the login state is read
                // directly.
                isUserLoggedIn = OAuthManager.isUserLoggedIn();
                checkReceivedData();
            }
        };
        handlerTimeout.postDelayed(runnableTimeout, OAUTH_TIMEOUT);
        JalleVikApplication.getInstance().initCountryConfig();
    }

    /**
     * Bus handler: a result arriving before the timeout cancels the fallback, so the message is
     * shown once, using the state carried by the event.
     */
    @Subscribe
    public void onUserLoggedIn(UserAuthenticationEvent userAuthenticationEvent) {
        // stop handler timeout
        handlerTimeout.removeCallbacks(runnableTimeout);

        isUserLoggedIn = userAuthenticationEvent.isUserLoggedIn();
        checkReceivedData();
    }

    /**
     * Shows nothing unless the payload has a non-empty title. The text comes from
     * "gcm.notification.body", or from "gcm.notification.message" when the body is missing or
     * empty. For example, type "2" with job "42" links to offer 42, type "3" links to the profile
     * screen, and type "7" or "abc" links to the main screen.
     */
    private void checkReceivedData() {
        String title = receivedData.getString("gcm.notification.title");
        if (title != null && !title.isEmpty()) {
            PendingIntent pendingIntent = null;
            String message = receivedData.getString("gcm.notification.body");
            if (message == null || message.isEmpty())
                message = receivedData.getString("gcm.notification.message");
            // A missing or non-numeric type is handled as TYPE_NORMAL. Offer messages must also
            // carry a numeric "gcm.notification.job".
            int type = TYPE_NORMAL;
            try {
                type = Integer.valueOf(receivedData.getString("gcm.notification.type"));
            } catch (NumberFormatException ignored) {
            }
            if (type == TYPE_OFFER) {
                int jobId = Integer.valueOf(receivedData.getString("gcm.notification.job"));
                pendingIntent = getPendingIntentOffer(jobId);
            } else if (type == TYPE_PROFILE) {
                pendingIntent = getPendingIntentProfile();
            } else {
                pendingIntent = getPendingIntentNormal();
            }

            sendNotification(title, message, pendingIntent);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title received
     * @param message  GCM message received.
     */
    private void sendNotification(String title, String message, PendingIntent contentIntent) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // The cast is needed because the chained setters return the parent builder type.
        NotificationCompat.Builder builder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(message);

        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_INSISTENT repeats its
        // sound until it is cancelled or the notification shade is opened.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * A signed-in user is sent to OfferDetailActivity with the job id under "OFFER_ID" and the
     * notification mode; anyone else is sent to MainActivity on the login screen.
     */
    private PendingIntent getPendingIntentOffer(int jobId) {
        PendingIntent contentIntent = null;
        if (isUserLoggedIn) {
            // if a user is authenticated, redirect to the offer using OfferDetailActivity
            Intent i = new Intent(this, OfferDetailActivity.class);
            i.putExtra("OFFER_ID", jobId);
            i.putExtra("MODE", OfferDetailActivity.MODE_NOTIFICATION);
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // if no user is authenticated, redirect to MainActivity and LoginFragment
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("fragment", "LoginFragment");
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return contentIntent;
    }

    /**
     * Same choice as the offer case, but with no offer extras: a signed-in user goes to
     * AddCustomCvActivity, anyone else to the login screen.
     */
    private PendingIntent getPendingIntentProfile() {
        PendingIntent contentIntent = null;
        if (isUserLoggedIn) {
            // if a user is authenticated, redirect to users profile using AddCustomCvActivity
            Intent i = new Intent(this, AddCustomCvActivity.class);
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // if no user is authenticated, redirect to MainActivity and LoginFragment
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("fragment", "LoginFragment");
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return contentIntent;
    }

    private PendingIntent getPendingIntentNormal() {
        // The "fragment" extra names the screen MainActivity should open; login is the default
        // until a signed-in state is seen.
        String fragmentTag = "LoginFragment";
        if (isUserLoggedIn)
            fragmentTag = "HomeFragment";

        // redirect to MainActivity, on HomeFragment if a user is authenticated, LoginFragment otherwise
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("fragment", fragmentTag);
        return PendingIntent.getActivity(this, NOTIFICATION_ID, i, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
