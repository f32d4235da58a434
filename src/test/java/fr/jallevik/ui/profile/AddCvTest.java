/*
 * Covers each way the add-CV dialog brings in a file: a Dropbox pick, a Google Drive file, a
 * camera photo or gallery picture, a LinkedIn profile, and the custom-CV screen. Robolectric
 * records each outside app that the dialog starts. The test answers it with receiveResult, as that
 * app would, then waits for the CV list or the server log to show the outcome. Also checked: an
 * upload refused during maintenance, a CV added from an offer's apply dialog becoming the one
 * chosen there, and cancelled sources or another account's LinkedIn adding nothing.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.chooser.android.DbxChooser;
import com.google.api.services.drive.model.File;

import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.maintainance.MaintainanceModeActivity;
import fr.jallevik.ui.offer.OfferDetailActivity;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Each source of the add dialog ends in a new CV on the list. */
public class AddCvTest extends ProfileTestBase {

    /**
     * These bytes are served as the picture's content for both the camera and the gallery uploads.
     */
    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0};

    /** Opens the add dialog and taps a source; gives the dialog. */
    private static Dialog source(MainActivity main, int button) {
        tap(main.findViewById(R.id.buttonAddCv));
        // The latest dialog is the add dialog the button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The source button starts its outside app; the caller answers that start with a result.
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void dropboxFileBecomesACv() {
        MainActivity main = openCvList();
        addDropboxCv(main, "lettre.pdf");
        // The existing CV is kept first and the new one follows it.
        assertEquals(Arrays.asList("CV-Jean-Dupont.pdf", "lettre.pdf"), cvNames(main));
        assertTrue(server.getRequestLog().contains("POST /api/cv 201"));
    }

    @Test
    public void refusedUploadHidesTheDialogsProgress() {
        MainActivity main = openCvList();
        Dialog dialog = source(main, R.id.buttonAddCvDropbox);
        // Maintenance is turned on after the chooser starts but before its result, so the upload
        // is the request that meets it.
        server.setMaintenance(true);
        // The result extras give the file's name and link, as the Dropbox chooser returns them.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(DbxChooser.EXTRA_NAME, "lettre.pdf").putExtra(DbxChooser.EXTRA_LINK, "http://127.0.0.1:18080/dl/lettre.pdf"));
        // peekNextStartedActivity leaves the intent queued, so the next line can take it and check
        // it.
        waitFor("the maintenance screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MaintainanceModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The dialog's progress view is hidden again even though the upload was refused.
        assertEquals(View.GONE, dialog.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void createMyResumeOpensTheProfileCv() {
        MainActivity main = openCvList();
        source(main, R.id.buttonCreateCustomCv);
        assertEquals(AddCustomCvActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cvAddedInsideTheApplyDialogIsPreselected() {
        startLoggedIn();
        // The offer is opened as from a notification, with only its id and the mode.
        Intent push = new Intent(app(), OfferDetailActivity.class).putExtra(OfferDetailActivity.PARAM_OFFER_ID, 1)
                .putExtra(OfferDetailActivity.PARAM_MODE, OfferDetailActivity.MODE_NOTIFICATION);
        // The activity is built directly from that intent and set up.
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, push).setup().get();
        waitFor("the offer", () -> !text(offer, R.id.offerTitle).isEmpty());
        // The bookmark page, the pager's frames drawn until it settles there
        tap(offer.findViewById(R.id.bookmarkIcon));
        // At most 40 steps of 50 ms each, driving the pager's scroll by hand, stop as soon as a
        // dialog appears.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            offer.findViewById(R.id.viewPagerOffer).computeScroll();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button leads to the apply dialog, which is now the latest dialog.
        Dialog apply = ShadowDialog.getLatestDialog();
        // Once the CVs load, the apply dialog preselects the existing CV.
        waitFor("the CVs", () -> text(apply.getWindow().getDecorView(), R.id.editTextResume).equals("CV-Jean-Dupont.pdf"));

        apply.findViewById(R.id.buttonAddCvDropbox).performClick();
        // The chooser was started by the offer screen, so its result is delivered to that
        // activity.
        shadowOf(offer).receiveResult(shadowOf(offer).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(DbxChooser.EXTRA_NAME, "lettre.pdf").putExtra(DbxChooser.EXTRA_LINK, "http://127.0.0.1:18080/dl/lettre.pdf"));
        // The new CV replaces the old one as the apply dialog's choice.
        waitFor("the new CV chosen", () -> text(apply.getWindow().getDecorView(), R.id.editTextResume).equals("lettre.pdf"));
    }

    @Test
    public void googleDriveWordAndPdfFilesListedAndTappedFileBecomesACv() {
        MainActivity main = openCvList();
        // The account must exist in the AccountManager shadow before the Google Drive source is
        // picked.
        shadowOf(AccountManager.get(main)).addAccount(new Account("jean.dupont@gmail.com", "com.google"));
        source(main, R.id.buttonAddCvGoogleDrive);
        Dialog drive = ShadowDialog.getLatestDialog();
        // The account picker's answer gives that account's name and type.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "jean.dupont@gmail.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        ListView files = (ListView) drive.findViewById(R.id.listViewResults);
        // The result list becomes visible once the Drive listing arrives; its adapter holds Drive
        // File items.
        waitFor("the Drive files", () -> files.getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            titles.add(((File) files.getAdapter().getItem(i)).getTitle());
        }
        // Exactly these four titles are listed, in this order.
        assertEquals(Arrays.asList("CV Jean Dupont 2019.pdf", "Diplôme CAP.pdf", "Lettre de motivation.doc",
                "Resume Jean Dupont (EN).pdf"), titles);

        // Position 2 is the third title, the .doc file; the view is null because only the position
        // and id are passed on.
        files.performItemClick(null, 2, 2);
        // The new CV is appended after the existing one.
        waitFor("the new CV", () -> cvNames(main).size() == 2);
        assertEquals("Lettre de motivation.doc", cvNames(main).get(1));
    }

    @Test
    public void cameraPhotoAndGalleryPictureAreUploadedAsCvs() {
        MainActivity main = openCvList();
        source(main, R.id.buttonAddCvPicture);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChooseCamera).performClick();
        // The camera app writes its photo where it was asked to
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bytes are registered at the EXTRA_OUTPUT Uri the camera intent carried, so reading
        // that Uri returns them.
        shadowOf(main.getContentResolver()).registerInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(JPEG));
        // The camera result has no data, since the photo is found at the output Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the photo CV", () -> cvNames(main).size() == 2);

        source(main, R.id.buttonAddCvPicture);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChooseGalery).performClick();
        // A gallery pick returns a content Uri as the result's data.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(JPEG));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the gallery CV", () -> cvNames(main).size() == 3);
        // Exactly two created-CV posts: one for the photo and one for the gallery picture.
        assertEquals(2, server.getRequestLog().stream().filter(l -> l.equals("POST /api/cv 201")).count());
    }

    @Test
    public void linkedInProfileBecomesACvOnce() {
        MainActivity main = openCvList();
        Dialog dialog = source(main, R.id.buttonAddCvLinkedIn);
        // The LinkedIn app signs the member in
        Intent signIn = shadowOf(main).getNextStartedActivity();
        // Sign-in is asked of the LinkedIn app through this action.
        assertEquals("com.linkedin.android.auth.AUTHORIZE", signIn.getAction());
        // The result carries the token extra for the profile.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("token", "li-token-jean"));

        waitFor("the LinkedIn CV", () -> cvNames(main).size() == 2);
        assertEquals(main.getString(R.string.cv_linkedin), cvNames(main).get(1));
        // The log shows the social register call behind the new CV.
        assertTrue(server.getRequestLog().contains("POST /api/social-register 200"));
        // The LinkedIn button is disabled afterwards, so the profile cannot be added a second
        // time.
        assertFalse(dialog.findViewById(R.id.buttonAddCvLinkedIn).isEnabled());
    }

    @Test
    public void cancelledSourcesAddNothingAndAnotherAccountsLinkedInIsRefused() {
        MainActivity main = openCvList();
        source(main, R.id.buttonAddCvDropbox);
        // The Dropbox pick is cancelled with no data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        source(main, R.id.buttonAddCvGoogleDrive);
        Dialog drive = ShadowDialog.getLatestDialog();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Cancelling the account picker also closes the Drive dialog.
        assertFalse(drive.isShowing());

        // Claire's LinkedIn belongs to Claire's account
        source(main, R.id.buttonAddCvLinkedIn);
        // This token belongs to a different account.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("token", "li-token-claire"));
        TextView bar = (TextView) main.findViewById(R.id.messageBar);
        // The refusal text appears in the main screen's message bar.
        waitFor("the refusal", () -> main.getString(R.string.error_regular_account_exists).equals(bar.getText().toString()));
        assertEquals(Arrays.asList("CV-Jean-Dupont.pdf"), cvNames(main));
        // The log's whole toString is searched, so any CV post line, whatever its status, fails
        // this check.
        assertFalse(server.getRequestLog().toString().contains("POST /api/cv"));
    }
}
