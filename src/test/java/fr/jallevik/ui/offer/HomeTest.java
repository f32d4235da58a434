/*
 * Tests the Home screen, where the map's visible bounds drive offer searches whose results appear
 * as a count, a paged list and map markers. searches() reads the server's request log and drops
 * next-page calls. lastBounds() parses the bounds out of the newest search, and searchedAround()
 * turns them into a check that the map has zoomed in on a latitude. Searches go out asynchronously
 * after the map settles, so the tests poll these helpers. Some tests hold the server's lock to
 * keep answers pending, or switch the server into maintenance so that it answers 503.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.maintainance.MaintainanceModeActivity;
import fr.jallevik.util.LogoListDownloader;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/** Home: the offers of the visible map and the saved preferences, in a list and on the map. */
public class HomeTest extends OfferTestBase {
    /** The searches of a map's bounds (not of a next page). */
    static List<String> searches() {
        // Log lines have the form "METHOD path status", and the prefix matches every search,
        // including next pages.
        List<String> found = requests("GET /api/search?");
        // Next-page requests carry cursor=, so removing them leaves only the searches made from
        // map bounds.
        found.removeIf(line -> line.contains("cursor="));
        return found;
    }

    /** The last search's bounds: north, south, west, east. */
    static double[] lastBounds() {
        List<String> searches = searches();
        // The token at index 1 is the path with its query string. It throws if no search has been
        // logged yet, so callers check isEmpty first.
        String q = searches.get(searches.size() - 1).split(" ")[1];
        // farLeft must be followed by another parameter for the pattern to match. If it is not,
        // replaceAll leaves the whole query and parseDouble fails.
        String far = q.replaceAll(".*farLeft=([^&]*)&.*", "$1");
        // nearRight may be the last parameter, so its value stops at either & or a space.
        String near = q.replaceAll(".*nearRight=([^& ]*).*", "$1");
        // farLeft carries north and west, and nearRight carries south and east, each as "lat,lng".
        // For example, farLeft=48.9,2.3 and nearRight=48.8,2.4 give {48.9, 48.8, 2.3, 2.4}.
        return new double[]{Double.parseDouble(far.split(",")[0]), Double.parseDouble(near.split(",")[0]),
                Double.parseDouble(far.split(",")[1]), Double.parseDouble(near.split(",")[1])};
    }

    /** Whether the last search's bounds hold the latitude, closer than the country's view. */
    static boolean searchedAround(double lat) {
        // The latitude must lie strictly between south and north, and the span must stay under 3
        // degrees, which rules out a wide view. The isEmpty check short-circuits, so lastBounds is
        // never reached with no search logged.
        return !searches().isEmpty() && lastBounds()[0] > lat && lastBounds()[1] < lat && lastBounds()[0] - lastBounds()[1] < 3;
    }

    @Test
    public void listsTheSavedSearchAroundTheSavedPlaceWithCountAndDistances() {
        deviceAt(48.8606, 2.3376);
        startLoggedIn();
        MainActivity main = startHome();
        // The first search must carry the device position as curPos. The latest one must be zoomed
        // around 48.86, with 2.34 between its west and east bounds.
        waitFor("the search from the device around Paris", () -> !searches().isEmpty()
                && searches().get(0).contains("curPos=48.8606,2.3376&")
                && searchedAround(48.86) && lastBounds()[2] < 2.34 && lastBounds()[3] > 2.34);
        waitFor("the count", () -> ("7 " + main.getString(R.string.jobs_around_plural)).equals(text(main, R.id.jobCount)));
        RecyclerView list = offerList(main);
        assertTrue(list.getChildCount() > 0 && titles(list, R.id.jobCompany).stream().allMatch(row -> row.contains(" - Paris")));
        String firstRow = text(list.getChildAt(0), R.id.jobPostedDate);
        // The date line reads: the "at" string, a dd/mm/yyyy date, then a distance in m or km with
        // optional decimals. The row text is passed as the message so a mismatch shows it.
        assertTrue(firstRow, firstRow.matches(main.getString(R.string.at) + " \\d\\d/\\d\\d/\\d{4} - [\\d.]+k?m away"));
    }

    @Test
    public void listPagesByTheCursorOfTheLastPageReceived() {
        startLoggedInAs(MARIE);
        MainActivity main = startHome();
        RecyclerView list = offerList(main);
        int total = Integer.parseInt(text(main, R.id.jobCount).split(" ")[0]);
        // The total must exceed one page of 10 and fit within two pages, so exactly one cursor
        // request is enough to load everything.
        assertTrue(total > 10 && total < 20);
        // The first page's 10 rows plus one item for the load-more footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        list.scrollBy(0, 10000);
        waitForRequests("GET /api/search?cursor=", 1);
        // total + 1 means every offer plus the footer item.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == total + 1);
        // Keeps the footer view as it is now, so a later change of view shows that the list has
        // switched to its end state.
        View loadingMore = ((UltimateViewAdapter) list.getAdapter()).getCustomLoadMoreView();
        // The second page has no next page: the list ends without asking again.
        list.scrollBy(0, 10000);
        waitFor("the end of the list", () -> ((UltimateViewAdapter) list.getAdapter()).getCustomLoadMoreView() != loadingMore);
        // Scrolling away and back to the end must not ask again: the item count stays the same and
        // only one cursor request was ever sent.
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        assertEquals(total + 1, list.getAdapter().getItemCount());
        assertEquals(1, requests("GET /api/search?cursor=").size());
    }

