/*
 * Checks e-mail login from the login form and where it leads. A user with saved criteria reaches
 * Home, a new user without criteria is sent to SearchPreferencesFragment, and an unvalidated
 * account gets a 403 shown under the e-mail field. Both successful paths swap the drawer fragment
 * for its logged-in form. Logout from the drawer clears the session locally and deletes it on the
 * server, and login also loads the company list the work form suggests.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.menu.NavigationDrawerFragment;
import fr.jallevik.ui.menu.NavigationDrawerLoggedInFragment;
import fr.jallevik.ui.menu.NavigationDrawerLoggedOutFragment;
import fr.jallevik.ui.profile.EditWorkActivity;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import org.junit.Test;

/** Login with e-mail and password, where it leads, and logout from the drawer. */
public class LoginTest extends Screens {

    private static NavigationDrawerFragment drawer(MainActivity main) {
        // The drawer fragment is replaced on login and logout, so it is looked up again on every
        // call instead of being kept.
        return (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    @Test
    public void userWithCriteriaGoesHomeWithTheLoggedInDrawerAndLogsOutFromIt() {
        MainActivity main = loginForm();
        logIn(main, EMAIL, PASSWORD);
        waitForScreen(main, HomeFragment.class);
        waitFor("the logged-in drawer", () -> drawer(main) instanceof NavigationDrawerLoggedInFragment);
        // The destination depends on this call: a 200 means the user has saved criteria, so Home.
        assertTrue(server.getRequestLog().contains("GET /api/search-preferences/me 200"));

        tap(openDrawer(main), R.id.itemAccount);
        // The logout item sits in the account sub-menu opened by the previous tap.
        tap(main, R.id.itemLogout);
        waitForScreen(main, LoginFragment.class);
        assertTrue(drawer(main) instanceof NavigationDrawerLoggedOutFragment);
        assertFalse(OAuthManager.isUserLoggedIn());
        // Logout must also remove the stored OAuth request, not just the in-memory login state.
        assertNull(PreferenceUtil.getOAuthRequest(app()));
        assertTrue(server.getRequestLog().contains("DELETE /api/session/me 204"));
    }

    @Test
    public void loginLoadsTheCompaniesThatTheWorkFormSuggests() throws Exception {
        // Clears the lists held in memory, so the company list can only come from this login.
        dropListsInMemory();
        logIn(loginForm(), EMAIL, PASSWORD);
        waitFor("the companies", () -> !OnlineDataService.getCompanyNameList().isEmpty());
        AutoCompleteTextView company = (AutoCompleteTextView) build(EditWorkActivity.class, new Intent())
                .findViewById(R.id.editTextCompanyName);
        company.setText("Caf");
        // Typing a prefix filters the adapter. Exactly one match proves the list was loaded and
        // that the field uses it.
        waitFor("the suggestion", () -> company.getAdapter().getCount() == 1 && "Café de la Gare".equals(company.getAdapter().getItem(0)));
    }

    @Test
    public void newUserWithoutCriteriaGoesToTheFirstCriteriaScreen() {
        MainActivity main = loginForm();
        logIn(main, "marie.martin@example.com", "secret123");
        waitForScreen(main, SearchPreferencesFragment.class);
        // A 404 for search preferences is what sends the new user to the criteria screen.
        assertTrue(server.getRequestLog().contains("GET /api/search-preferences/me 404"));
        waitFor("the logged-in drawer", () -> drawer(main) instanceof NavigationDrawerLoggedInFragment);
    }

    @Test
    public void unvalidatedAccountIsRefusedWith403AndFormIsChecked() {
        MainActivity main = loginForm();
        View form = screen(main).getView();
        logIn(main, "paul.durand@example.com", "secret123");
        waitFor("the error", () -> errorOn(form, R.id.editTextEmail) != null);
        assertEquals(main.getString(R.string.account_need_to_be_validated), errorOn(form, R.id.editTextEmail));
        assertTrue(server.getRequestLog().contains("POST /oauth 403"));
        assertFalse(OAuthManager.isUserLoggedIn());

        // Both fields are invalid here: the address has no domain part and the 5-character
        // password is under the minimum of 6, so the form stops before sending.
        logIn(main, "paul.durand", "12345");
        assertEquals(main.getString(R.string.invalid_email_adress), errorOn(form, R.id.editTextEmail));
        assertEquals(main.getString(R.string.field_is_too_short, 6), errorOn(form, R.id.editTextPassword));
        // Exactly one 4xx answer from /oauth, the earlier 403, shows the invalid form sent
        // nothing.
        assertEquals(1, server.getRequestLog().stream().filter(line -> line.startsWith("POST /oauth 4")).count());
    }
}
