package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.api.services.drive.model.File;

import com.dropbox.chooser.android.DbxChooser;

import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddCvTest extends ProfileTestBase {

    @Test
    public void dropboxFileBecomesACv() {
        MainActivity main = openCvList();
        main.findViewById(R.id.buttonAddCv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonAddCvDropbox).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(DbxChooser.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(DbxChooser.EXTRA_LINK, "http://127.0.0.1:18080/dl/lettre.pdf")
                .putExtra(DbxChooser.EXTRA_NAME, "lettre.pdf").putExtra(DbxChooser.EXTRA_SIZE, 1200L));

        waitFor("the new CV", () -> cvNames(main).size() == 2);
        assertEquals(Arrays.asList("CV-Jean-Dupont.pdf", "lettre.pdf"), cvNames(main));
        assertTrue(server.getRequestLog().contains("POST /api/cv 201"));
    }

    @Test
    public void googleDriveWordAndPdfFilesListedAndTappedFileBecomesACv() {
        MainActivity main = openCvList();
        shadowOf(AccountManager.get(main)).addAccount(new Account("jean.dupont@gmail.com", "com.google"));
        main.findViewById(R.id.buttonAddCv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAddCvGoogleDrive).performClick();
        Dialog drive = ShadowDialog.getLatestDialog();

        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "jean.dupont@gmail.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        ListView files = drive.findViewById(R.id.listViewResults);
        waitFor("the Drive files", () -> files.getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            titles.add(((File) files.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("CV Jean Dupont 2019.pdf", "Diplôme CAP.pdf", "Lettre de motivation.doc",
                "Resume Jean Dupont (EN).pdf"), titles);

        files.performItemClick(null, 2, 2);
        waitFor("the new CV", () -> cvNames(main).size() == 2);
        assertEquals("Lettre de motivation.doc", cvNames(main).get(1));
    }

    @Test
    public void cameraPhotoAndGalleryPictureAreUploadedAsCvs() {
        MainActivity main = openCvList();
        ContentResolver resolver = main.getContentResolver();
        main.findViewById(R.id.buttonAddCv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAddCvPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChooseCamera).performClick();

        // The camera app writes its photo where it was asked to
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(resolver).registerInputStream(photo, new ByteArrayInputStream(JPEG));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the photo CV", () -> cvNames(main).size() == 2);

        main.findViewById(R.id.buttonAddCv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAddCvPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChooseGalery).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(JPEG));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the gallery CV", () -> cvNames(main).size() == 3);
        assertEquals(2, server.getRequestLog().stream().filter(l -> l.equals("POST /api/cv 201")).count());
    }

    @Test
    public void linkedInProfileBecomesACvOnce() {
        MainActivity main = openCvList();
        main.findViewById(R.id.buttonAddCv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonAddCvLinkedIn).performClick();

        // The LinkedIn app signs the member in
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals("com.linkedin.android.auth.AUTHORIZE", signIn.getAction());
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("token", "li-token-jean"));

        waitFor("the LinkedIn CV", () -> cvNames(main).size() == 2);
        assertEquals(main.getString(R.string.cv_linkedin), cvNames(main).get(1));
        assertTrue(server.getRequestLog().contains("POST /api/social-register 200"));
        assertFalse(dialog.findViewById(R.id.buttonAddCvLinkedIn).isEnabled());
    }

    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0};
}
