/*
 * Tests OAuthManager's token flow against the test server. The test registers itself on the Otto
 * bus and keeps the logged-in flag of each UserAuthenticationEvent in events, which the tests wait
 * on. Assertions read OAuthManager's static tokens and the server's request log, whose entries
 * read "METHOD path status", so a test checks both the client's state and which calls reached the
 * server and with what answer. loginForm() has to come before submit(): it waits for the start,
 * registers the subscriber, then opens the login screen.
 */
package fr.jallevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.squareup.otto.Subscribe;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Works;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.UserAuthenticationEvent;
import fr.jallevik.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The app's OAuth: application token, e-mail login, saved login, logout, against the stand-in. */
public class OAuthManagerTest extends AppTestBase {

    /**
     * One entry per event, in the order they arrive; tests clear it before each step so that a
     * wait sees only that step's events.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onUserAuthentication(UserAuthenticationEvent event) {
        events.add(event.isUserLoggedIn());
    }

    private MainActivity loginForm() {
        waitForTheStart();
        // Registered only after the start has finished, so events holds what the login and later
        // steps post, not what the start posted.
        BusProvider.getInstance().register(this);
        return loginScreen();
    }

    private void submit(MainActivity main, String email, String password) {
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) main.findViewById(R.id.editTextPassword)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void applicationTokenAtStart() {
        waitFor("the application token", () -> OAuthManager.authorizationApplication != null);
        // The log entry carries the status, so this checks that the call succeeded as well as that
        // it was made.
        assertTrue(server.getRequestLog().contains("POST /oauth 200"));
        assertFalse(OAuthManager.isUserLoggedIn());
    }

    @Test
    public void loginGivesUserTokenSavedForTheNextStartAndLogoutClearsIt() {
        MainActivity main = loginForm();
        submit(main, EMAIL, PASSWORD);
        waitFor("the logged-in event", () -> events.contains(true));
        String firstToken = OAuthManager.authorizationUser;
        assertTrue(firstToken.startsWith("Bearer "));
        assertTrue(OAuthManager.isLoginTypeJam());

        // Next start: the process has no token in memory, the saved login gives a new one
        OAuthManager.authorizationUser = null;
        events.clear();
        app().initCountryConfig();
        waitFor("the start's event", () -> !events.isEmpty());
        // The first event after the restart must already be logged in, not a logged-out event
        // followed later by a login.
        assertEquals(true, events.get(0));
        // A different token shows that a new login request was made, rather than the old value
        // coming back.
        assertNotEquals(firstToken, OAuthManager.authorizationUser);

        events.clear();
        OAuthManager.logout();
        waitFor("the logged-out event", () -> events.contains(false));
        assertFalse(OAuthManager.isUserLoggedIn());
        // Logout also removes the saved login request, so the next start does not log in again.
        assertNull(PreferenceUtil.getOAuthRequest(app()));
        assertTrue(server.getRequestLog().contains("DELETE /api/session/me 204"));
    }

    @Test
    public void expiredUserTokenIsRefreshedOnA401() {
        startLoggedIn();
        String expired = OAuthManager.authorizationUser;
        // From here on the server refuses the current user token, so the next user call first gets
        // a 401.
        server.expireAccessTokens();

        // A direct call on the test thread: the list is non-empty only if the client retried after
        // the 401 with a renewed token, which the next two assertions confirm.
        Works works = ServerApiService.getServerApiOAuthUser(Works.class).getWorks();
        assertFalse(works.getWorkList().isEmpty());
        assertNotEquals(expired, OAuthManager.authorizationUser);
        assertTrue(server.getRequestLog().contains("GET /api/work 401"));
    }

    @Test
    public void wrongPasswordIsRefusedWith401() {
        MainActivity main = loginForm();
        submit(main, EMAIL, "wrong-password");
        EditText password = (EditText) main.findViewById(R.id.editTextPassword);
        waitFor("the error on the form", () -> password.getError() != null);
        // The error must sit on the password field and be the app's invalid-combination text,
        // shown once the 401 comes back.
        assertEquals(main.getString(R.string.invalid_username_password_combination), password.getError().toString());
        assertTrue(server.getRequestLog().contains("POST /oauth 401"));
        assertFalse(OAuthManager.isUserLoggedIn());
        // A refused user login leaves the application token in place.
        assertNotNull(OAuthManager.authorizationApplication);
    }
}
