/*
 * Covers the Applications screen opened from the drawer. It is a pager with two tabs, one listing
 * the offers applied to and one listing bookmarks, and each row opens the offer detail in a
 * matching mode. list() finds a tab's recycler among the pager's child fragments, and bookmarks()
 * opens the screen, selects the bookmarks tab and waits for the given titles. Some tests change
 * server data through the API behind the app's back. Others hold the server's lock to delay
 * answers, or restore a fragment in a new process to check that a pending removal is sent again.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationStandardBody;
import fr.jallevik.api.model.Applications;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.BookmarkBlackListRequestBody;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.application.ApplicationListAdapter;
import fr.jallevik.ui.application.ApplicationListFragment;
import fr.jallevik.ui.application.BookmarkListAdapter;
import fr.jallevik.ui.application.BookmarkListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** My applications and my bookmarks (drawer "Applications", two tabs). */
public class MyApplicationsTest extends OfferTestBase {

    static RecyclerView list(MainActivity main, Class<? extends Fragment> tab) {
        // The container holds the pager fragment, and the tab fragments are its children.
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Fragment> pages = pager.getChildFragmentManager().getFragments();
        // A null fragment list is treated like an empty one, so the method returns null instead of
        // throwing.
        for (Fragment fragment : pages != null ? pages : Collections.<Fragment>emptyList()) {
            // A tab whose view has not been created yet is skipped. Callers then get null and keep
            // waiting.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                // The wrapping UltimateRecyclerView exposes the inner RecyclerView as
                // mRecyclerView.
                return ((UltimateRecyclerView) fragment.getView().findViewById(R.id.applyRecyclerView)).mRecyclerView;
            }
        }
        return null;
    }

    /** The drawer's Applications, on the bookmarks tab once both lists are there. */
    static RecyclerView bookmarks(MainActivity main, String... titles) {
        // Clicks the drawer item on every call, so the helper also works after the user has left
        // the screen.
        main.findViewById(R.id.itemApplications).performClick();
        waitFor("the tabs", () -> list(main, ApplicationListFragment.class) != null && list(main, BookmarkListFragment.class) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab at index 1 has been selected, and its recycler is the bookmark list.
        RecyclerView bookmarks = list(main, BookmarkListFragment.class);
        // containsAll lets a caller wait for only some titles. With no titles given, it returns at
        // once.
        waitFor("the bookmarks", () -> titles(bookmarks, R.id.bookmarkTitle).containsAll(Arrays.asList(titles)));
        return bookmarks;
    }

    @Test
    public void theTabsListTheOffersAppliedToAndBookmarkedWhoseTapOpensTheirDetailInItsMode() {
        startLoggedIn();
        MainActivity main = startHome();
        View bookmark = row(bookmarks(main, "Chef de rang"), R.id.bookmarkTitle, "Chef de rang");
        // The company line fills in after the title, so it is waited for separately.
        waitFor("the company", () -> text(bookmark, R.id.bookmarkCompany).contains(" - Paris"));
        assertTrue(text(bookmark, R.id.bookmarkDate).matches("Added on \\d\\d/\\d\\d/\\d{4}"));
        bookmark.findViewById(R.id.layoutItemBookmark).performClick();
        Intent bookmarked = nextStarted(main);
        // The bookmark row opens offer 7 in bookmarked mode. It also passes the id of the bookmark
        // itself, which matches the server's first bookmark.
        assertEquals(7, bookmarked.getIntExtra("OFFER_ID", 0));
        assertEquals(OfferDetailActivity.MODE_BOOKMARKED, bookmarked.getIntExtra("MODE", 0));
        assertEquals((int) BookmarkBlacklistTest.bookmarks().get(0).getId(), bookmarked.getIntExtra("BOOKMARK_ID", 0));

        RecyclerView applications = list(main, ApplicationListFragment.class);
        // Waits until there is exactly one application row and its company line has been filled
        // in.
        waitFor("the application's offer and company", () -> applications.getChildCount() == 1
                && text(applications.getChildAt(0), R.id.applicationCompany).startsWith("Boulangerie Martin - Paris"));
        View application = applications.getChildAt(0);
        assertEquals("Boulanger / Boulangère", text(application, R.id.applicationTitle));
        assertTrue(text(application, R.id.applicationDate).matches("Applied on \\d\\d/\\d\\d/\\d{4}"));
        application.findViewById(R.id.layoutItemApply).performClick();
        Intent applied = nextStarted(main);
        assertEquals(2, applied.getIntExtra("OFFER_ID", 0));
        assertEquals(OfferDetailActivity.MODE_APPLIED, applied.getIntExtra("MODE", 0));
        // Opening the detail in applied mode hides the bottom toolbar.
        assertEquals(View.GONE, start(OfferDetailActivity.class, applied).findViewById(R.id.bottomToolbar).getVisibility());
    }

    @Test
    public void theTabsLeaveNoPageBehindWhenTheUserLeavesThem() {
        startLoggedIn();
        MainActivity main = startHome();
        bookmarks(main, "Chef de rang");
        main.findViewById(R.id.itemOffers).performClick();
        // viewPagerApply disappearing means Home has replaced the Applications screen.
        waitFor("Home", () -> main.findViewById(R.id.viewPagerApply) == null);
        // No bookmark list fragment may stay added after leaving. The second bookmarks() call then
        // checks that the screen builds again.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof BookmarkListFragment && fragment.isAdded()));
        bookmarks(main, "Chef de rang");
    }

    /** A row shown again for another item keeps it when the offer of the item it showed before comes late. */
    @Test
    public void aReusedRowIsNotOverwrittenByTheLateOfferOfItsFormerItem() throws Exception {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView bookmarks = bookmarks(main, "Chef de rang");
        RecyclerView applications = list(main, ApplicationListFragment.class);
        waitFor("the application", () -> titles(applications, R.id.applicationTitle).equals(Collections.singletonList("Boulanger / Boulangère")));
        List<Bookmark> shownBookmarks = BookmarkBlacklistTest.bookmarks();
        List<Application> shownApplications = ServerApiService.getServerApiOAuthUser(Applications.class).getApplications().getApplicationList();
        // Offers the app has not fetched yet, bookmarked and applied to from another device.
        Bookmark lateBookmark = ServerApiService.getServerApiOAuthUser(Bookmark.class).createBookmark(new BookmarkBlackListRequestBody(12)).toBlocking().first();
        // toBlocking().first() waits for the server's answer, so both late items exist before the
        // lists are touched.
        Application lateApplication = ServerApiService.getServerApiOAuthUser(Application.class).createApplication(new ApplicationStandardBody(16, "301")).toBlocking().first();
        BookmarkListAdapter bookmarkAdapter = (BookmarkListAdapter) bookmarks.getAdapter();
        ApplicationListAdapter applicationAdapter = (ApplicationListAdapter) applications.getAdapter();
        // While the lock is held, binding the late items makes their rows ask for offers 12 and
        // 16, and those requests stay unanswered. The lists are then set back to the items already
        // shown, so the same rows are reused for other items.
        synchronized (server) {
            // The stand-in answers no request while held: the late offers are still on their way.
            bookmarkAdapter.setList(Collections.singletonList(lateBookmark));
            applicationAdapter.setList(Collections.singletonList(lateApplication));
            // Idling for 100 ms lets the rows bind, which starts the offer requests for the late
            // items.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bookmarkAdapter.setList(shownBookmarks);
            applicationAdapter.setList(shownApplications);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<OfferDetails> stored = Collections.synchronizedList(new ArrayList<>());
        // Subscribing to offers 12 and 16 through the data layer waits until both have been
        // loaded, which means the late answers have been delivered.
        OfferDataLayer.getInstance().get(12).mergeWith(OfferDataLayer.getInstance().get(16)).subscribe(stored::add);
        waitFor("the late offers", () -> stored.size() == 2);
        // Ten rounds of 20 ms main-looper idling plus 20 ms of real sleep give any late callback
        // time to reach the rows before the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Each row must still show only its current item.
        assertEquals(Collections.singletonList("Chef de rang"), titles(bookmarks, R.id.bookmarkTitle));
        assertEquals(Collections.singletonList("Boulanger / Boulangère"), titles(applications, R.id.applicationTitle));
    }

    @Test
    public void aRowSwipeRemovesTheBookmarkAfterAFirstConfirmation() {
        startLoggedIn();
        // Also bookmarked from another device.
        ServerApiService.getServerApiOAuthUser(Bookmark.class).createBookmark(new BookmarkBlackListRequestBody(1)).toBlocking().first();
        // Offer 1 has been bookmarked on the server, so the list opens with two rows.
        MainActivity main = startHome();
        RecyclerView bookmarks = bookmarks(main, "Chef de rang", "Serveur / Serveuse en brasserie");
        // Page 0 of the row pager removes the bookmark, and the first removal asks for
        // confirmation.
        swipe((ViewPager) row(bookmarks, R.id.bookmarkTitle, "Chef de rang"), 0);
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.confirm_delete_favorite), question());
        tap(confirm, R.id.buttonConfirm);
        waitForRequests("DELETE /api/bookmark/", 1);
        waitFor("the other bookmark alone", () -> Collections.singletonList("Serveur / Serveuse en brasserie")
                .equals(titles(bookmarks, R.id.bookmarkTitle)));

        // Page 2 removes too. Because confirmation was already given, the request goes out without
        // a new dialog.
        swipe((ViewPager) row(bookmarks, R.id.bookmarkTitle, "Serveur / Serveuse en brasserie"), 2);
        waitForRequests("DELETE /api/bookmark/", 2);
        assertSame(confirm, dialog());
        waitFor("no bookmark", () -> titles(bookmarks, R.id.bookmarkTitle).isEmpty());
        // The server holds no bookmark afterwards.
        assertTrue(BookmarkBlacklistTest.bookmarkedOffers().isEmpty());
    }

    /** The process dies while a bookmark's removal is sent: the restored screen sends it again. */
    @Test
    public void aRemovalRunningWhenTheProcessDiesIsSentAgain() {
        startLoggedIn();
        MainActivity main = startHome();
        int bookmarkId = BookmarkBlacklistTest.bookmarks().get(0).getId();
        RecyclerView bookmarks = bookmarks(main, "Chef de rang");
        swipe((ViewPager) row(bookmarks, R.id.bookmarkTitle, "Chef de rang"), 0);
        // The confirmation starts the DELETE, and the fragment is restored in a new process right
        // away, without waiting for the answer.
        dialog().findViewById(R.id.buttonConfirm).performClick();
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.container);
        restoredInANewProcess((BookmarkListFragment) pager.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BookmarkListFragment).findFirst().get());
        // Expects two DELETEs for the same id, one from the original fragment and one from the
        // restored one. The trailing space anchors the id, so for example 1 cannot match 12.
        waitForRequests("DELETE /api/bookmark/" + bookmarkId + " ", 2);
    }

    @Test
    public void aLeftSwipeOfTheDetailInBookmarkModeRemovesTheBookmarkAndTheListFollows() {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView bookmarks = bookmarks(main, "Chef de rang");
        row(bookmarks, R.id.bookmarkTitle, "Chef de rang").findViewById(R.id.layoutItemBookmark).performClick();
        OfferDetailActivity detail = start(OfferDetailActivity.class, nextStarted(main));
        waitFor("the offer", () -> text(detail, R.id.offerTitle).equals("Chef de rang"));
        // In bookmarked mode, page 2 of the detail pager removes the bookmark without waiting for
        // a dialog here.
        swipe((ViewPager) detail.findViewById(R.id.viewPagerOffer), 2);
        waitForRequests("DELETE /api/bookmark/", 1);
        waitFor("the detail closed", detail::isFinishing);
        // An item count of 0 shows that the list reloaded from the server after the detail closed.
        waitFor("the list reloaded", () -> bookmarks.getAdapter().getItemCount() == 0);
    }
}
