/*
 * Covers each social path for both providers. An account already linked to the provider logs in
 * and goes Home. A new user is registered and sent to the criteria screen. An address held by
 * another account type is refused with a message naming that type. Facebook answers reach the
 * form's callback, and LinkedIn answers arrive as an activity result, both through Screens.
 * Outcomes are read from the current screen, the server's request log and OAuthManager's login
 * state.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.jallevik.R;
import fr.jallevik.ui.account.SignupFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.util.OAuthManager;

import org.junit.Test;

/**
 * Login or sign-up with Facebook and LinkedIn: POST /api/social-register, then /oauth with the
 * provider's grant. Seeded Facebook users: sophie (linked), lucas (new), jean (regular), claire
 * (LinkedIn); LinkedIn members: claire (linked), hugo (new), sophie (Facebook), jean (regular).
 */
public class SocialLoginTest extends Screens {

    private static String accountExists(MainActivity main, int with) {
        // Formats the refusal with the label of the other login type, for example the LinkedIn
        // button's text.
        return main.getString(R.string.error_login_account_exists, main.getString(with));
    }

    @Test
    public void facebookLoginOfALinkedAccountGoesHome() throws Exception {
        MainActivity main = loginForm();
        facebookAnswers(screen(main), "fb-token-sophie", "10150000000000001");
        waitForScreen(main, HomeFragment.class);
        // A 303 from social-register means the account already exists, and the login still
        // finishes on Home.
        assertTrue(server.getRequestLog().contains("POST /api/social-register 303"));
        assertTrue(OAuthManager.isLoginTypeFacebook());
    }

    @Test
    public void facebookSignupOfANewUserGoesToTheFirstCriteria() throws Exception {
        MainActivity main = open("SignupFragment");
        facebookAnswers(waitForScreen(main, SignupFragment.class), "fb-token-lucas", "10150000000000002");
        waitForScreen(main, SearchPreferencesFragment.class);
        assertTrue(server.getRequestLog().contains("POST /api/social-register 201"));
        // The new user's preferences answer 404, and the app opens the criteria screen.
        assertTrue(server.getRequestLog().contains("GET /api/search-preferences/me 404"));
    }

    @Test
    public void facebookOfAnAccountOfAnotherTypeIsRefused() throws Exception {
        MainActivity main = loginForm();
        facebookAnswers(screen(main), "fb-token-jean", "10150000000000003");
        waitForText(main, accountExists(main, R.string.login_view));
        // A second answer is fed to the same form after the first refusal, so a refusal leaves the
        // form usable.
        facebookAnswers(screen(main), "fb-token-claire", "10150000000000004");
        waitForText(main, accountExists(main, R.string.linkedin_button));
        // Neither refused answer leaves the user logged in.
        assertFalse(OAuthManager.isUserLoggedIn());
    }

    @Test
    public void linkedInLoginOfALinkedMemberGoesHome() {
        MainActivity main = loginForm();
        linkedInAnswers(main, "li-token-claire");
        waitForScreen(main, HomeFragment.class);
        // The member's profile is fetched from the server's /linkedin path.
        assertTrue(server.getRequestLog().contains("GET /linkedin/v1/people/~ 200"));
        assertTrue(OAuthManager.isLoginTypeLinkedIn());
    }

    @Test
    public void linkedInSignupOfANewMemberGoesToTheFirstCriteria() {
        MainActivity main = open("SignupFragment");
        // The wait makes sure the sign-up view exists before linkedInAnswers taps its LinkedIn
        // button.
        waitForScreen(main, SignupFragment.class);
        linkedInAnswers(main, "li-token-hugo");
        waitForScreen(main, SearchPreferencesFragment.class);
        assertTrue(server.getRequestLog().contains("POST /api/social-register 201"));
    }

    @Test
    public void linkedInOfAnAccountOfAnotherTypeIsRefused() {
        MainActivity main = loginForm();
        linkedInAnswers(main, "li-token-sophie");
        waitForText(main, accountExists(main, R.string.facebook_button));
        linkedInAnswers(main, "li-token-jean");
        waitForText(main, accountExists(main, R.string.login_view));
        assertFalse(OAuthManager.isUserLoggedIn());
    }
}
