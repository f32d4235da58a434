/*
 * Drives bookmarking and blacklisting of offers, both from a swipe on a Home row and from the
 * icons of the offer detail. Each test checks the requests logged by the server the tests run
 * against, what the screens show afterwards, and what the server now holds. The static helpers
 * read the signed-in user's bookmarks straight from the API, so assertions about the outcome do
 * not depend on any screen. Every test logs in and opens Home before it acts.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.Bookmarks;
import fr.jallevik.ui.MainActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** Bookmark (then apply now or later) and blacklist, from the Home list and from the detail. */
public class BookmarkBlacklistTest extends OfferTestBase {

    /**
     * Asks the server for the signed-in user's bookmarks on each call, so the result reflects
     * every change made so far.
     */
    static List<Bookmark> bookmarks() {
        return ServerApiService.getServerApiOAuthUser(Bookmarks.class).getBookmarks().getBookmarkList();
    }

    static List<Integer> bookmarkedOffers() {
        // Reduces each bookmark to its offer id, so a test can ask whether an offer such as 1 or 8
        // is bookmarked.
        return bookmarks().stream().map(bookmark -> bookmark.getOffer().getId()).collect(Collectors.toList());
    }

    static ViewPager rowPager(RecyclerView list, String title) {
        // Finds the row by its exact job title and returns the pager inside it. Swiping that pager
        // to page 0 bookmarks the offer, and swiping it to page 2 blacklists it.
        return (ViewPager) row(list, R.id.jobTitle, title).findViewById(R.id.viewPagerItemOffer);
    }

    @Test
    public void aRowSwipeBookmarksTheOfferThenOffersToApplyNowOrLater() {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView list = offerList(main);
        swipe(rowPager(list, "Serveur / Serveuse en brasserie"), 0);
        // The now-or-later dialog appears only after the bookmark has been created, so the test
        // waits for one 201 answer before it reads the dialog.
        waitForRequests("POST /api/bookmark 201", 1);
        AlertDialog nowOrLater = (AlertDialog) dialog();
        assertEquals(main.getString(R.string.now), nowOrLater.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, row(list, R.id.jobTitle, "Serveur / Serveuse en brasserie").findViewById(R.id.bookmarkIcon).getVisibility());
        // The negative button is the later choice: it closes the dialog without applying, and the
        // bookmark stays on the server, as the next two assertions show.
        nowOrLater.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(nowOrLater.isShowing());
        assertTrue(bookmarkedOffers().contains(1));
    }

    @Test
    public void aRowSwipeHidesTheOfferAfterAFirstConfirmationAndLaterSearchesLeaveItOut() {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView list = offerList(main);
        swipe(rowPager(list, "Serveur / Serveuse en brasserie"), 2);
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.confirm_blacklist), question());
        tap(confirm, R.id.buttonConfirm);
        waitForRequests("POST /api/blacklist 201", 1);
        // The count drops by one as soon as the blacklist is accepted, and the row leaves the list
        // at once, without a new search.
        assertEquals("6 " + main.getString(R.string.jobs_around_plural), text(main, R.id.jobCount));
        assertFalse(titles(list, R.id.jobTitle).contains("Serveur / Serveuse en brasserie"));

        // The new first row is taken after the first removal, so it is a different offer from the
        // hidden one.
        String second = titles(list, R.id.jobTitle).get(0);
        swipe(rowPager(list, second), 2);
        waitForRequests("POST /api/blacklist 201", 2);
        // The second blacklist sends its request without a new confirmation: dialog() still
        // returns the first dialog, so the question is asked only once.
        assertSame(confirm, dialog());
        assertEquals("5 " + main.getString(R.string.jobs_around_plural), text(main, R.id.jobCount));

        // Tapping Offers starts a fresh search. The search count taken just before lets the wait
        // tell the new search from the older ones.
        main.findViewById(R.id.itemOffers).performClick();
        int searches = HomeTest.searches().size();
        waitFor("a new search", () -> HomeTest.searches().size() > searches && text(main, R.id.jobCount).startsWith("5 "));
        assertFalse(titles(offerList(main), R.id.jobTitle).contains(second));
    }

    @Test
    public void detailIconsBookmarkThenLaterMovesOnAndBlacklistAsksFirstThenMovesOn() {
        startLoggedIn();
        startHome(); // stays behind, without the Lyon offers (as under a push's detail)
        // The detail is opened on offer 8 within the sequence 8, 9, 10. The later choice then
        // moves on to the next offer, 9.
        OfferDetailActivity detail = detail(8, 8, 9, 10);
        detail.findViewById(R.id.bookmarkIcon).performClick();
        frames((ViewPager) detail.findViewById(R.id.viewPagerOffer));
        waitForRequests("POST /api/bookmark 201", 1);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Moving on starts the next detail and finishes the current one.
        Intent next = nextStarted(detail);
        assertEquals(9, next.getIntExtra("OFFER_ID", 0));
        assertTrue(detail.isFinishing());
        assertTrue(bookmarkedOffers().contains(8));

        // From offer 10, the last in the sequence, the detail moves on to offer 8 after the
        // blacklist, so the next offer wraps round to the start.
        detail = detail(10, 8, 9, 10);
        detail.findViewById(R.id.blacklistIcon).performClick();
        frames((ViewPager) detail.findViewById(R.id.viewPagerOffer));
        // From the detail, the blacklist icon asks the same confirmation question as a row swipe
        // does.
        assertEquals(detail.getString(R.string.confirm_blacklist), question());
        tap(dialog(), R.id.buttonConfirm);
        waitForRequests("POST /api/blacklist 201", 1);
        assertEquals(8, nextStarted(detail).getIntExtra("OFFER_ID", 0));
    }
}
