/*
 * Walks MainActivity's surroundings under Robolectric. It covers the logged-out and logged-in
 * drawer items and the screens they open, the no-network message bar and the two-tap exit, and the
 * legal notices overlay. It also covers drawer items that start other apps, the post-offer item's
 * check, the splash's departure, maintenance handling and the store update dialog. The test
 * server's maintenance switch makes the app open MaintainanceModeActivity. The helpers started and
 * mailTo read the intent a drawer item starts, and storePublishes writes the store version that
 * UpdateChecker reads.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.rampo.updatechecker.UpdateChecker;

import fr.jallevik.R;
import fr.jallevik.config.CountryConfigFranceProd;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.account.MyAlertsFragment;
import fr.jallevik.ui.account.SettingsFragment;
import fr.jallevik.ui.account.SignupFragment;
import fr.jallevik.ui.application.ApplicationPagerFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.forgetpassword.ForgetPasswordFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.maintainance.MaintainanceModeActivity;
import fr.jallevik.ui.profile.CvListFragment;
import fr.jallevik.ui.tuto.TutoActivity;
import fr.jallevik.util.OAuthManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: the drawer and where its items lead, the message bar, back, legal notices, extras,
 * maintenance (the stand-in answers 503 to every /api call) and the update prompt.
 */
public class MainScreenTest extends Screens {

    @Test
    public void loggedOutDrawerLeadsToSignupAndLogin() {
        MainActivity main = loginForm();
        pick(main, R.id.itemSignup, SignupFragment.class);
        pick(main, R.id.itemLogin, LoginFragment.class);
    }

    @Test
    public void loggedInDrawerLeadsToEveryScreen() {
        startLoggedIn();
        MainActivity main = open("HomeFragment");
        pick(main, R.id.itemApplications, ApplicationPagerFragment.class);
        pick(main, R.id.itemProfile, CvListFragment.class);
        pick(main, R.id.itemCriterias, SearchPreferencesFragment.class);
        pick(main, R.id.itemOffers, HomeFragment.class);

        tap(openDrawer(main), R.id.itemAccount);
        // Account only expands a sub-layout in the drawer; settings and alerts can be tapped only
        // once it is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.subLayoutAccount).getVisibility());
        tap(main, R.id.itemSettings);
        waitForScreen(main, SettingsFragment.class);
        pick(main, R.id.itemAlerts, MyAlertsFragment.class);
    }

    @Test
    public void withoutNetworkTheMessageBarSaysSoAndBackTwiceLeaves() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = loginForm();
        assertTrue(shows(main.findViewById(R.id.messageBar), main.getString(R.string.no_network)));

