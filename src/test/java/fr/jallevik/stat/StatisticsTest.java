/*
 * Checks the app's Piwik tracking under Robolectric. Opening an offer detail activity records
 * events on the newest tracker. Confirming another country in the drawer's spinner makes a new
 * tracker with that country's site id, while the earlier tracker keeps only its own events. Login
 * and sharing from the main activity are checked by the event names they leave on the current
 * tracker.
 */
package fr.jallevik.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.SpinnerCountry;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.offer.OfferDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Statistics: the app's tracker over Piwik, one site per country. */
public class StatisticsTest extends AppTestBase {

    /** The app's current tracker. */
    private static Tracker tracker() {
        // Piwik keeps every tracker the app has created. The last one in the list counts as the
        // current one, so after a country switch this returns the new tracker, not France's.
        List<Tracker> trackers = Piwik.getInstance(app()).getTrackers();
        return trackers.get(trackers.size() - 1);
    }

    private static void viewOffer(int id) {
        // OfferDetailActivity reads the offer id from this extra, and setup() drives the activity
        // through its lifecycle up to resume before returning.
        Intent intent = new Intent().putExtra(OfferDetailActivity.PARAM_OFFER_ID, id);
        Robolectric.buildActivity(OfferDetailActivity.class, intent).setup();
    }

    @Test
    public void offerViewsGoToTheSiteOfTheCountry() {
        viewOffer(1);
        Tracker france = tracker();
        assertEquals(app().getString(R.string.piwik_url), france.getUrl().toString());
        assertEquals(1, france.getSiteId());
        // A fresh tracker holds a download event before the offer's view event, so the list has
        // exactly these two, in this order.
        assertEquals(Arrays.asList("download", "event Job/ViewDetails"), france.getEvents());

        // The country chosen in the drawer and confirmed
        MainActivity main = loginScreen();
        ((SpinnerCountry) main.findViewById(R.id.spinnerCountry)).setSelection(1);
        // The spinner change is confirmed through a dialog that may appear later, so the test
        // waits before reading the dialog.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // Selection 1 gives site id 2, and tracker() now returns a different object than france.
        assertEquals(2, tracker().getSiteId());

        viewOffer(1);
        assertEquals(Arrays.asList("download", "event Job/ViewDetails"), tracker().getEvents());
        // france still holds only its first two events, because the second view went to the new
        // tracker alone.
        assertEquals(2, france.getEvents().size());
    }

    @Test
    public void loginAndSharingAreTrackedWithTheirNames() {
        MainActivity main = loginScreen();
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(EMAIL);
        ((EditText) main.findViewById(R.id.editTextPassword)).setText(PASSWORD);
        main.findViewById(R.id.loginButton).performClick();
        waitFor("Home", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The login event name ends with the social type constant, so an e-mail login is tagged
        // with JamTracker.SOCIAL_TYPE_JAM.
        assertTrue(tracker().getEvents().contains("event User/Login/" + JamTracker.SOCIAL_TYPE_JAM));

        main.findViewById(R.id.itemShareApplication).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        // Sharing must be the latest event recorded, after everything the login left.
        assertEquals("event App/Share", tracker().getEvents().get(tracker().getEvents().size() - 1));
    }
}
