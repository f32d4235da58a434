/*
 * Drives push messages as the system would: a RECEIVE broadcast reaches the app's GCM receiver,
 * and the service it starts is run by hand. The test then reads the posted notification through
 * the NotificationManager shadow. Each test checks which screen the notification's intent opens
 * for a given type and login state. Services are destroyed after each test or between deliveries,
 * so an earlier service no longer hears the bus.
 */
package fr.jallevik.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import fr.jallevik.AppTestBase;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.ui.offer.OfferDetailActivity;
import fr.jallevik.ui.profile.AddCustomCvActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Push messages: the GCM receiver hands them to JamGcmListenerService, which posts a notification. */
public class PushNotificationTest extends AppTestBase {

    /** The services still running: they stay on the app's bus until destroyed. */
    private final List<ServiceController<JamGcmListenerService>> services = new ArrayList<>();

    /** The system destroys the services that stopped themselves (they leave the bus). */
    @After
    public void destroyServices() {
        services.forEach(ServiceController::destroy);
        services.clear();
    }

    /**
     * The push service's part: the message broadcast to the app's GCM receiver, then the service it
     * forwards the message to is run.
     */
    private ServiceController<JamGcmListenerService> deliver(String title, String type, String job) {
        // The category is the app's package; the extras carry the body and type, and the title and
        // job only when they are not null, under gcm.notification keys.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app().getPackageName())
                .putExtra("from", "1234567890")
                .putExtra("gcm.notification.body", "Body")
                .putExtra("gcm.notification.type", type);
        if (title != null) {
            message.putExtra("gcm.notification.title", title);
        }
        if (job != null) {
            message.putExtra("gcm.notification.job", job);
        }
        app().sendBroadcast(message);
        // Running the main looper delivers the broadcast, and its receiver starts the service; the
        // test takes that start intent from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent forwarded = shadowOf(app()).getNextStartedService();
        assertEquals(JamGcmListenerService.class.getName(), forwarded.getComponent().getClassName());
        ServiceController<JamGcmListenerService> service =
                Robolectric.buildService(JamGcmListenerService.class, forwarded).create().startCommand(0, 1);
        waitFor("the message handed on", () -> shadowOf(service.get()).getStopSelfResultId() == 1);
        services.add(service);
        return service;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent waitForNotificationIntent(String title) {
        // Only the first notification is read: the tests expect one at a time, with a later
        // message replacing the earlier one.
        waitFor("the notification " + title, () -> !notifications().isEmpty()
                && title.equals(shadowOf(notifications().get(0)).getContentTitle().toString()));
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void offerMessageOpensTheOfferDetail() {
        startLoggedIn();
        // Type 2 with job 7 is expected to open the detail of offer 7 in notification mode.
        deliver("New offer", "2", "7");
        Intent open = waitForNotificationIntent("New offer");
        assertEquals(OfferDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra(OfferDetailActivity.PARAM_OFFER_ID, 0));
        assertEquals(OfferDetailActivity.MODE_NOTIFICATION, open.getIntExtra(OfferDetailActivity.PARAM_MODE, 0));
        assertEquals("Body", shadowOf(notifications().get(0)).getContentText().toString());
        assertEquals(1, notifications().size());
    }

    @Test
    public void typeAndLoginStateChooseTheScreen() {
        startLoggedIn();
        deliver("Profile", "3", null);
        assertEquals(AddCustomCvActivity.class.getName(),
                waitForNotificationIntent("Profile").getComponent().getClassName());
        // Destroyed before the next delivery so that only the new service reacts to the bus.
        destroyServices();
        deliver("News", "1", null);
        assertEquals("HomeFragment",
                waitForNotificationIntent("News").getStringExtra(MainActivity.PARAM_FRAGMENT_TO_START));
        // Still one: the News notification replaced the Profile one instead of adding a second.
        assertEquals(1, notifications().size());
        destroyServices();
        // A message with no type gives the same screen as type 1.
        deliver("Digest", null, null);
        assertEquals("HomeFragment",
                waitForNotificationIntent("Digest").getStringExtra(MainActivity.PARAM_FRAGMENT_TO_START));
    }

    @Test
    public void loggedOutOffersOpenTheLoginScreen() {
        // No login here: the wait only lets the start obtain the application token, so the user is
        // logged out when the offer arrives.
        waitFor("the app's start", () -> OAuthManager.authorizationApplication != null);
        deliver("New offer", "2", "7");
        Intent open = waitForNotificationIntent("New offer");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("LoginFragment", open.getStringExtra(MainActivity.PARAM_FRAGMENT_TO_START));
    }

    /**
     * Once the message is handed on the system destroys the service, so no login event reaches it:
     * after 15 s the login state is read directly. A message without a title shows nothing.
     */
    @Test
    public void withoutTheLoginEventTheStateIsReadAfter15s() {
        startLoggedIn();
        deliver(null, "1", null);
        destroyServices();
        // 16 s passes the 15 s after which the state is read, yet nothing is shown because the
        // message had no title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(notifications().isEmpty());

        // The config's answer, whose login event would reach the service, waits until it is gone.
        synchronized (server) {
            deliver("News", "1", null);
            destroyServices();
        }
        // At 14 s the 15 s mark is not yet reached; 2 s more makes 16 s, which is past it, and the
        // notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(notifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("HomeFragment",
                waitForNotificationIntent("News").getStringExtra(MainActivity.PARAM_FRAGMENT_TO_START));
    }
}