        main.onBackPressed();
        assertEquals(main.getString(R.string.double_tap_to_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The first back shows the toast and opens a window for a second back. After 2.1 s of
        // looper time that window is over, so the next back only reopens it, and the third back,
        // inside the new window, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void legalNoticesOpenFromTheDrawerAndBothFormLinksAndClose() {
        MainActivity main = loginForm();
        View notices = main.findViewById(R.id.layoutLegalNotices);
        openDrawer(main);
        tap(main, R.id.itemLegalNotices);
        assertEquals(View.VISIBLE, notices.getVisibility());
        tap(main, R.id.closeLegalNotices);
        assertEquals(View.GONE, notices.getVisibility());

        // The two legal links are checked on the login form. The login form then switches to
        // signup through its link, and the loop checks the same links there.
        for (Class<?> form : new Class<?>[] {LoginFragment.class, SignupFragment.class}) {
            View view = screen(main).getView();
            for (int link : new int[] {R.id.legalNoticesTextView1, R.id.legalNoticesTextView2}) {
                tap(view, link);
                assertEquals(View.VISIBLE, notices.getVisibility());
                tap(main, R.id.closeLegalNotices);
                assertEquals(View.GONE, notices.getVisibility());
            }
            // Only the login form needs the switch; after signup the loop ends.
            if (form == LoginFragment.class) {
                tap(view, R.id.linkSignup);
                waitForScreen(main, SignupFragment.class);
            }
        }
    }

    private static Intent started(MainActivity main, int item) {
        openDrawer(main);
        tap(main, item);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String mailTo(MainActivity main, int item) {
        // The mail item's started intent wraps the mail intent in EXTRA_INTENT. Decoding the
        // mailto URI turns escaped characters back before the comparison.
        return Uri.decode(((Intent) started(main, item).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void drawerExtrasOpenTheStorePageTheShareAndTheMails() {
        MainActivity main = loginForm();
        assertEquals(main.getString(R.string.url_post_offer_france), started(main, R.id.itemPostOffer).getDataString());
        assertEquals("market://details?id=fr.jallevik", started(main, R.id.itemRateApplication).getDataString());
        Intent share = started(main, R.id.itemShareApplication);
        assertEquals(main.getString(R.string.share_app_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // The bug and contact addresses are the French ones, since the login form starts under
        // France's config.
        assertEquals("mailto:bug-fr@jallevik.example", mailTo(main, R.id.itemReportBug));
        assertEquals("mailto:contact-fr@jallevik.example", mailTo(main, R.id.itemContactUs));
    }

    @Test
    public void postOfferItemShowsOnlyWhenItsPageAnswers200() {
        MainActivity france = loginForm();
        // The check is a GET on the post-offer page. The visibility change after its 200 is
        // posted, so the looper runs 100 ms before the item is read.
        waitFor("the check", () -> server.getRequestLog().contains("GET /post-offer/fr 200"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, france.findViewById(R.id.itemPostOffer).getVisibility());

        // A URL that the test server answers with 404 must hide the item.
        app().setCountryConfig(new CountryConfigFranceProd() {
            @Override
            public String getUrlPostOffer() {
                return server.getBaseUrl() + "post-offer/de";
            }
        });
        MainActivity other = loginForm();
        waitFor("the item hidden", () -> other.findViewById(R.id.itemPostOffer).getVisibility() == View.GONE);
        assertTrue(server.getRequestLog().contains("GET /post-offer/de 404"));

        app().setCountryConfig(new CountryConfigFranceProd() {
            @Override
            public String getUrlPostOffer() {
                // No server listens there: the connection is refused.
                return "http://127.0.0.1:1/post-offer/fr";
            }
        });
        // A refused connection hides the item just as a non-200 answer does.
        MainActivity unreachable = loginForm();
        waitFor("the item hidden", () -> unreachable.findViewById(R.id.itemPostOffer).getVisibility() == View.GONE);
    }

    /** The start's "logged out" answer may come after the splash's 2 s: the splash still leaves. */
    @Test
    public void splashLeavesOnALoggedOutAnswerAfterItsMinimumDisplay() {
        // Waiting for the application token and idling first keeps the earlier start out of the
        // held window below.
        waitFor("the application's start", () -> OAuthManager.authorizationApplication != null);
        shadowOf(Looper.getMainLooper()).idle();
        Activity splash;
        // Looper time moves 2.5 s, past the splash's 2 s minimum, while the server is held. The
        // logged-out answer therefore comes only after the minimum is over.
        synchronized (server) {
            // The stand-in answers no request while held: the start's answer comes late
            splash = Robolectric.setupActivity(SplashActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        Intent next = StartTest.waitForNextActivity(splash);
        // A logged-out start leads to the tutorial.
        assertEquals(TutoActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Intent waitForMaintenance(Activity from) {
        // Returns the started intent so the caller can build the maintenance screen with that very
        // intent.
        Intent next = StartTest.waitForNextActivity(from);
        assertEquals(MaintainanceModeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tutorialOpensTheMaintenanceScreenWhichRetriesUntilItIsOver() {
        server.setMaintenance(true);
        Activity tuto = build(TutoActivity.class, new Intent());
        Activity maintenance = build(MaintainanceModeActivity.class, waitForMaintenance(tuto));

        // Back is ignored on the maintenance screen: it does not finish.
        maintenance.onBackPressed();
        assertFalse(maintenance.isFinishing());
        tap(maintenance, R.id.btnRetry);
        // At least two 503 answers to HEAD /api/company mean the retry's own request was answered,
        // not only the earlier one.
        waitFor("the retry's answer", () -> server.getRequestLog().stream().filter(l -> l.equals("HEAD /api/company 503")).count() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(maintenance.isFinishing());

        server.setMaintenance(false);
        tap(maintenance, R.id.btnRetry);
        // With maintenance off the retry succeeds and the screen finishes itself.
        waitFor("the screen closed", () -> maintenance.isFinishing());
    }

    @Test
    public void loginScreenChecksOnOpeningAndA503OfAnyCallOpensIt() {
        MainActivity main = open("SignupFragment");
        server.setMaintenance(true);
        // Opening the login screen checks the server, so maintenance is caught before any form is
        // sent.
        tap(waitForScreen(main, SignupFragment.class).getView(), R.id.linkLogin);
        waitForMaintenance(main);

        tap(waitForScreen(main, LoginFragment.class).getView(), R.id.linkForgetPassword);
        View forgot = waitForScreen(main, ForgetPasswordFragment.class).getView();
        type(forgot, R.id.editTextEmail, EMAIL);
        tap(forgot, R.id.nextButton);
        // A 503 from another call, the forgot-password POST, opens the maintenance screen as well.
        waitForMaintenance(main);
        assertTrue(server.getRequestLog().contains("POST /api/forgot-password 503"));
    }

    private static void storePublishes(String version) {
        // commit() writes synchronously, so the value is stored before the next login form's
        // update check reads it.
        app().getSharedPreferences(UpdateChecker.STORE_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(UpdateChecker.KEY_STORE_VERSION, version).commit();
    }

    @Test
    public void newerStoreVersionShowsTheDialogWhoseButtonOpensTheStore() {
        // A store version of 1.0 raises no dialog while 1.1 does, so only a newer published
        // version prompts.
        storePublishes("1.0");
        loginForm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        storePublishes("1.1");
        MainActivity main = loginForm();
        Dialog update = waitForDialog();
        tap(update, R.id.buttonUpdate);
        assertEquals("market://details?id=fr.jallevik", shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the store leaves the dialog showing; only cancel dismisses it.
        assertTrue(update.isShowing());
        tap(update, R.id.buttonCancel);
        assertFalse(update.isShowing());
    }
}
