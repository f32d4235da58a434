/*
 * Checks that the reference lists, once loaded, come back on a second start and reach two screens:
 * the criteria's contract-type dialog and the work editor's contract-type picker. listsComplete()
 * is the condition waited on after each of two home() starts. dropListsInMemory and newStart come
 * between the starts, so the second wait checks only what the second start brings.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The reference lists on a later start the same day: read from the stores, no refresh being due. */
public class ReferenceListsTest extends ProfileTestBase {

    /** The five lists hold all of the seed's items. */
    static boolean listsComplete() {
        // Four lists must have exact sizes, e.g. 7 contract types, while industries only need one
        // item; any other size keeps the wait from passing.
        return OnlineDataService.getContractTypeList().size() == 7 && OnlineDataService.getEducationDegreeList().size() == 7
                && OnlineDataService.getExperienceLevelList().size() == 5 && OnlineDataService.getWorkingTimeList().size() == 4
                && !OnlineDataService.getIndustryList().isEmpty();
    }

    @Test
    public void criteriaAndWorkFormListTheStoredReferenceLists() throws Exception {
        // The lists are also dropped before the first start, so the first wait cannot pass on
        // lists left in memory by an earlier test.
        dropListsInMemory();
        home();
        waitFor("the reference lists", ReferenceListsTest::listsComplete);
        dropListsInMemory();
        newStart();

        MainActivity main = home();
        waitFor("the stored lists", ReferenceListsTest::listsComplete);
        tap(main.findViewById(R.id.editCriteriasTextView));
        waitFor("the criteria", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchPreferencesFragment);
        main.findViewById(R.id.layoutContractType).performClick();
        // The dialog must list all 7 contract types, the same count listsComplete waited for.
        assertEquals(7, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditWorkActivity work = open(cv, cv.get().findViewById(R.id.icAddWork), EditWorkActivity.class);
        tap(work.findViewById(R.id.editTextContractType));
        // Comparing the third item, "Intérim", checks the stored order as well as the content.
        assertEquals("Intérim", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(2));
    }
}
