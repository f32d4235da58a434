/*
 * Tests applying to an offer from its detail screen or the offer list, using OfferTestBase helpers
 * to open details, swipe rows and wait for requests. Bookmarking leads to an apply-now-or-later
 * dialog. Its positive button either opens the apply dialog with a CV or, for a redirection offer,
 * sends the application directly. Results are read from the info dialog, toasts and the server's
 * list of applications. Two tests swap the thread's uncaught-exception handler to collect any
 * crash from background errors, restore it in finally, and assert that nothing was collected.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dropbox.chooser.android.DbxChooser;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.api.model.ApplicationRedirectionBody;
import fr.jallevik.api.model.ApplicationStandardBody;
import fr.jallevik.api.model.Applications;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.application.ApplyDialog;
import fr.jallevik.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit.mime.TypedFile;

import server.ApiServer;

/** Apply now (after a bookmark): with a CV, by redirection, already applied, without a CV. */
public class ApplyTest extends OfferTestBase {

    /** The CV the stand-in keeps for the user's application to the offer. */
    static String appliedCv(int offerId) {
        // Asks the server for the logged-in user's applications and returns the CV id of the one
        // for offerId. get() throws NoSuchElementException when there is none.
        return ServerApiService.getServerApiOAuthUser(Applications.class).getApplications().getApplicationList().stream()
                .filter(application -> application.getOffer().getId() == offerId).findFirst().get().getCv().getId();
    }