    @Test
    public void theFirstOffersRowRecycledForAnotherOfferIsNoLongerHighlighted() {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView list = offerList(main);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        View detail = first.itemView.findViewById(R.id.layoutDetail);
        // The first row starts highlighted in light purple.
        assertEquals(main.getResources().getColor(R.color.bg_purple_light), ((ColorDrawable) detail.getBackground()).getColor());
        // Binding the same holder to position 3 reuses it for another offer, and the highlight
        // must be reset to white.
        list.getAdapter().bindViewHolder(first, 3);
        assertEquals(main.getResources().getColor(R.color.white), ((ColorDrawable) detail.getBackground()).getColor());
    }

    @Test
    public void aMarkerTapCentresTheMapOnItsOfferWhichComesFirstInTheList() throws Exception {
        startLoggedIn();
        MainActivity main = startHome();
        OfferDetails offer = ServerApiService.getServerApiOAuthUser(OfferDetails.class).getOffer(4);
        // Projects offer 4's position to screen pixels, so a touch there lands on its marker.
        Point p = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getGoogleMap().getProjection().toScreenLocation(offer.getLatLng());
        touch(main.findViewById(R.id.map), p.x, p.y);
        waitFor("the marker's offer first", () -> titles(offerList(main), R.id.jobTitle).indexOf(offer.getTitle()) == 0);
    }

    @Test
    public void aFailedSearchShowsNoResultsAndTheMaintenanceScreen() {
        startLoggedIn();
        MainActivity main = startHome();
        // From now on the server answers 503.
        server.setMaintenance(true);
        main.findViewById(R.id.itemOffers).performClick();
        waitFor("no results", () -> main.findViewById(R.id.emptyResults).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.loadingResults).getVisibility());
        // Index 1 is the second search: the first, made when Home opened, was answered normally,
        // and the one after the tap got 503.
        assertTrue(requests("GET /api/search?").get(1).endsWith(" 503"));
        assertEquals(MaintainanceModeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theEmptyPanelGoesWhenANewSearchFindsOffers() {
        deviceAt(48.8606, 2.3376);
        startLoggedIn();
        MainActivity main = startHome();
        waitFor("the offers around Paris", () -> ("7 " + main.getString(R.string.jobs_around_plural)).equals(text(main, R.id.jobCount)));
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getGoogleMap()
                .animateCamera(CameraUpdateFactory.newLatLng(new LatLng(46.0, -8.0)));
        // The camera has been moved to a point where the search finds no offers, which shows the
        // empty panel.
        waitFor("no offer at sea", () -> main.findViewById(R.id.emptyResults).getVisibility() == View.VISIBLE);
        // Recentring on the device, near the offers found earlier, must bring the rows back and
        // hide the empty panel.
        main.findViewById(R.id.btnMyLocation).performClick();
        waitFor("the rows again", () -> main.findViewById(R.id.results).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.emptyResults).getVisibility());
    }

    /** A company logo whose link the server once failed to give is asked for again at the next search. */
    @Test
    public void aLogoLinkThatFailedIsAskedForAgain() throws Exception {
        deviceAt(48.8606, 2.3376);
        startLoggedIn();
        MainActivity main = startHome();
        waitFor("the offers around Paris", () -> ("7 " + main.getString(R.string.jobs_around_plural)).equals(text(main, R.id.jobCount)));
        GoogleMap map = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getGoogleMap();
        // The count is taken before the camera moves, so the loop below can notice the new search.
        int searches = searches().size();
        // The search of the Champs-Élysées waits in the stand-in until the map has moved; its row
        // (Grand Magasin Rivoli, logo file 7) is drawn only once the stand-in refuses every call.
        synchronized (server) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8707, 2.305), 16));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polls for up to 2000 × 10 ms, that is 20 s, for the new search to be sent. The loop
        // asserts nothing itself; if the search never comes, the later waits fail instead.
        for (int i = 0; i < 2000 && searches().size() == searches; i++) {
            Thread.sleep(10);
        }
        // Maintenance makes the logo file request fail with 503.
        server.setMaintenance(true);
        waitForRequests("GET /api/file/7 503", 1);
        // The refusal reaches the app (on the main thread) before the next search shows the row.
        Field logoStatus = LogoListDownloader.class.getDeclaredField("logoStatus");
        logoStatus.setAccessible(true);
        waitFor("the refusal handled", () -> ((SparseArray<?>) logoStatus.get(LogoListDownloader.getInstance())).get(7) == null);
        server.setMaintenance(false);
        // A small camera move triggers another search, which must ask for file 7 again and this
        // time get it.
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(48.8708, 2.305)));
        waitForRequests("GET /api/file/7 200", 1);
    }

    @Test
    public void myLocationButtonCentresTheMapOnTheDevice() {
        deviceAt(48.8049, 2.1204);
        startLoggedIn();
        MainActivity main = startHome();
        // Before the button is tapped, searches follow the saved place, whose east bound lies
        // beyond 2.35, east of the device's longitude.
        waitFor("the saved place", () -> !searches().isEmpty() && lastBounds()[3] > 2.35);
        int searches = searches().size();
        main.findViewById(R.id.btnMyLocation).performClick();
        waitFor("the search around the device", () -> searches().size() > searches);
        double[] b = lastBounds();
        // The centre of west and east must be within 0.001 of the device longitude, and the device
        // latitude must lie between south and north.
        assertEquals(2.1204, (b[2] + b[3]) / 2, 0.001);
        assertTrue(b[0] > 48.8049 && b[1] < 48.8049);
    }
}
