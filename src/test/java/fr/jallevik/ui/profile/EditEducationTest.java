/*
 * Covers the education editor opened from the profile CV. One test adds an education with a degree
 * picked from a list, a school from the loaded names and a month range the form checks, then
 * reopens it from its row to edit it. The other lets a load finish while the editor is paused.
 * After each editor finishes, the CV controller is resumed and the CV's education list is read
 * back. Field lookup and the month picker are borrowed from EditWorkTest.
 */
package fr.jallevik.ui.profile;

import static fr.jallevik.ui.profile.EditWorkTest.field;
import static fr.jallevik.ui.profile.EditWorkTest.pickMonth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing an education from the profile CV. */
public class EditEducationTest extends ProfileTestBase {

    @Test
    public void educationAddedWithItsRulesThenEditedFromItsRow() {
        openCvList();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditEducationActivity add = open(cv, cv.get().findViewById(R.id.icAddEducation), EditEducationActivity.class);

        field(add, R.id.editTextTitle).setText("BTS Hôtellerie");
        // The school is typed only once the school names have arrived, so the value matches a
        // known entry.
        waitFor("the schools", () -> OnlineDataService.getSchoolNameList().contains("Université de Bordeaux"));
        field(add, R.id.editTextEducationSchool).setText("Université de Bordeaux");
        tap(add.findViewById(R.id.editTextEducationDegree));
        AlertDialog degrees = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 3 of the degree dialog's list must hold the two-year label; clicking position 3
        // selects it into the degree field.
        assertEquals("Bac +2", degrees.getListView().getAdapter().getItem(3));
        degrees.getListView().performItemClick(null, 3, 3);
        assertEquals("Bac +2", text(add, R.id.editTextEducationDegree));
        // The end may not come before the start
        pickMonth(add, R.id.editTextStartDate, 2013, 9);
        pickMonth(add, R.id.editTextEndDate, 2013, 6);
        // With a September start and a June end in the same year, submit must flag the end field
        // and send no POST.
        tap(add.findViewById(R.id.buttonSubmit));
        assertNotNull(field(add, R.id.editTextEndDate).getError());
        assertFalse(server.getRequestLog().toString().contains("POST /api/education"));
        // June two years later comes after the start, so this submit goes through and the editor
        // finishes.
        pickMonth(add, R.id.editTextEndDate, 2015, 6);
        tap(add.findViewById(R.id.buttonSubmit));
        waitFor("the new education", add::isFinishing);

        // Resuming the CV controller brings the CV screen back to the foreground so it can show
        // the new row.
        cv.resume();
        waitFor("the new education shown", () -> texts(cv.get().findViewById(R.id.listEducations)).contains("BTS Hôtellerie"));
        // The range line joins the two months with " - ", and the school line adds city and
        // country after a slash.
        waitFor("its school shown", () -> texts(cv.get().findViewById(R.id.listEducations)).containsAll(Arrays.asList(
                "09/2013 - 06/2015", "Université de Bordeaux / Bordeaux, France")));

        ViewGroup educations = (ViewGroup) cv.get().findViewById(R.id.listEducations);
        // The new education is taken to be the last row of the list.
        View row = educations.getChildAt(educations.getChildCount() - 1);
        EditEducationActivity edit = open(cv, row.findViewById(R.id.icEditEducation), EditEducationActivity.class);
        waitFor("the education", () -> text(edit, R.id.editTextEducationSchool).equals("Université de Bordeaux"));
        // Every field reloads from the saved education, with the months in MM/yyyy form.
        assertEquals(Arrays.asList("BTS Hôtellerie", "Bac +2", "09/2013", "06/2015"), Arrays.asList(text(edit, R.id.editTextTitle),
                text(edit, R.id.editTextEducationDegree), text(edit, R.id.editTextStartDate), text(edit, R.id.editTextEndDate)));
        field(edit, R.id.editTextTitle).setText("BTS Management en hôtellerie");
        field(edit, R.id.editTextEducationSchool).setText("Université Lumière Lyon 2");
        // Marking the post as current replaces the end month, which the CV then shows as "today"
        // in the range.
        tap(edit.findViewById(R.id.buttonCurrentPost));
        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved education", edit::isFinishing);
        cv.resume();
        waitFor("the change shown", () -> texts(cv.get().findViewById(R.id.listEducations)).containsAll(
                Arrays.asList("BTS Management en hôtellerie", "09/2013 - today", "Université Lumière Lyon 2 / Lyon, France")));
    }

    @Test
    public void educationLoadedWhileTheEditorIsInTheBackgroundIsShownOnItsReturn() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        // The tap only records the started intent; the test builds the editor itself from that
        // intent, below.
        tap(((ViewGroup) cv.get().findViewById(R.id.listEducations)).getChildAt(0).findViewById(R.id.icEditEducation));
        // The user leaves the editor before the main loop turns, so before the education reaches it
        ActivityController<EditEducationActivity> edit = Robolectric.buildActivity(EditEducationActivity.class,
                shadowOf(cv.get()).getNextStartedActivity()).create().start().resume().pause();
        // settle is called while the editor is paused, so what is delivered to it meanwhile
        // arrives in the background.
        settle();
        // Back in the foreground, the form must still show the first education's title.
        edit.resume();
        waitFor("the education", () -> text(edit.get(), R.id.editTextTitle).equals("CAP Restaurant"));
    }
}
