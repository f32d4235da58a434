/*
 * Drives the Account section as a logged-in user: each test opens the drawer, taps Account and
 * then Settings or Alerts. It then checks what the screen shows and what the test server logged or
 * now holds. Password and e-mail changes go through an AlertDialog whose positive button submits.
 * Local checks keep the dialog open with field errors, server refusals show an error, and success
 * opens an info dialog. Alert switches are checked by asking the server directly with the user's
 * authorization. The last test restores screens mid-request and counts PATCH log lines to show
 * that each request is sent again.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import fr.jallevik.R;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.account.MyAlertsFragment;
import fr.jallevik.ui.account.SettingsFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.util.OAuthManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** Settings (e-mail and password of e-mail accounts) and alerts, from the drawer's Account item. */
public class SettingsTest extends Screens {

    private static View account(MainActivity main, int item, Class<? extends Fragment> screen) {
        // The Account item is tapped in the open drawer, and then the given item is tapped through
        // the activity before waiting for its fragment.
        tap(openDrawer(main), R.id.itemAccount);
        tap(main, item);
        return waitForScreen(main, screen).getView();
    }

    private static AlertDialog dialog(View settings, int button) {
        tap(settings, button);
        // Casts the latest dialog, so the button must open an AlertDialog or the cast fails.
        return (AlertDialog) waitForDialog();
    }

