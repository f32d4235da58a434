/*
 * Tests the search-criteria screen opened from Home. Values typed and picked must reach the
 * server, be read back from it and show again when the screen reopens. Reset must ask before it
 * sends the defaults, and a first login with no saved criteria must offer a skip that creates
 * nothing. Helpers open the criteria through a Home link once the reference lists have loaded,
 * pick a place from the autocomplete suggestions, read the saved criteria through the OAuth API
 * client, and check which fragment fills the container.
 */
package fr.jallevik.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Switch;

import com.appyvet.rangebar.RangeBar;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;

import java.util.Arrays;

import org.junit.Test;

/** The search criteria: loaded, edited, saved (created the first time), reset, skipped. */
public class SearchPreferencesTest extends OfferTestBase {

    static SearchPreferences saved() {
        // This reads what the server holds, not the screen, so the asserts check what was actually
        // saved.
        return ServerApiService.getServerApiOAuthUser(SearchPreferences.class).getSearchPreferences();
    }

    static boolean showing(MainActivity main, Class<?> fragment) {
        // isInstance is false for null, so an empty container counts as not showing.
        return fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Criteria opened from Home (whose start loads the reference lists), loaded. */
    static MainActivity criteria(int link, String radius) {
        MainActivity main = startHome();
        // Seven contract types is the sign that the reference lists are loaded; the list dialogs
        // opened later depend on them.
        waitFor("the reference lists", () -> OnlineDataService.getContractTypeList().size() == 7);
        main.findViewById(link).performClick();
        // Both must hold: the fragment is in place, and its radius label reads the expected value,
        // such as "Within 30 km".
        waitFor("the criteria", () -> showing(main, SearchPreferencesFragment.class) && text(main, R.id.textViewRadius).equals(radius));
        return main;
    }

    /** A tap on a place suggestion (0 is "my location") after typing the text. */
    static void choosePlace(MainActivity main, String typed, int suggestion) {
        AutoCompleteTextView location = (AutoCompleteTextView) main.findViewById(R.id.editTextLocation);
        location.setText(typed);
        // Suggestions arrive asynchronously, and the wait needs more items than the chosen index;
        // index 1, for example, needs at least two.
        waitFor("the suggestions", () -> location.getAdapter().getCount() > suggestion);
        // The listener is called directly with null views, so only the position chooses the
        // suggestion.
        location.getOnItemClickListener().onItemClick(null, null, suggestion, suggestion);
    }

    @Test
    public void criteriaAreSavedAndComeBackAsSaved() {
        startLoggedIn();
        MainActivity main = criteria(R.id.editCriteriasTextView, "Within 30 km");
        // The criteria already saved for the login place it in Paris with a 30 km radius.
        assertTrue(text(main, R.id.editTextLocation).startsWith("Paris"));

        ((EditText) main.findViewById(R.id.editTextKeywords)).setText("serveur, chef");
        // Suggestion 1 is taken because 0 is "my location".
        choosePlace(main, "Lyon", 1);
        ((RangeBar) main.findViewById(R.id.rangebarRadius)).setSeekPinByValue(40);
        main.findViewById(R.id.layoutContractType).performClick();
        AlertDialog contracts = (AlertDialog) dialog();
        // Item 0 of the contract list is checked; the assert below finds it saved as CDI.
        contracts.getListView().setItemChecked(0, true);
        contracts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // More criteria opens the section that holds the salary range bar and the switch.
        main.findViewById(R.id.textviewMoreCriterias).performClick();
        ((RangeBar) main.findViewById(R.id.rangebarSalary)).setRangePinsByValue(20, 60);
        ((Switch) main.findViewById(R.id.switchWithoutSalary)).setChecked(false);
        // Validate is enabled only once the chosen place has been taken up, so the click waits for
        // it.
        waitFor("the chosen place", () -> main.findViewById(R.id.buttonValid).isEnabled());
        main.findViewById(R.id.buttonValid).performClick();

        // Validating returns to Home, and the saved values are read from the server after that.
        waitFor("Home", () -> showing(main, HomeFragment.class));
        SearchPreferences saved = saved();
        // The keyword text "serveur, chef" is saved as the two keywords "serveur" and "chef".
        assertEquals(Arrays.asList("serveur", "chef"), saved.getKeyword());
        assertTrue(saved.getPlace().getFormattedAddress().contains("Lyon"));
        assertEquals(40, saved.getRadius());
        assertEquals(20, saved.getWage().getMin());
        assertEquals(60, saved.getWage().getMax());
        assertFalse(saved.getWage().isOthers());
        assertEquals("CDI", saved.getContractTypeList().get(0).getName());
        // Home's next search must run around the place that was just saved.
        waitFor("the search around Lyon", () -> HomeTest.searchedAround(45.76));

        main.findViewById(R.id.itemCriterias).performClick();
        // Reopening from the menu item must show every saved value, starting with the 40 km
        // radius.
        waitFor("the criteria again", () -> showing(main, SearchPreferencesFragment.class) && text(main, R.id.textViewRadius).equals("Within 40 km"));
        assertEquals("serveur, chef", text(main, R.id.editTextKeywords));
        assertEquals(saved.getPlace().getFormattedAddress(), text(main, R.id.editTextLocation));
        // The pin indexes equal the saved wage bounds of 20 and 60.
        assertEquals(20, ((RangeBar) main.findViewById(R.id.rangebarSalary)).getLeftIndex());
        assertEquals(60, ((RangeBar) main.findViewById(R.id.rangebarSalary)).getRightIndex());
        assertFalse(((Switch) main.findViewById(R.id.switchWithoutSalary)).isChecked());
        assertEquals("CDI", text(main, R.id.spinnerContractType));
    }

    @Test
    public void rowsOpenTheirListsMoreCriteriaToggleAndResetAsksThenSendsTheDefaults() {
        startLoggedIn();
        MainActivity main = criteria(R.id.itemCriterias, "Within 30 km");
        // Each row opens a list dialog. More than three items shows the reference list is filled,
        // and the negative button closes the dialog before the next row is tried.
        for (int row : new int[]{R.id.layoutIndustries, R.id.layoutContractType, R.id.layoutWorkingTime,
                R.id.layoutExperienceLevel, R.id.layoutEducationDegree}) {
            main.findViewById(row).performClick();
            // Idling lets the dialog show before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog list = (AlertDialog) dialog();
            assertTrue(list.isShowing() && list.getListView().getCount() > 3);
            list.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }

        View more = main.findViewById(R.id.layoutMoreCriterias);
        main.findViewById(R.id.textviewMoreCriterias).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        // Idling between the two clicks lets the first click's posted work finish.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.textviewLessCriterias).performClick();
        assertEquals(View.GONE, more.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.textviewReset).performClick();
        assertEquals(main.getString(R.string.confirm_reset_criterias), question());
        // The confirm tap sends the reset, and the wait watches the log for a successful PATCH.
        tap(dialog(), R.id.buttonConfirm);
        waitFor("the reset", () -> server.getRequestLog().contains("PATCH /api/search-preferences/me 200"));
        // After the reset, the criteria screen stays in place.
        assertTrue(showing(main, SearchPreferencesFragment.class));
        SearchPreferences saved = saved();
        // The defaults are a radius of 100, a wage of 0 to 100, and no place address.
        assertEquals(100, saved.getRadius());
        assertEquals(0, saved.getWage().getMin());
        assertEquals(100, saved.getWage().getMax());
        assertEquals(null, saved.getPlace().getFormattedAddress());
    }

    @Test
    public void firstTimeAfterLoginSkipGoesHomeAndValidateCreatesThem() {
        // The device position is set before login, so "my location" can later resolve to it.
        deviceAt(45.7640, 4.8357);
        MainActivity main = startMain("LoginFragment");
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(MARIE);
        ((EditText) main.findViewById(R.id.editTextPassword)).setText(PASSWORD);
        main.findViewById(R.id.loginButton).performClick();
        // With no saved criteria, the login leads to the criteria screen with Skip shown.
        waitFor("the first criteria", () -> showing(main, SearchPreferencesFragment.class)
                && main.findViewById(R.id.textviewSkip).getVisibility() == View.VISIBLE);
        // The 404 shows the app asked for saved criteria and the server had none.
        assertTrue(server.getRequestLog().contains("GET /api/search-preferences/me 404"));

        main.findViewById(R.id.textviewSkip).performClick();
        waitFor("Home", () -> showing(main, HomeFragment.class) && text(main, R.id.jobCount).length() > 0);
        // Skipping sends no PATCH of any kind.
        assertTrue(requests("PATCH").isEmpty());

        main.findViewById(R.id.editCriteriasTextView).performClick();
        waitFor("the criteria", () -> showing(main, SearchPreferencesFragment.class) && text(main, R.id.textViewRadius).length() > 0);
        // Skip is shown only on the first run; opened from Home it is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.textviewSkip).getVisibility());
        // Empty text still offers suggestion 0, "my location".
        choosePlace(main, "", 0);
        assertEquals(main.getString(R.string.my_location), text(main, R.id.editTextLocation));
        main.findViewById(R.id.buttonValid).performClick();
        waitFor("Home", () -> showing(main, HomeFragment.class));
        assertTrue(server.getRequestLog().contains("PATCH /api/search-preferences/me 200"));
        // The created criteria use the current position instead of an address.
        assertTrue(saved().isUseCurrentPosition());
        // 45.764 is the latitude given to deviceAt above.
        waitFor("the search around the device", () -> HomeTest.searchedAround(45.764));
    }
}
