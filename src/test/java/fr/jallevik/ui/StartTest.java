/*
 * Tests the launch path. SplashActivity leads to the tutorial or, when a login is saved, to
 * MainActivity on Home. The tutorial's login button opens MainActivity on the login form. Its two
 * static helpers are shared with Screens: waitForNextActivity polls an activity's shadow for the
 * intent it started, and startMain builds MainActivity from such an intent and waits until a
 * fragment fills the container.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.tuto.TutoActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher's splash leads to the tutorial or, with a saved login, to Home. */
public class StartTest extends AppTestBase {

    @Test
    public void loggedOutSplashLeadsToTutorialWhoseLoginButtonOpensLogin() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = waitForNextActivity(splash);
        assertEquals(TutoActivity.class.getName(), next.getComponent().getClassName());

        TutoActivity tuto = Robolectric.buildActivity(TutoActivity.class, next).setup().get();
        // The tutorial pager has five pages.
        assertEquals(5, ((ViewPager) tuto.findViewById(R.id.tutoViewPager)).getAdapter().getCount());
        tuto.findViewById(R.id.loginButton).performClick();

        // The intent the login button started is built as MainActivity, which must open on the
        // login form.
        MainActivity main = startMain(shadowOf(tuto).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }

    @Test
    public void savedLoginSplashLeadsToHome() {
        // The saved login is put in place before the splash is created.
        startLoggedIn();
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = waitForNextActivity(splash);

        MainActivity main = startMain(next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    /** Back on the splash before its timers: no screen opens later. */
    @Test
    public void backOnTheSplashOpensNoScreenLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is left and then destroyed, and afterwards the main looper's clock is
        // advanced by 16 seconds; no activity may be started at any point.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    static Intent waitForNextActivity(final Activity activity) {
        final Intent[] next = new Intent[1];
        // The lambda stores the polled intent in a one-element array, because it cannot assign a
        // local. getNextStartedActivity removes the intent from the shadow's queue, so it is kept
        // here for the return.
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Fragments may be added after setup returns, so any fragment in the container ends the
        // wait, and checking its type is left to callers.
        waitFor("the start fragment", () -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return controller.get();
    }
}
