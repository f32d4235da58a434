/*
 * Drives the offer detail screen end to end under Robolectric. A tap on a Home list row must start
 * the detail with the tapped offer's id and the ids of the whole list, and the detail built from
 * that intent must fill every field once its reference names, company and logo have loaded. Other
 * cases cover an offer stored without a position and a detail started with no extras, whose
 * bookmark tap sends no request. The last case follows the share, report-abuse and edit-criteria
 * actions to the intents they start. Each test logs in first, and screens built through the base
 * helpers are closed after it.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import fr.jallevik.R;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.ui.MainActivity;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;

/** The offer's detail: its fields, its company, share and report abuse. */
public class OfferDetailTest extends OfferTestBase {

    @Test
    public void aRowTapOpensTheOfferWithItsCompanyAndItsReferenceNames() {
        startLoggedIn();
        MainActivity main = startHome();
        RecyclerView list = offerList(main);
        // The row is found by the title it shows, not by its position, so the tap lands on
        // whichever laid-out child holds that offer; row fails the test at once if no child shows
        // it.
        tapRow(list, row(list, R.id.jobTitle, "Serveur / Serveuse en brasserie"));
        // The row's click can be handled after the touch events return, so nextStarted waits until
        // an intent has actually been queued.
        Intent intent = nextStarted(main);
        assertEquals(OfferDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 means a missing extra fails this check rather than passing by chance.
        assertEquals(1, intent.getIntExtra("OFFER_ID", 0));
        // containsAll lets the list carry the ids in any order, and extra ids do not fail it.
        assertTrue(intent.getIntegerArrayListExtra("OFFERS_ID").containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));

        // Robolectric only records a start and never launches the target, so the recorded intent
        // is replayed into a new activity here.
        OfferDetailActivity detail = start(OfferDetailActivity.class, intent);
        // The four reference names and the company description arrive after separate loads, so all
        // five views must be non-empty before any field is compared.
        waitFor("the names", () -> IntStream.of(R.id.offerEducationDegree, R.id.offerIndustry, R.id.offerContractType,
                R.id.offerWorkingTime, R.id.companyDescription).noneMatch(id -> text(detail, id).isEmpty()));
        assertEquals("Serveur / Serveuse en brasserie", text(detail, R.id.offerTitle));
        assertTrue(text(detail, R.id.offerDescription).startsWith("Au sein d'une équipe de 12 personnes"));
        // The newline in the expected text shows that line breaks in the description reach the
        // TextView unchanged.
        assertTrue(text(detail, R.id.offerDescription).contains("terrasse.\nPrise de commande"));
        assertEquals("From 22 to 25 k€", text(detail, R.id.offerSalary));
        // Only the part before the first comma is compared, so whatever the view adds after a
        // comma has no effect on the check.
        assertEquals("Café de la Gare - Paris", text(detail, R.id.companyName).split(",")[0]);
        assertTrue(text(detail, R.id.companyDescription).startsWith("Brasserie parisienne de 120 couverts.\nService"));
        assertEquals("CDI", text(detail, R.id.offerContractType));
        assertEquals("Temps plein", text(detail, R.id.offerWorkingTime));
        assertEquals("Restauration", text(detail, R.id.offerIndustry));
        assertEquals("CAP / BEP", text(detail, R.id.offerEducationDegree));
        assertEquals("1 to 3 years", text(detail, R.id.offerExperience));
        ImageView logo = (ImageView) detail.findViewById(R.id.companyLogo);
        // The logo loads asynchronously. It passes only when the drawable's class is
        // PicassoDrawable, so any other drawable set earlier keeps the wait going.
        waitFor("the logo", () -> logo.getDrawable() != null && logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void anOfferWithoutCoordinatesShowsAndABookmarkBeforeAnyOfferDoesNothing() {
        startLoggedIn();
        // The offer is in the store, as a first detail fetched it, but without its place's position.
        OfferDetails[] offer = new OfferDetails[1];
        // first() takes one emission of the fetch. The one-slot array holds it because a lambda
        // can only assign into an effectively final holder.
        OfferDataLayer.getInstance().fetchAndGet(1).first().subscribe(stored -> offer[0] = stored);
        waitFor("the stored offer", () -> offer[0] != null);
        // With its geometry cleared and saved back, the stored offer has no position when the
        // detail reads it, yet its title must still show.
        offer[0].getPlace().setGeometry(null);
        OfferDataLayer.getInstance().save(offer[0]);
        OfferDetailActivity detail = detail(1, 1, 2);
        assertEquals("Serveur / Serveuse en brasserie", text(detail, R.id.offerTitle));

        // The intent carries neither an offer id nor an id list.
        OfferDetailActivity none = start(OfferDetailActivity.class, new Intent(app(), OfferDetailActivity.class));
        none.findViewById(R.id.bookmarkIcon).performClick();
        // frames lets the pager's scroll settle before its page is read.
        frames((ViewPager) none.findViewById(R.id.viewPagerOffer));
        // The bookmark tap still moves the pager to item 1.
        assertEquals(1, ((ViewPager) none.findViewById(R.id.viewPagerOffer)).getCurrentItem());
        // The prefix catches a bookmark POST with any status, so the check fails if any such
        // request was sent at all.
        assertTrue(requests("POST /api/bookmark").isEmpty());
    }

    @Test
    public void shareSendsTheShareContentAndReportAbuseMailsTheCountrysAddress() {
        startLoggedIn();
        OfferDetailActivity detail = detail(1, 1, 2);
        detail.findViewById(R.id.shareIcon).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the next call
        // sees the start that follows it.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String content = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(content, content.startsWith("Café de la Gare is hiring: Serveur / Serveuse en brasserie in Paris"));
        // The shared text ends with the offer's path, built from id 1.
        assertTrue(content, content.endsWith("/offer/1"));

        // Idling the main looper runs any work the share click posted before the next click is
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.linkReportAbuse).performClick();
        // The mail intent is wrapped in a chooser, so the SENDTO intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // In a mailto Uri the scheme-specific part is the address itself.
        assertEquals("abuse-fr@jallevik.example", mail.getData().getSchemeSpecificPart());
        // The subject names the offer's id.
        assertEquals("Abuse report for offer 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.editCriteriasTextView).performClick();
        // Edit criteria starts a new screen and names the fragment to show in the "fragment"
        // extra, rather than changing fragments inside the detail.
        assertEquals("SearchPreferencesFragment", shadowOf(detail).getNextStartedActivity().getStringExtra("fragment"));
    }
}
