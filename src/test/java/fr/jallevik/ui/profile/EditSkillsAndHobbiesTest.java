/*
 * Exercises the skills and hobbies editors, which share one behaviour: a word field whose add
 * button refuses empty and duplicate words, removable chips, and a submit that saves. The edit
 * helper drives that behaviour through view ids passed in. The two tests therefore differ only in
 * ids, in the words used and in how the CV shows the result: skills as a list, hobbies as one
 * comma-joined line.
 */
package fr.jallevik.ui.profile;

import static fr.jallevik.ui.profile.EditWorkTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.jallevik.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Skills and hobbies: added (not empty, not twice), removed, saved, from the profile CV. */
public class EditSkillsAndHobbiesTest extends ProfileTestBase {

    @Test
    public void skillsEdited() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditSkillActivity edit = open(cv, cv.get().findViewById(R.id.icEditSkills), EditSkillActivity.class);
        // From three skills, adding a fourth and removing the chip before it removes the last
        // original skill.
        List<String> shown = edit(edit, R.id.listSkills, R.id.editTextSkill, "Encaissement", "Caisse", R.id.icCancelSkill);
        assertEquals(Arrays.asList("Service en salle", "Encaissement", "Caisse"), shown);

        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved skills", edit::isFinishing);
        cv.resume();
        waitFor("the skills shown", () -> texts(cv.get().findViewById(R.id.listSkills)).equals(shown));
    }

    @Test
    public void hobbiesEdited() {
        startLoggedIn();
        ActivityController<AddCustomCvActivity> cv = openProfileCv();
        tap(cv.get().findViewById(R.id.buttonEdit));
        EditHobbyActivity edit = open(cv, cv.get().findViewById(R.id.icEditHobbies), EditHobbyActivity.class);
        // From two hobbies, adding a third and removing the chip before it removes the second
        // original hobby.
        List<String> shown = edit(edit, R.id.listHobbies, R.id.editTextHobby, "Football", "Lecture", R.id.icCancelHobby);
        assertEquals(Arrays.asList("Football", "Lecture"), shown);

        tap(edit.findViewById(R.id.buttonSubmit));
        waitFor("the saved hobbies", edit::isFinishing);
        cv.resume();
        // The CV shows hobbies as one line joined by ", ".
        waitFor("the hobbies shown", () -> text(cv.get(), R.id.hobbiesTextView).equals("Football, Lecture"));
    }

    /**
     * Refuses an empty word and one already listed, adds a new one, removes the chip before it;
     * gives the chips then shown.
     */
    private static List<String> edit(Activity edit, int list, int input, String listed, String added, int remove) {
        ViewGroup chips = (ViewGroup) edit.findViewById(list);
        // A duplicate can only be detected once the existing chips are loaded.
        waitFor("the chips", () -> chips.getChildCount() > 0);
        EditText word = field(edit, input);
        // The field starts empty here, so this add must set an error.
        tap(edit.findViewById(R.id.buttonAdd));
        assertNotNull(word.getError());
        word.setText(listed);
        tap(edit.findViewById(R.id.buttonAdd));
        // A word already listed gets its own error message, read from the app's strings.
        assertEquals(edit.getString(R.string.word_already_in_list), word.getError().toString());
        word.setText(added);
        tap(edit.findViewById(R.id.buttonAdd));
        // After the add the new chip is last, so index count - 2 is the chip that was last before
        // it.
        View beforeLast = chips.getChildAt(chips.getChildCount() - 2);
        beforeLast.findViewById(remove).performClick();
        return texts(chips);
    }
}
