/*
 * Checks the travel-time panel of the offer detail and its hand-off to the Google Maps app. One
 * distance-matrix request is sent per mode (walking, driving, bicycling and transit), from the
 * device position, or from a fixed origin when there is none, to the offer's point. Each answer
 * fills one duration field. A confirmed tap on a mode builds a maps intent whose shape depends on
 * the mode. One test holds the server's lock, which keeps answers pending while the activity is
 * recreated in a new process.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.R;
import fr.jallevik.ui.offer.distance.OfferDistanceFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The travel times to an offer (the directions stand-in) and the hand-over to the maps app. */
public class DistanceTest extends OfferTestBase {
    /**
     * The four duration fields, in the order walking, driving, bicycling, transit. A field that is
     * still empty means its answer has not been shown yet.
     */
    static final int[] DURATIONS = {R.id.txtWalkDuration, R.id.txtCarDuration, R.id.txtBicycleDuration, R.id.txtTransitDuration};

    static void waitForDurations(OfferDetailActivity detail) {
        // Passes once no field is empty, whether it holds a duration or the not-available text, so
        // it also ends the wait when a mode has no route.
        waitFor("the four durations", () -> Arrays.stream(DURATIONS).noneMatch(id -> text(detail, id).isEmpty()));
    }

    @Test
    public void durationsFromTheDeviceAndATapHandsTheTripToTheMapsApp() {
        deviceAt(48.8606, 2.3376);
        startLoggedIn();
        OfferDetailActivity detail = detail(1, 1, 2);
        waitForDurations(detail);
        // With four modes, one detail sends exactly four requests.
        List<String> asked = requests("GET /maps/api/distancematrix/json");
        assertEquals(4, asked.size());
        for (String mode : new String[]{"walking", "driving", "bicycling", "transit"}) {
            // The origin and destination appear URL-encoded, with the comma as %2C. The trailing &
            // makes the mode value end right there, so the match is exact.
            assertTrue(asked.stream().anyMatch(l -> l.contains("origins=48.8606%2C2.3376&destinations=48.8637%2C2.3689&mode=" + mode + "&")));
        }
        assertEquals("35min", text(detail, R.id.txtWalkDuration));
        assertEquals("9min", text(detail, R.id.txtCarDuration));
        assertEquals("12min", text(detail, R.id.txtBicycleDuration));
        assertEquals("20min", text(detail, R.id.txtTransitDuration));

        detail.findViewById(R.id.layoutWalk).performClick();
        assertEquals(detail.getString(R.string.confirm_opening_map_app), question());
        tap(dialog(), R.id.buttonConfirm);
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Walking hands off through the navigation scheme with mode=w. The coordinates are written
        // with six decimals, and the intent is restricted to the maps package.
        assertEquals("google.navigation:q=48.863700,2.368900&mode=w", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        // Runs the pending main-thread work of the first hand-off before the second tap opens a
        // new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.layoutTransit).performClick();
        tap(dialog(), R.id.buttonConfirm);
        maps = shadowOf(detail).getNextStartedActivity();
        // Transit does not use the navigation scheme: it goes through the web directions link with
        // travelmode=transit, still aimed at the maps package.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=48.863700,2.368900&travelmode=transit", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void durationsOnTheirWayWhenTheProcessGoesAreAskedAgainInTheNewOne() {
        deviceAt(48.8606, 2.3376);
        startLoggedIn();
        OfferDetailActivity detail = detail(1, 1, 2);
        waitForDurations(detail);
        OfferDistanceFragment distance = (OfferDistanceFragment) detail.getSupportFragmentManager().findFragmentById(R.id.distanceFragment);
        OfferDetailActivity restored;
        // The process goes while durations asked again are on their way.
        synchronized (server) {
            distance.setOfferLatLng(new LatLng(48.8637, 2.3689));
            restored = restoredInANewProcess(detail);
        }
        waitForDurations(restored);
        // Expects 12 requests: 4 when the detail first opens, 4 from setOfferLatLng and 4 from the
        // restored activity. The check that follows requires every one of them to use the same
        // origin and destination.
        waitForRequests("GET /maps/api/distancematrix/json", 12);
        assertTrue(requests("GET /maps/api/distancematrix/json").stream().allMatch(l -> l.contains("origins=48.8606%2C2.3376&destinations=48.8637%2C2.3689&")));
    }

    @Test
    public void withoutPositionFromTheCountryCentreAndNoRouteIsNotAvailable() {
        startLoggedIn();
        OfferDetailActivity detail = detail(8, 8, 9);
        waitForDurations(detail);
        // Without deviceAt, all four modes ask from one fixed origin.
        assertTrue(requests("GET /maps/api/distancematrix/json?origins=46.603354%2C1.888334&").size() == 4);
        assertEquals(detail.getString(R.string.directions_not_available), text(detail, R.id.txtWalkDuration));
        // A mode with no route shows the not-available text and its row is not clickable, so no
        // maps hand-off can start from it.
        assertFalse(detail.findViewById(R.id.layoutWalk).isClickable());
        // Driving still finds a route here, long enough to be shown in the hours-and-minutes form.
        assertTrue(text(detail, R.id.txtCarDuration).matches("\\d+h \\d+min"));
    }
}
