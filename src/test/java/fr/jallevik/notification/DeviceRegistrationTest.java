/*
 * Checks push registration through a real login: the login form starts RegistrationIntentService,
 * the test runs that service, and the preference under KEY and the server's device list show the
 * outcome. A second login with a known id only checks that id on the server. A saved id that the
 * server answers with 404 is replaced by a new registration.
 */
package fr.jallevik.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.iid.InstanceID;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.util.PreferenceUtil;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push registration: a login starts RegistrationIntentService, which registers the device once. */
public class DeviceRegistrationTest extends AppTestBase {

    private static final String KEY = "gcm_registered_id";

    /** Logs in through the login form, then runs the service the login started (Android's part). */
    private static void loginAndRunStartedService() {
        MainActivity main = loginScreen();
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(EMAIL);
        ((EditText) main.findViewById(R.id.editTextPassword)).setText(PASSWORD);
        main.findViewById(R.id.loginButton).performClick();

        Intent[] started = new Intent[1];
        // Services started under Robolectric do not run by themselves, so the started intent is
        // taken from the application's queue and the service is built and run by hand.
        waitFor("the registration service", () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(RegistrationIntentService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started[0]).create().handleIntent();
    }

    private static long count(String request) {
        return server.getRequestLog().stream().filter(request::equals).count();
    }

    @Test
    public void loginRegistersTheDeviceOnceAndTheNextLoginChecksIt() throws Exception {
        loginAndRunStartedService();
        String id = InstanceID.getInstance(app()).getId();
        // The id may be saved after handleIntent returns, so the test waits for the preference
        // instead of reading it at once.
        waitFor("the saved registration", () -> id.equals(PreferenceUtil.getPreferenceString(app(), KEY)));
        String token = InstanceID.getInstance(app()).getToken(app().getString(R.string.gcm_sender_id), "GCM", null);
        assertEquals(Collections.singletonMap(id, token), server.getDevices());

        loginAndRunStartedService();
        assertTrue(server.getRequestLog().contains("GET /api/notification/" + id + " 200"));
        // Still one POST after two logins: the second registration only checked the saved id.
        assertEquals(1, count("POST /api/device 201"));
        assertEquals(id, PreferenceUtil.getPreferenceString(app(), KEY));
    }

    @Test
    public void registrationUnknownToTheServerIsMadeAgain() {
        PreferenceUtil.savePreference(app(), KEY, "lost-device");
        loginAndRunStartedService();
        String id = InstanceID.getInstance(app()).getId();
        waitFor("the new registration", () -> id.equals(PreferenceUtil.getPreferenceString(app(), KEY)));
        // The old id was looked up and answered 404, then one new device was posted, and the
        // server now knows only the new id.
        assertTrue(server.getRequestLog().contains("GET /api/notification/lost-device 404"));
        assertEquals(1, count("POST /api/device 201"));
        assertEquals(Collections.singleton(id), server.getDevices().keySet());
    }
}
