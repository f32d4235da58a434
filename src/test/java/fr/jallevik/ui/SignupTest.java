/*
 * Checks e-mail sign-up end to end: the form's local checks, the POST to /api/account, the
 * validation mail's link and the confirmation screen. It also checks the 303 answer for an address
 * already registered. The fill helper types all five fields and then taps sign-up, so every call
 * submits. Tests then read field errors, the server's request log and outbox, or wait for the next
 * screen.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import fr.jallevik.R;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.account.SignupConfirmationFragment;
import fr.jallevik.ui.account.SignupFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.tuto.TutoActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import server.ApiServer;

/** Sign-up with e-mail (POST /api/account), the validation link, the confirmation screen. */
public class SignupTest extends Screens {

    private static void fill(View form, String first, String last, String email, String password, String confirmation) {
        type(form, R.id.editTextFirstname, first);
        type(form, R.id.editTextLastname, last);
        type(form, R.id.editTextEmail, email);
        type(form, R.id.editTextPassword, password);
        type(form, R.id.editTextPasswordConfirmation, confirmation);
        // Every fill ends with a submit, so calls that expect errors still tap sign-up.
        tap(form, R.id.signupButton);
    }

    @Test
    public void signUpFromTheTutorialThenValidateByMailThenLogIn() throws Exception {
        waitForTheStart();
        TutoActivity tuto = (TutoActivity) build(TutoActivity.class, new Intent());
        tap(tuto, R.id.signupButton);
        // The tutorial's sign-up button starts MainActivity. The recorded intent is taken from the
        // tutorial's shadow and built here, as the system would.
        MainActivity main = StartTest.startMain(shadowOf(tuto).getNextStartedActivity());
        SignupFragment signup = waitForScreen(main, SignupFragment.class);

        fill(signup.getView(), "Léa", "Roux", "lea.roux@example.com", "secret123", "secret123");
        SignupConfirmationFragment confirmation = waitForScreen(main, SignupConfirmationFragment.class);
        assertTrue(server.getRequestLog().contains("POST /api/account 201"));

        ApiServer.Mail mail = lastMail();
        assertEquals("lea.roux@example.com", mail.to);
        HttpURLConnection link = (HttpURLConnection) new URL(mail.link).openConnection();
        // The mailed link is opened outside the app, as from a mail client, and must answer 200.
        assertEquals(200, link.getResponseCode());

        tap(confirmation.getView(), R.id.loginButton);
        waitForScreen(main, LoginFragment.class);
        logIn(main, "lea.roux@example.com", "secret123");
        // The new account's login ends on the criteria screen, not on Home.
        waitForScreen(main, SearchPreferencesFragment.class);
    }

    @Test
    public void formChecksTheFieldsBeforeSending() {
        MainActivity main = open("SignupFragment");
        View form = waitForScreen(main, SignupFragment.class).getView();

        fill(form, "", "", "", "", "");
        for (int id : new int[] {R.id.editTextFirstname, R.id.editTextLastname, R.id.editTextPasswordConfirmation}) {
            assertEquals(main.getString(R.string.field_required), errorOn(form, id));
        }

        // The e-mail lacks a top-level domain, the password has five characters and the
        // confirmation differs by one letter, so each field gets its own error.
        fill(form, "Léa", "Roux", "lea.roux@example", "abcde", "abcdf");
        assertEquals(main.getString(R.string.invalid_email_adress), errorOn(form, R.id.editTextEmail));
        // The error is formatted with 6, the minimum length.
        assertEquals(main.getString(R.string.field_is_too_short, 6), errorOn(form, R.id.editTextPassword));
        assertEquals(main.getString(R.string.invalid_password_confirmation),
                errorOn(form, R.id.editTextPasswordConfirmation));
        // No request reached /api/account, so all three errors are found before anything is sent.
        assertFalse(server.getRequestLog().toString().contains("/api/account"));

        // Six characters are enough for the form, and for the server
        fill(form, "Léa", "Roux", "lea.roux@example.com", "abcdef", "abcdef");
        // Exactly six characters clear the password error, so the minimum is inclusive.
        assertNull(errorOn(form, R.id.editTextPassword));
        waitForScreen(main, SignupConfirmationFragment.class);
    }

    @Test
    public void anExistingAccountAnswers303WithItsType() {
        MainActivity main = open("SignupFragment");
        View form = waitForScreen(main, SignupFragment.class).getView();

        // The base class's address belongs to an e-mail account, so the message names the login
        // form's label.
        fill(form, "Jean", "Dupont", EMAIL, "secret123", "secret123");
        waitForText(main, main.getString(R.string.error_signup_account_exists, main.getString(R.string.login_view)));

        fill(form, "Sophie", "Bernard", "sophie.bernard@example.com", "secret123", "secret123");
        // This address belongs to a Facebook account, so the message names the Facebook button's
        // label, and the server answered 303.
        waitForText(main, main.getString(R.string.error_signup_account_exists, main.getString(R.string.facebook_button)));
        assertTrue(server.getRequestLog().contains("POST /api/account 303"));
        // The form stays on screen after each 303.
        assertTrue(screen(main) instanceof SignupFragment);
    }
}
