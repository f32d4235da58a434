/*
 * Checks the profile CV screen in display mode and in edit mode. The first test reads every
 * section as shown and the URLs the social icons open. The second switches to edit mode, maps each
 * edit trigger to the editor activity it starts, deletes rows from the works and educations, and
 * submits. The private tap overload returns the intent the CV started, so triggers and icons are
 * checked without running the activities they start.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import fr.jallevik.R;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

import org.junit.Test;

/** The profile CV screen, opened as a profile push opens it. */
public class ProfileCvTest extends ProfileTestBase {

    @Test
    public void profileCvShowsIdentityWorksEducationsSkillsHobbiesAndLanguages() {
        startLoggedIn();
        AddCustomCvActivity cv = openProfileCv().get();
        // Age is whole years from the profile's birth date to today, so the expected text follows
        // the current date.
        int age = Period.between(LocalDate.of(1990, 5, 17), LocalDate.now()).getYears();
        assertEquals(Arrays.asList("Jean Dupont", "Serveur", age + " years old", "8 Rue Oberkampf, 75011 Paris, France",
                "06 12 34 56 78", "jean.dupont@example.com"), Arrays.asList(text(cv, R.id.fullNameTextView),
                text(cv, R.id.titleTextView), text(cv, R.id.ageTextView), text(cv, R.id.addressTextView),
                text(cv, R.id.phoneTextView), text(cv, R.id.emailTextView)));
        // Each work row gives four texts in order: title, company with city, month range,
        // description; the second work is current, so its range ends with "today".
        assertEquals(Arrays.asList("Serveur", "Café de la Gare / Paris, France", "09/2015 - 06/2019", "Service en salle et en terrasse.",
                "Chef de rang", "Brasserie du Marché / Paris, France", "07/2019 - today", "Encadrement de deux commis."),
                texts(cv.findViewById(R.id.listWorks)));
        // Education rows give the same four texts; the first has no description and yields an
        // empty string.
        assertEquals(Arrays.asList("CAP Restaurant", "Lycée hôtelier Jean Drouant / Paris, France", "09/2008 - 06/2010", "",
                "Baccalauréat professionnel", "Université Paris 1 Panthéon-Sorbonne / Paris, France", "09/2010 - 06/2012",
                "Commercialisation et services en restauration"), texts(cv.findViewById(R.id.listEducations)));
        assertEquals(Arrays.asList("Service en salle", "Encaissement", "Accueil client"), texts(cv.findViewById(R.id.listSkills)));
        assertEquals("Football, Cuisine", text(cv, R.id.hobbiesTextView));
        assertEquals(Arrays.asList("Français", "Langue maternelle", "Anglais", "Intermédiaire"), texts(cv.findViewById(R.id.listLanguages)));

        // Each social icon opens its own network's profile
        assertEquals("https://www.facebook.com/jean.dupont.paris", opened(cv, R.id.iconFacebook));
        assertEquals("https://www.twitter.com/jeandupont", opened(cv, R.id.iconTwitter));
        assertEquals("skype://jean.dupont", opened(cv, R.id.iconSkype));
    }

    @Test
    public void editModeOpensEachEditorDeletesRowsAndSubmitReloadsTheCvList() {
        // The CV list is opened first so there is a list for the submit to reload.
        openCvList();
        AddCustomCvActivity cv = openProfileCv().get();
        // Add and edit icons stay hidden until edit mode.
        assertEquals(View.GONE, cv.findViewById(R.id.icAddWork).getVisibility());
        tap(cv.findViewById(R.id.buttonEdit));
        assertEquals(View.VISIBLE, cv.findViewById(R.id.icAddWork).getVisibility());

        // triggers and editors are parallel arrays: the trigger at index i must start the editor
        // at index i, and the six identity triggers all open the same user editor.
        int[] triggers = {R.id.icEditFullname, R.id.icEditTitle, R.id.icEditAge, R.id.icEditAddress, R.id.icEditPhone,
                R.id.icEditEmail, R.id.icAddWork, R.id.icAddEducation, R.id.icEditSkills, R.id.icEditLanguages, R.id.icEditHobbies};
        Class<?>[] editors = {EditUserActivity.class, EditUserActivity.class, EditUserActivity.class, EditUserActivity.class,
                EditUserActivity.class, EditUserActivity.class, EditWorkActivity.class, EditEducationActivity.class,
                EditSkillActivity.class, EditLanguageActivity.class, EditHobbyActivity.class};
        for (int i = 0; i < triggers.length; i++) {
            assertEquals(editors[i].getName(), tap(cv, cv.findViewById(triggers[i])).getComponent().getClassName());
        }

        // A row's own icons: edit that work, delete a work and an education
        View work = ((ViewGroup) cv.findViewById(R.id.listWorks)).getChildAt(0);
        Intent editWork = tap(cv, work.findViewById(R.id.icEditWork));
        // 0 is the default when the extra is absent, so a non-zero id shows the row's edit intent
        // carries its work id.
        int workId = editWork.getIntExtra(EditWorkActivity.PARAM_WORK_ID, 0);
        assertTrue(workId != 0);
        // Deletes the first work and the second education; the wait below checks that those same
        // held views become GONE.
        work.findViewById(R.id.icCancelWork).performClick();
        View education = ((ViewGroup) cv.findViewById(R.id.listEducations)).getChildAt(1);
        education.findViewById(R.id.icCancelEducation).performClick();
        waitFor("the rows hidden", () -> work.getVisibility() == View.GONE && education.getVisibility() == View.GONE);
        // The work deletion reaches the server with the id from the edit intent and a 204 answer.
        assertTrue(server.getRequestLog().contains("DELETE /api/work/" + workId + " 204"));
        assertFalse(texts(cv.findViewById(R.id.listEducations)).contains("Baccalauréat professionnel"));

        // CV list loads counted before the submit; a higher count afterwards shows the submit made
        // the list reload.
        long cvLists = server.getRequestLog().stream().filter(l -> l.startsWith("GET /api/cv ")).count();
        tap(cv.findViewById(R.id.buttonSubmit));
        // The CV screen finishes at once, before the reload is seen.
        assertTrue(cv.isFinishing());
        waitFor("the CV list reloaded", () -> server.getRequestLog().stream().filter(l -> l.startsWith("GET /api/cv ")).count() > cvLists);
    }

    /**
     * Returns the next activity started by the CV after the tap, or null if the tap started none.
     */
    private static Intent tap(AddCustomCvActivity cv, View view) {
        tap(view);
        return shadowOf(cv).getNextStartedActivity();
    }

    private static String opened(AddCustomCvActivity cv, int icon) {
        return tap(cv, cv.findViewById(icon)).getDataString();
    }
}
