/*
 * Gives the offer-screen tests one set of Robolectric helpers: logging in, placing the device,
 * starting and restoring screens, reading views, tapping rows, paging pagers, using dialogs and
 * reading the server's request log. Every screen built by start or restoredInANewProcess is
 * recorded in one static list; screen looks activities up in it, and closeScreens closes and
 * empties it after each test. Asynchronous work is met in two ways: with waitFor conditions, or by
 * idling the main looper. Helpers that tap or swipe advance looper time themselves, and helpers
 * that start a screen return only after their wait has passed.
 */
package fr.jallevik.ui.offer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.api.model.oauth.OAuthBodyPassword;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.UltimateRecyclerViewEarlierLoadMore;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import nucleus.manager.DefaultPresenterManager;
import nucleus.manager.PresenterManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the offer screens' tests share: logins, screens, rows, swipes, dialogs and the stand-in's log. */
abstract class OfferTestBase extends AppTestBase {
    /**
     * The login email used by tests that sign in through the login form with PASSWORD.
     */
    static final String MARIE = "marie.martin@example.com";

    /**
     * Static, so the static helpers can record screens without an instance. It is shared by every
     * test in the run, which is why closeScreens clears it after closing each controller.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The screens started go away with the test (their bus subscribers with them). */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : STARTED) {
            screen.close();
        }
        // Clearing stops the next test from closing these controllers again or finding their
        // activities through screen.
        STARTED.clear();
    }

    /** A saved login of another seeded user, as at the start after a login. */
    static void startLoggedInAs(String email) {
        // Saving the request alone does not count as logged in. The wait returns only once
        // OAuthManager reports a logged-in user.
        PreferenceUtil.saveOAuthRequest(app(), new OAuthBodyPassword(email, PASSWORD));
        app().initCountryConfig();
        waitFor("the saved login", () -> OAuthManager.isUserLoggedIn());
    }

    /** The device's last known position (the GPS provider), with the location permission. */
    static void deviceAt(double lat, double lng) {
        // The permission is granted before the fix is set, so the app's location read is allowed
        // when it happens.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix carries the current time instead of time zero.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager then reports the GPS provider as enabled and returns this fix from
        // getLastKnownLocation.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static MainActivity startMain(String fragment) {
        // The fragment's class name, such as "HomeFragment" or "LoginFragment", goes in the
        // PARAM_FRAGMENT_TO_START extra.
        Intent intent = new Intent(app(), MainActivity.class).putExtra(MainActivity.PARAM_FRAGMENT_TO_START, fragment);
        MainActivity main = start(MainActivity.class, intent);
        // The fragment can be placed after setup returns, so the wait holds until the container
        // has one.
        waitFor("the start fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return main;
    }

    /** Home with its first search shown. */
    static MainActivity startHome() {
        MainActivity main = startMain("HomeFragment");
        // A non-empty job count is taken as the sign that Home's first search has returned.
        waitFor("the offers", () -> text(main, R.id.jobCount).length() > 0);
        return main;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible. The
        // controller is kept so that screen and closeScreens can reach it later.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(screen);
        return screen.get();
    }

    /**
     * The screen as Android brings it back in a new process: built again from the state it saved,
     * its presenters made again from theirs.
     */
    static <T extends Activity> T restoredInANewProcess(T activity) {
        Bundle state = new Bundle();
        // The state is saved through the screen's own controller, so the activity must have been
        // started by start or by an earlier restore.
        screen(activity).saveInstanceState(state);
        // A new presenter manager drops the presenters held in memory, so the rebuilt screen can
        // only get them back from the saved Bundle.
        PresenterManager.setInstance(new DefaultPresenterManager());
        @SuppressWarnings("unchecked")
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state);
        STARTED.add(screen);
        return screen.get();
    }

    /** The lifecycle of a started screen. */
    static ActivityController<?> screen(Activity activity) {
        // Matching is by identity. get throws NoSuchElementException if the activity was not
        // started through these helpers.
        return STARTED.stream().filter(screen -> screen.get() == activity).findFirst().get();
    }

    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, and taking it
        // removes it from the queue.
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        // Searching the decor view finds views anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // If the id is absent, the cast of null passes and getText throws NullPointerException; a
        // view of another type throws ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static RecyclerView offerList(Activity main) {
        // The RecyclerView inside the custom list wrapper is read from its mRecyclerView field.
        return ((UltimateRecyclerViewEarlierLoadMore) main.findViewById(R.id.jobRecyclerView)).mRecyclerView;
    }

    /** The titles of the rows laid out in a list. */
    static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are visited, so rows scrolled out of view never appear. Title
        // views that are absent or not VISIBLE are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(titleId);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A swipe of a pager to a page, settling through the display's frames. */
    static void swipe(ViewPager pager, int page) {
        // A row shown again is laid out before a finger reaches it.
        pager.requestLayout();
        // 50 ms of looper time lets the requested layout run before the page changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // frames then advances the scroll until the pager reaches the page.
        pager.setCurrentItem(page);
        frames(pager);
    }

    /** The display's frames while a pager settles. */
    static void frames(ViewPager pager) {
        // 30 steps of 20 ms give 600 ms of looper time. computeScroll is called by hand on each
        // step because nothing draws the pager.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** A tap on a list's row (the list sees the touch at the row's middle). */
    static void tapRow(RecyclerView list, View row) {
        // For example, a row at left 0 and width 1080, top 200 and height 300 is touched at (540,
        // 350) in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, x, y);
    }

    /** A finger down then up at a point of the view. */
    static void touch(View view, float x, float y) {
        // Both events share the same down time. The up event is stamped 50 ms later, so the pair
        // reads as a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The laid-out row whose view of that id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // Children are searched from the first laid out, so when two rows show the same text
            // the first one is returned.
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError fails the test and names the text that no row showed.
        throw new AssertionError("No row shows " + text);
    }

    /** The offer's detail as a row tap opens it, with the list's offer ids. */
    static OfferDetailActivity detail(int offerId, Integer... offerIds) {
        // The extras are the ones a row tap puts in: the offer id, and the list's ids as an
        // Integer ArrayList.
        Intent intent = new Intent(app(), OfferDetailActivity.class).putExtra("OFFER_ID", offerId)
                .putIntegerArrayListExtra("OFFERS_ID", new ArrayList<>(Arrays.asList(offerIds)));
        OfferDetailActivity detail = start(OfferDetailActivity.class, intent);
        // The method returns only once the company name shows " - ", so callers can read the
        // detail's fields at once.
        waitFor("the offer's company", () -> text(detail, R.id.companyName).contains(" - "));
        return detail;
    }

    static Dialog dialog() {
        // This is the dialog Robolectric saw shown last, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The question of the last confirmation dialog. */
    static String question() {
        return text(dialog(), R.id.questionTextView);
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the click's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests the stand-in served whose "METHOD /path" starts so. */
    static List<String> requests(String start) {
        // Each log line starts with the method and path, as in "PATCH /api/search-preferences/me
        // 200". A prefix such as "POST /api/bookmark" therefore matches every status.
        return server.getRequestLog().stream().filter(line -> line.startsWith(start)).collect(Collectors.toList());
    }

    static void waitForRequests(String start, int count) {
        // At least, not exactly: extra requests still pass. The wait's label reads, for example,
        // "2 x POST /api/cv".
        waitFor(count + " x " + start, () -> requests(start).size() >= count);
    }
}