    private static void ok(AlertDialog dialog) {
        // The positive button submits the form. Whether the dialog closes is up to the screen,
        // which the tests check with isShowing.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Jean logged in with his e-mail and password: his settings can be changed. */
    private static MainActivity loggedInWithEmail() {
        MainActivity main = loginForm();
        // Uses the base class's seeded e-mail account, so the settings show editable fields rather
        // than the notice for social accounts.
        logIn(main, EMAIL, PASSWORD);
        waitForScreen(main, HomeFragment.class);
        return main;
    }

    @Test
    public void settingsShowTheEmailAndChangeThePassword() {
        MainActivity main = loggedInWithEmail();
        View settings = account(main, R.id.itemSettings, SettingsFragment.class);
        TextView mail = (TextView) settings.findViewById(R.id.textViewMail);
        // The address appears after the screen is shown, so it is polled rather than read once.
        waitFor("the e-mail", () -> EMAIL.equals(mail.getText().toString()));

        AlertDialog change = dialog(settings, R.id.buttonEditPassword);
        View form = change.getWindow().getDecorView();
        type(form, R.id.editTextOldPassword, "wrong-password");
        type(form, R.id.editTextNewPassword, "newsecret");
        type(form, R.id.editTextNewPasswordConfirmation, "newsecret");
        // A wrong old password passes the form's checks and reaches the server, which answers 422.
        // The screen shows that answer as the incorrect-password error on the old-password field.
        ok(change);
        waitFor("the error", () -> errorOn(form, R.id.editTextOldPassword) != null);
        assertEquals(main.getString(R.string.incorrect_password), errorOn(form, R.id.editTextOldPassword));
        // Request log lines read method, path and status, separated by spaces.
        assertTrue(server.getRequestLog().contains("PATCH /api/account/me 422"));

        type(form, R.id.editTextOldPassword, PASSWORD);
        type(form, R.id.editTextNewPasswordConfirmation, "newsecreT");
        ok(change);
        // The confirmation differs only in the case of its last letter, so the check is
        // case-sensitive. This error is asserted without a wait, so it is already set when the tap
        // returns.
        assertEquals(main.getString(R.string.invalid_password_confirmation),
                errorOn(form, R.id.editTextNewPasswordConfirmation));

        type(form, R.id.editTextNewPasswordConfirmation, "newsecret");
        ok(change);
        // Passing the change dialog makes the wait skip it and return the new info dialog.
        Dialog info = waitForDialog(change);
        assertTrue(shows(info.getWindow().getDecorView(), main.getString(R.string.confirm_password_changed)));
        assertFalse(change.isShowing());
        assertTrue(server.getRequestLog().contains("PATCH /api/account/me 200"));
        // A password change keeps the user logged in, unlike the e-mail change below.
        assertTrue(OAuthManager.isUserLoggedIn());
    }

    @Test
    public void changedEmailIsConfirmedThenLogsOut() {
        MainActivity main = loggedInWithEmail();
        View settings = account(main, R.id.itemSettings, SettingsFragment.class);

        AlertDialog change = dialog(settings, R.id.buttonEditMail);
        View form = change.getWindow().getDecorView();
        // An address without a domain is stopped by the form, and the dialog stays open.
        type(form, R.id.editTextEmail, "jean.dupont");
        ok(change);
        assertTrue(change.isShowing());

        // Marie's address: the server refuses it, and the user is told.
        type(form, R.id.editTextEmail, "marie.martin@example.com");
        ok(change);
        // The server refuses an address already held by another account. The message is the
        // generic error followed by the status in parentheses, here " (422)".
        waitForText(main, main.getString(R.string.unknwown_error) + " (422)");
        assertTrue(change.isShowing());

        type(form, R.id.editTextEmail, "jean.dupont@example.org");
        ok(change);
        Dialog info = waitForDialog(change);
        assertTrue(shows(info.getWindow().getDecorView(), main.getString(R.string.confirm_email_changed)));
        tap(info, R.id.buttonClose);
        // Closing the info dialog after an e-mail change returns to the login form with the user
        // logged out, and the latest mail went to the new address.
        waitForScreen(main, LoginFragment.class);
        assertFalse(OAuthManager.isUserLoggedIn());
        assertEquals("jean.dupont@example.org", lastMail().to);
    }

    @Test
    public void socialAccountsHaveNoSettings() throws Exception {
        MainActivity main = loginForm();
        // A Facebook login, so the account has no e-mail or password to change.
        facebookAnswers(screen(main), "fb-token-sophie", "10150000000000001");
        waitForScreen(main, HomeFragment.class);
        View settings = account(main, R.id.itemSettings, SettingsFragment.class);
        // The notice is formatted with the provider's name, and the editable settings layout is
        // gone.
        assertTrue(shows(settings, main.getString(R.string.settings_not_available, "Facebook")));
        assertEquals(View.GONE, settings.findViewById(R.id.layoutSettings).getVisibility());
    }

    @Test
    public void alertsShowTheServersValuesAndAToggleSavesIt() throws Exception {
        // Starts from a saved login, so the app opens directly on Home.
        startLoggedIn();
        MainActivity main = open("HomeFragment");
        View alerts = account(main, R.id.itemAlerts, MyAlertsFragment.class);
        CompoundButton mail = (CompoundButton) alerts.findViewById(R.id.switchMail);
        CompoundButton push = (CompoundButton) alerts.findViewById(R.id.switchPush);
        // Both switches must first be checked from the server's values.
        waitFor("the server's values", () -> mail.isChecked() && push.isChecked());

        userWaits(1000);
        tap(mail);
        // Unchecking the mail switch saves status false for e-mail only, and push keeps true.
        waitFor("the saved value", () -> serverSays("/api/notification/email").contains("\"status\":false"));
        assertTrue(serverSays("/api/notification/push").contains("\"status\":true"));

        // One switch then the other at once: both are saved.
        push.setChecked(false);
        // setChecked is called on both switches with no looper idle between them, so both saves
        // start together and neither may overwrite the other.
        mail.setChecked(true);
        waitFor("both saved values", () -> serverSays("/api/notification/push").contains("\"status\":false")
                && serverSays("/api/notification/email").contains("\"status\":true"));
    }

    /** The process dies while a toggle or a password change is sent: the restored screen sends it again. */
    @Test
    public void requestsRunningWhenTheProcessDiesAreSentAgain() {
        MainActivity main = loggedInWithEmail();
        View alerts = account(main, R.id.itemAlerts, MyAlertsFragment.class);
        CompoundButton mail = (CompoundButton) alerts.findViewById(R.id.switchMail);
        waitFor("the server's values", () -> mail.isChecked());
        userWaits(1000);
        // performClick without tap leaves the looper un-idled, so the PATCH is still running when
        // the screen is restored.
        mail.performClick();
        restoredInANewProcess((MyAlertsFragment) screen(main));
        // At least two PATCH lines must appear: the first send and the one from the restored
        // screen.
        waitFor("the toggle sent again", () -> requests("PATCH /api/notification/email") >= 2);

        View settings = account(main, R.id.itemSettings, SettingsFragment.class);
        AlertDialog change = dialog(settings, R.id.buttonEditPassword);
        View form = change.getWindow().getDecorView();
        type(form, R.id.editTextOldPassword, PASSWORD);
        type(form, R.id.editTextNewPassword, "newsecret");
        type(form, R.id.editTextNewPasswordConfirmation, "newsecret");
        // Same as above: the change is submitted without idling, and the restored settings screen
        // must send it again.
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        restoredInANewProcess((SettingsFragment) screen(main));
        waitFor("the change sent again", () -> requests("PATCH /api/account/me") >= 2);
    }

    private static long requests(String start) {
        // Counts log lines by prefix, so any status counts. For example, a 200 line and a second
        // line for the same request give 2.
        return server.getRequestLog().stream().filter(line -> line.startsWith(start)).count();
    }

    /** What the stand-in answers the logged-in user. */
    private static String serverSays(String path) throws Exception {
        // The path's leading slash is dropped before appending, so "/api/notification/push"
        // becomes the base URL plus "api/notification/push".
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        // Sends the logged-in user's authorization value as OAuthManager holds it.
        connection.setRequestProperty("Authorization", OAuthManager.authorizationUser);
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
            // \A matches only at the start of the input, so next() returns the whole body as one
            // token. An empty body makes next() throw NoSuchElementException.
            return body.useDelimiter("\\A").next();
        }
    }
}
