/*
 * Tests the identity editor reached from the profile CV: required names, a birth date from a date
 * dialog, an address that must come from a suggestion, social ids, and a gallery picture.
 * openEditor logs in, opens the CV, switches to edit mode and waits until the form holds the
 * profile's first name. It stores the CV controller in the cv field so tests can resume it after
 * the editor finishes. Results are checked on the CV screen and in the server's request log.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filterable;

import fr.jallevik.R;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Editing the identity and the picture, from the profile CV's edit triggers. */
public class EditUserTest extends ProfileTestBase {

    /**
     * Set by openEditor or directly by a test; resumed after the editor finishes so the saved
     * values can be read back.
     */
    private ActivityController<AddCustomCvActivity> cv;

    private EditUserActivity openEditor() {
        startLoggedIn();
        cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditUserActivity edit = open(cv, cv.get().findViewById(R.id.icEditFullname), EditUserActivity.class);
        // The form counts as loaded once the first name holds the profile's value.
        waitFor("the form", () -> "Jean".equals(field(edit, R.id.editTextFirstName).getText().toString()));
        return edit;
    }

    private static String suggestion(AutoCompleteTextView address) {
        // Converts the adapter's first item through its filter, giving the text the field would
        // take if that suggestion were picked.
        return ((Filterable) address.getAdapter()).getFilter().convertResultToString(address.getAdapter().getItem(0)).toString();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void namesRequiredThenBirthdateAddressAndSocialIdsSavedAndShownOnTheProfileCv() {
        EditUserActivity edit = openEditor();
        // An empty last name must block the submit: an error on the field and no PATCH anywhere in
        // the log.
        field(edit, R.id.editTextLastName).setText("");
        tap(edit.findViewById(R.id.buttonSubmit));
        assertNotNull(field(edit, R.id.editTextLastName).getError());
        assertFalse(server.getRequestLog().toString().contains("PATCH"));

        field(edit, R.id.editTextFirstName).setText("Jeanne");
        field(edit, R.id.editTextLastName).setText("Dupont");
        tap(edit.findViewById(R.id.editTextBirthdate));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1992, 2, 3);
        picker.findViewById(R.id.buttonSubmit).performClick();

        // The address is one of the suggestions for what was typed
        AutoCompleteTextView address = (AutoCompleteTextView) field(edit, R.id.editTextAddress);
        address.setText("Rivoli");
        // Waits until a suggestion exists and the first one converts to the full street address.
        waitFor("the suggestions", () -> address.getAdapter().getCount() > 0
                && suggestion(address).startsWith("12 Rue de Rivoli"));
        // The field takes the suggestion's own text, then the click listener is called for
        // position 0 with null views, as a tap on the first suggestion would.
        address.setText(suggestion(address));
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking a suggestion requests the place's details; settle lets that answer reach the
        // form before the submit.
        waitFor("the place", () -> server.getRequestLog().stream().anyMatch(l -> l.startsWith("GET /maps/api/place/details")));
        settle();

        field(edit, R.id.editTextTwitter).setText("jdupont75");
        field(edit, R.id.editTextGooglePlus).setText("112233");
        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved profile", edit::isFinishing);

        cv.resume();
        AddCustomCvActivity shown = cv.get();
        waitFor("the new name", () -> text(shown, R.id.fullNameTextView).equals("Jeanne Dupont"));
        // The expected age is computed from today in the same way, so the check holds on any day;
        // only whole years count.
        int age = Period.between(LocalDate.of(1992, 3, 3), LocalDate.now()).getYears();
        assertEquals(age + " years old", text(shown, R.id.ageTextView));
        assertEquals("12 Rue de Rivoli, 75004 Paris, France", text(shown, R.id.addressTextView));
        shown.findViewById(R.id.iconGooglePlus).performClick();
        // The saved id is appended to the profile URL that the icon opens.
        assertEquals("https://plus.google.com/u/0/112233", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileLoadedWhileTheEditorIsInTheBackgroundIsShownOnItsReturn() {
        startLoggedIn();
        cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        tap(cv.get().findViewById(R.id.icEditFullname));
        // Profile loads logged so far; a higher count later shows the editor's own request went
        // out.
        long loads = server.getRequestLog().stream().filter(l -> l.startsWith("GET /api/profile/me ")).count();
        // The user leaves the editor before its profile comes back
        ActivityController<EditUserActivity> edit = Robolectric.buildActivity(EditUserActivity.class,
                shadowOf(cv.get()).getNextStartedActivity()).create().start().resume().pause();
        waitFor("the profile sent", () -> server.getRequestLog().stream().filter(l -> l.startsWith("GET /api/profile/me ")).count() > loads);
        // The editor is still paused while the answer to its request is handled.
        settle();
        edit.resume();
        waitFor("the form", () -> "Jean".equals(field(edit.get(), R.id.editTextFirstName).getText().toString()));
    }

    @Test
    public void pictureFromTheGalleryIsUploadedAndShownOnTheProfileCv() {
        EditUserActivity edit = openEditor();
        // Tapping the picture opens a choice dialog; its gallery button starts an activity, and
        // that activity's intent is answered below.
        edit.findViewById(R.id.editProfilePictureLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChooseGalery).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering a stream for the picked URI lets the editor read those bytes as the picture.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2}));
        // The result is delivered as if the gallery returned the picked URI with RESULT_OK.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload is sent as a PATCH of the profile before any submit.
        waitFor("the upload", () -> server.getRequestLog().contains("PATCH /api/profile/me 200"));

        tap(edit.findViewById(R.id.buttonCancel));
        cv.resume();
        // The CV then fetches a stored file named from picked_, so the upload stays even though
        // the editor was cancelled.
        waitFor("the new picture", () -> server.getRequestLog().stream().anyMatch(l -> l.matches("GET /files/\\d+/picked_.* 200")));
    }
}
