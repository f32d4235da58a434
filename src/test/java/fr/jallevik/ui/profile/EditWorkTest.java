/*
 * Tests the work experience editor opened from the profile CV and provides field lookup, a month
 * picker and address picking, which the education test reuses. The add test walks the form's
 * checks in order: a required title, an end month that must come after the start, and an address
 * that must be a picked suggestion rather than typed text. Only after those does it let the POST
 * through. The work is then reopened from its row and retitled, and another test lets a load
 * finish while the editor is paused.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.Spinner;

import fr.jallevik.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing a work experience from the profile CV. */
public class EditWorkTest extends ProfileTestBase {

    @Test
    public void workAddedWithItsRulesThenEditedFromItsRow() {
        openCvList();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditWorkActivity add = open(cv, cv.get().findViewById(R.id.icAddWork), EditWorkActivity.class);

        // Submitting the empty form must flag the title.
        tap(add.findViewById(R.id.buttonSubmit));
        assertNotNull(field(add, R.id.editTextTitle).getError());
        field(add, R.id.editTextTitle).setText("Barman");
        field(add, R.id.editTextCompanyName).setText("Le Comptoir");
        pickMonth(add, R.id.editTextStartDate, 2020, 3);
        // The same month as the start is not after it
        pickMonth(add, R.id.editTextEndDate, 2020, 3);
        tap(add.findViewById(R.id.editTextContractType));
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Intérim", types.getListView().getAdapter().getItem(2));
        types.getListView().performItemClick(null, 2, 2);
        assertEquals("Intérim", field(add, R.id.editTextContractType).getText().toString());
        chooseAddress(add, "Haussmann", "30 Boulevard Haussmann, 75009 Paris, France");
        // With equal start and end months, the submit is refused on the end field.
        tap(add.findViewById(R.id.buttonSubmit));
        assertNotNull(field(add, R.id.editTextEndDate).getError());

        // A current post; an address typed over the suggested one is refused
        tap(add.findViewById(R.id.buttonCurrentPost));
        // Editing the text after a suggestion was picked makes the address refused at submit, even
        // though the end date is now fine.
        field(add, R.id.editTextAddress).setText("30 Boulevard Haussmann, Paris");
        tap(add.findViewById(R.id.buttonSubmit));
        assertNotNull(field(add, R.id.editTextAddress).getError());
        // None of the refused submits above sent a POST.
        assertFalse(server.getRequestLog().toString().contains("POST /api/work"));
        // Picking the suggestion again restores a valid address, so the next submit goes through.
        chooseAddress(add, "Haussmann", "30 Boulevard Haussmann, 75009 Paris, France");
        tap(add.findViewById(R.id.buttonSubmit));
        waitFor("the new work", add::isFinishing);

        cv.resume();
        // A current post ends its range with "today", and the company line carries the city and
        // country of the picked place.
        waitFor("the new work shown", () -> texts(cv.get().findViewById(R.id.listWorks)).contains("Le Comptoir / Paris, France"));
        assertTrue(texts(cv.get().findViewById(R.id.listWorks)).containsAll(Arrays.asList("Barman", "03/2020 - today")));

        ViewGroup works = (ViewGroup) cv.get().findViewById(R.id.listWorks);
        // The new work is taken to be the last row.
        View row = works.getChildAt(works.getChildCount() - 1);
        EditWorkActivity edit = open(cv, row.findViewById(R.id.icEditWork), EditWorkActivity.class);
        waitFor("the work", () -> field(edit, R.id.editTextCompanyName).getText().toString().equals("Le Comptoir"));
        // Every field, including the contract type and the full address, reloads from the saved
        // work.
        assertEquals(Arrays.asList("Barman", "03/2020", "today", "Intérim", "30 Boulevard Haussmann, 75009 Paris, France"),
                Arrays.asList(text(edit, R.id.editTextTitle), text(edit, R.id.editTextStartDate), text(edit, R.id.editTextEndDate),
                        text(edit, R.id.editTextContractType), text(edit, R.id.editTextAddress)));
        field(edit, R.id.editTextTitle).setText("Chef barman");
        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved work", edit::isFinishing);
        cv.resume();
        waitFor("the new title shown", () -> texts(cv.get().findViewById(R.id.listWorks)).contains("Chef barman"));
    }

    @Test
    public void workLoadedWhileTheEditorIsInTheBackgroundIsShownOnItsReturn() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        // The tap only records the started intent; the editor is built from it below and paused
        // before queued work runs.
        tap(((ViewGroup) cv.get().findViewById(R.id.listWorks)).getChildAt(0).findViewById(R.id.icEditWork));
        // The user leaves the editor before the main loop turns, so before the work reaches it
        ActivityController<EditWorkActivity> edit = Robolectric.buildActivity(EditWorkActivity.class,
                shadowOf(cv.get()).getNextStartedActivity()).create().start().resume().pause();
        // settle runs while the editor is paused, so the work's data reaches it in the background.
        settle();
        edit.resume();
        // Back in the foreground, the form must still show the first work's title.
        waitFor("the work", () -> text(edit.get(), R.id.editTextTitle).equals("Serveur"));
    }

    /**
     * Package-visible so EditEducationTest can import it statically.
     */
    static EditText field(android.app.Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** The month picker of a date field, answered with the month and year. */
    static void pickMonth(android.app.Activity activity, int dateField, int year, int month) {
        tap(activity.findViewById(dateField));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Spinner) picker.findViewById(R.id.yearSpinner)).setSelection(LocalDate.now().getYear() - year);
        ((Spinner) picker.findViewById(R.id.monthSpinner)).setSelection(month - 1);
        picker.findViewById(R.id.buttonValid).performClick();
    }

    /** Types in the address field and taps the first suggestion, which must be the expected one. */
    static void chooseAddress(android.app.Activity activity, String typed, String expected) {
        AutoCompleteTextView address = (AutoCompleteTextView) activity.findViewById(R.id.editTextAddress);
        address.setText(typed);
        waitFor("the suggestion", () -> address.getAdapter().getCount() > 0 && expected.equals(
                ((Filterable) address.getAdapter()).getFilter().convertResultToString(address.getAdapter().getItem(0)).toString()));
        // Details requests counted before the pick, so only the request this pick triggers ends
        // the wait, even when a test calls this twice.
        long details = server.getRequestLog().stream().filter(l -> l.startsWith("GET /maps/api/place/details")).count();
        // The expected text is set first, then the listener is called for position 0 with null
        // views, which mimics tapping the first suggestion.
        address.setText(expected);
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor("the place", () -> server.getRequestLog().stream().filter(l -> l.startsWith("GET /maps/api/place/details")).count() > details);
        // settle lets the place's answer reach the form before the caller submits.
        settle();
    }
}