    /** The detail's bookmark icon, then "now" in the dialog that follows. */
    static void bookmarkThenNow(OfferDetailActivity detail) {
        detail.findViewById(R.id.bookmarkIcon).performClick();
        // Lets the offer pager draw its frames before the dialog's button is used.
        frames((ViewPager) detail.findViewById(R.id.viewPagerOffer));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The text of the information dialog, once shown. */
    static String info() {
        // The current dialog counts as the info dialog only once it has infoTextView; until then
        // dialog() may still be an earlier one.
        waitFor("the information", () -> dialog().findViewById(R.id.infoTextView) != null);
        return text(dialog(), R.id.infoTextView);
    }

    /** The apply dialog, once it shows the CV it will send. */
    static Dialog applyDialogShowing(String cv) {
        Dialog apply = dialog();
        // The CV field is filled after the CV list loads, so this wait also shows which CV will be
        // sent.
        waitFor("the CV", () -> text(apply, R.id.editTextResume).equals(cv));
        return apply;
    }

    @Test
    public void aStandardOfferIsSentWithTheFirstCvShown() throws Exception {
        startLoggedIn();
        // A second CV, which the user drags first in the CV list.
        File file = new File(app().getCacheDir(), "CV-Jean-2.pdf");
        // The file only needs a PDF header to be uploaded.
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        // The upload blocks on the test thread before Home starts, so the server already holds two
        // CVs.
        Cv second = ServerApiService.getServerApiOAuthUser(Cv.class).createCv(new TypedFile("multipart/form-data", file), "file").toBlocking().first();
        MainActivity main = startHome();
        main.findViewById(R.id.itemProfile).performClick();
        // The profile's CV list must show both files before the order is saved.
        waitFor("the CV list", () -> main.findViewById(R.id.resumeRecyclerView) != null && titles(((UltimateRecyclerView)
                main.findViewById(R.id.resumeRecyclerView)).mRecyclerView, R.id.cvName).containsAll(Arrays.asList("CV-Jean-Dupont.pdf", "CV-Jean-2.pdf")));
        // The saved order is CV ids joined by ";", with the new CV first, followed by 301, the CV
        // id the already-applied test sends.
        PreferenceUtil.savePreference(app(), "cv_order", second.getId() + ";301");

        OfferDetailActivity detail = detail(3, 3, 5);
        bookmarkThenNow(detail);
        Dialog apply = applyDialogShowing("CV-Jean-2.pdf");
        assertEquals("Vendeur en boulangerie (week-end)", text(apply, R.id.textViewPostTitle));
        apply.findViewById(R.id.buttonApply).performClick();
        // A standard offer sends one application, which the server answers with 201.
        waitForRequests("POST /api/application 201", 1);
        assertEquals(detail.getString(R.string.apply_send_to_recruiter), info());
        // The CV the server kept is the one listed first, not the older one.
        assertEquals(second.getId(), appliedCv(3));
        tap(dialog(), R.id.buttonClose);
        // Closing the info dialog starts the detail of the next offer, with OFFER_ID 5.
        assertEquals(5, nextStarted(detail).getIntExtra("OFFER_ID", 0));
    }

    @Test
    public void aRedirectionOfferFromTheListSendsTheOfferAloneAndTheUserGetsAMail() {
        startLoggedIn();
        MainActivity main = startHome();
        // The swipe bookmarks the row's offer, which the POST /api/bookmark then confirms.
        swipe(BookmarkBlacklistTest.rowPager(offerList(main), "Conseiller de vente - Rayon maison"), 0);
        waitForRequests("POST /api/bookmark 201", 1);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRequests("POST /api/application 201", 1);
        assertEquals(main.getString(R.string.email_sent_to_you_with_application_infos), info());
        // A redirection application carries no CV id.
        assertEquals(null, appliedCv(6));
        ApiServer.Mail mail = server.getOutbox().get(server.getOutbox().size() - 1);
        assertEquals(EMAIL, mail.to);
        // Instead of a CV, the server mails the user about the offer, with its title in the
        // subject.
        assertTrue(mail.subject.contains("Conseiller de vente - Rayon maison"));
    }

    @Test
    public void anAlreadyAppliedAnswerReachingAHomeInTheBackgroundEndsNothing() {
        startLoggedIn();
        MainActivity main = startHome();
        // Meanwhile the user applies to it from another device.
        ServerApiService.getServerApiOAuthUser(Application.class).createApplication(new ApplicationRedirectionBody(6)).toBlocking().first();
        swipe(BookmarkBlacklistTest.rowPager(offerList(main), "Conseiller de vente - Rayon maison"), 0);
        waitFor("apply now or later", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        // As on a device, an error that the main loop cannot hand on ends the app.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught errors go into the list instead of the thread's own handler, which finally
        // restores.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The user leaves Home before the answer comes.
            synchronized (server) {
                ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The click and the pause both run while holding the server object's lock. The 409
                // is awaited only after the lock is released.
                screen(main).pause();
            }
            waitForRequests("POST /api/application 409", 1);
            // Runs what the late answer posted to the main loop, where a crash would be raised.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(device);
        }
        // The late 409 reaching a paused Home must raise nothing.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void anOfferAlreadyAppliedToIsToldBeforeAndByTheServer() {
        startLoggedIn();
        OfferDetailActivity detail = detail(2, 2, 3);
        bookmarkThenNow(detail);
        // For this offer the already-applied message comes right after "now", without an apply
        // dialog.
        assertEquals(detail.getString(R.string.you_have_already_applied_to_this_offer), info());

        detail = detail(4, 4, 5);
        // Meanwhile the user applies to it from another device.
        ServerApiService.getServerApiOAuthUser(Application.class).createApplication(new ApplicationStandardBody(4, "301")).toBlocking().first();
        bookmarkThenNow(detail);
        applyDialogShowing("CV-Jean-Dupont.pdf").findViewById(R.id.buttonApply).performClick();
        waitForRequests("POST /api/application 409", 1);
        assertEquals(detail.getString(R.string.you_have_already_applied_to_this_offer), info());
    }

    /** A dialog given no listener: a failed apply is told, and a failed new CV ends its progress. */
    @Test
    public void withoutAListenerAFailedApplyOrCvIsToldInTheDialog() {
        startLoggedIn();
        OfferDetailActivity detail = detail(4, 4, 5);
        // The listener argument is null.
        new ApplyDialog(detail, ServerApiService.getServerApiOAuthUser(OfferDetails.class).getOffer(4), null).show();
        Dialog apply = applyDialogShowing("CV-Jean-Dupont.pdf");
        // With maintenance on, the server fails requests, so the apply ends in the error toast and
        // the new CV gets a 503.
        server.setMaintenance(true);
        apply.findViewById(R.id.buttonApply).performClick();
        waitFor("the error", () -> detail.getString(R.string.error_applying_job).equals(ShadowToast.getTextOfLatestToast()));

        // What the main thread could not handle would end the app.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            apply.findViewById(R.id.buttonAddCvDropbox).performClick();
            // The chooser's result carries a file name and a link, which the dialog sends as a new
            // CV.
            shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra(DbxChooser.EXTRA_NAME, "lettre.pdf").putExtra(DbxChooser.EXTRA_LINK, "http://127.0.0.1:18080/dl/lettre.pdf"));
            waitForRequests("POST /api/cv 503", 1);
            // The 503 must hide the progress view even though no listener was given.
            waitFor("the progress ended", () -> apply.findViewById(R.id.progressView).getVisibility() == View.GONE);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void withoutACvChoosingOneTellsNoCvYet() {
        // A seeded user who has no CV.
        startLoggedInAs(MARIE);
        OfferDetailActivity detail = detail(1, 1, 2);
        bookmarkThenNow(detail);
        Dialog apply = dialog();
        waitForRequests("GET /api/cv 200", 1);
        // Runs the CV list's answer on the main loop before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        apply.findViewById(R.id.editTextResume).performClick();
        // The toast is read right away, because the tap handles the empty list before it returns.
        assertEquals(detail.getString(R.string.no_cv_yet), ShadowToast.getTextOfLatestToast());
    }
}
