/*
 * Covers MainActivity's one-time prompt to open the location settings when neither GPS nor network
 * location is on. A static flag on MainActivity holds the once-per-process state, so each test
 * resets it by reflection. startHome logs in and waits for HomeFragment. searches counts GET
 * /api/search calls in the server log, showing that the prompt's result starts a new search.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.home.HomeFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** MainActivity asks, once per process, to turn location on when no provider is on. */
public class LocationSettingsPromptTest extends AppTestBase {

    /** A new process: the prompt has not been shown yet. */
    @Before
    public void newProcess() throws Exception {
        // shouldCheckLocationSettings is static, so without this reset a prompt shown in an
        // earlier test would suppress the one in the next.
        Field flag = MainActivity.class.getDeclaredField("shouldCheckLocationSettings");
        flag.setAccessible(true);
        flag.set(null, true);
    }

    private static void setLocation(boolean gps, boolean network) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private static MainActivity startHome() {
        startLoggedIn();
        Intent intent = new Intent().putExtra(MainActivity.PARAM_FRAGMENT_TO_START, "HomeFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor("Home", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        return main;
    }

    private static long searches() {
        // The pattern accepts the bare path and one followed by a query string, but not longer
        // paths such as /api/search-preferences.
        return server.getRequestLog().stream().filter(r -> r.matches("GET /api/search[ ?].*")).count();
    }

    @Test
    public void noProviderOnStartsTheLocationSettingsOnceAndTheResultRefreshesHome() {
        setLocation(false, false);
        MainActivity main = startHome();
        ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
        // Assigning inside the condition keeps the started intent, because the next-started queue
        // hands each intent out only once.
        waitFor("the prompt", () -> (prompt[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt[0].intent.getAction());

        waitFor("the first search", () -> searches() > 0);
        // before fixes the count, so the later wait detects a search caused by the result rather
        // than the first one.
        long before = searches();
        // Even a cancelled result from the settings screen refreshes Home.
        shadowOf(main).receiveResult(prompt[0].intent, Activity.RESULT_CANCELED, null);
        waitFor("a new search", () -> searches() > before);

        // Not again in this process
        MainActivity second = startHome();
        // The check runs once the Google API client is connected. The test waits for that, then
        // idles the main looper before asserting that nothing was started.
        waitFor("the second screen's connection", () -> second.mGoogleApiClient.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(second).getNextStartedActivityForResult());
    }

    @Test
    public void withAProviderOnNothingIsShown() {
        // Network on and GPS off: one provider is enough to skip the prompt.
        setLocation(false, true);
        MainActivity main = startHome();
        waitFor("the connection", () -> main.mGoogleApiClient.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
