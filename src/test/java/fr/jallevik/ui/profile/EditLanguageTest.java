/*
 * Checks the languages editor opened from the profile CV in edit mode. Rows are added by picking a
 * language and a level from two spinners and deleted through each row's last child. One submit
 * then creates, patches and deletes on the server. openEditor waits for the editor's initial list
 * from the server before any change, because that list would overwrite earlier edits. The saved
 * list is finally read back from the CV screen.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Spinner;

import fr.jallevik.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The profile's languages: one added, a level changed, one deleted, from the profile CV. */
public class EditLanguageTest extends ProfileTestBase {

    @Test
    public void languagesAddedChangedAndDeleted() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        EditLanguageActivity edit = openEditor(cv);
        ViewGroup list = (ViewGroup) edit.findViewById(R.id.listLanguages);
        // Twelve languages and five levels must be loaded before selecting; select leaves a
        // spinner unchanged when no item matches, so an early add would pick the wrong entries.
        waitFor("the languages", () -> ((Spinner) edit.findViewById(R.id.spinnerLanguage)).getCount() == 12
                && ((Spinner) edit.findViewById(R.id.spinnerLanguageLevel)).getCount() == 5);
        // Each row shows its language and then its level, so texts gives pairs in row order.
        assertEquals(Arrays.asList("Français", "Langue maternelle", "Anglais", "Intermédiaire"), texts(list));

        add(edit, "Espagnol", "Notions");
        // An already listed language picked with a new level updates its row in place, as the
        // assertion below shows, and submit sends that as a PATCH.
        add(edit, "Anglais", "Courant");
        // The row's delete icon is its last child
        ViewGroup french = (ViewGroup) list.getChildAt(0);
        french.getChildAt(french.getChildCount() - 1).performClick();
        // The changed language keeps its place, the new one follows it, and the deleted first row
        // is gone.
        assertEquals(Arrays.asList("Anglais", "Courant", "Espagnol", "Notions"), texts(list));

        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved languages", edit::isFinishing);
        // Each request kind must appear with its success status: POST for the new language, PATCH
        // for the changed level, DELETE for the removed one, with any numeric id.
        assertTrue(server.getRequestLog().toString().matches(".*POST /api/profile-language 201.*"));
        assertTrue(server.getRequestLog().toString().matches(".*PATCH /api/profile-language/\\d+ 200.*"));
        assertTrue(server.getRequestLog().toString().matches(".*DELETE /api/profile-language/\\d+ 204.*"));
        cv.resume();
        waitFor("the languages shown", () -> texts(cv.get().findViewById(R.id.listLanguages))
                .equals(Arrays.asList("Anglais", "Courant", "Espagnol", "Notions")));
    }

    @Test
    public void noLanguageShownOnceAllAreDeleted() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        EditLanguageActivity edit = openEditor(cv);
        ViewGroup list = (ViewGroup) edit.findViewById(R.id.listLanguages);
        // Row 0 is deleted twice because each deletion moves the remaining row up to index 0.
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(0);
            row.getChildAt(row.getChildCount() - 1).performClick();
        }
        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved languages", edit::isFinishing);
        cv.resume();
        waitFor("no language shown", () -> texts(cv.get().findViewById(R.id.listLanguages)).isEmpty());
    }

    /** Opens the languages editor in edit mode once the server's list of the profile's two languages is in. */
    private static EditLanguageActivity openEditor(ActivityController<AddCustomCvActivity> cv) {
        tap(cv.get().findViewById(R.id.buttonEdit));
        // Successful list loads logged so far; waiting for a higher count makes sure the editor's
        // own load has arrived.
        long lists = profileLanguageLists();
        EditLanguageActivity edit = open(cv, cv.get().findViewById(R.id.icEditLanguages), EditLanguageActivity.class);
        ViewGroup list = (ViewGroup) edit.findViewById(R.id.listLanguages);
        waitFor("the languages", () -> list.getChildCount() == 2 && profileLanguageLists() > lists);
        // The server's list replaces the changes not yet submitted: it is let in before any change.
        settle();
        return edit;
    }

    /**
     * Counts exact log lines, so a load answered with another status does not count.
     */
    private static long profileLanguageLists() {
        return server.getRequestLog().stream().filter(line -> line.equals("GET /api/profile-language 200")).count();
    }

    private static void add(EditLanguageActivity edit, String language, String level) {
        select((Spinner) edit.findViewById(R.id.spinnerLanguage), language);
        select((Spinner) edit.findViewById(R.id.spinnerLanguageLevel), level);
        tap(edit.findViewById(R.id.buttonAdd));
    }

    /**
     * Compares every item with the name using equals; with no match the selection stays as it was,
     * and with duplicates the last match wins.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }
}
