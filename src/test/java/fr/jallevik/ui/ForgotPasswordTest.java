/*
 * Exercises the forgot-password screen reached from the login form. pageA taps the link and waits
 * for ForgetPasswordFragment, and send types an address and taps next. A known address moves the
 * pager to page B and leaves a mail with a reset link at the test server. Unknown, social-only and
 * malformed addresses keep page A and show a toast or a field error. A rotation and a lost network
 * are covered too.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import fr.jallevik.R;
import fr.jallevik.config.CountryConfigFranceProd;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.forgetpassword.ForgetPasswordFragment;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/** Forgotten password: page A sends the e-mail (POST /api/forgot-password), page B leads back to login. */
public class ForgotPasswordTest extends Screens {

    private static View pageA(MainActivity main) {
        tap(screen(main).getView(), R.id.linkForgetPassword);
        // The fragment replaces the login screen asynchronously, so this waits for it and returns
        // its view for later lookups.
        return waitForScreen(main, ForgetPasswordFragment.class).getView();
    }

    private static void send(View form, String email) {
        type(form, R.id.editTextEmail, email);
        tap(form, R.id.nextButton);
    }

    @Test
    public void mailIsSentThenPageBLeadsBackToLogin() {
        MainActivity main = loginForm();
        View forgot = pageA(main);
        ViewPager pager = (ViewPager) forgot.findViewById(R.id.viewPagerForgetPassword);

        send(forgot, EMAIL);
        // The pager moves only once the server has answered, so the test waits before reading the
        // mail.
        waitFor("page B", () -> pager.getCurrentItem() == 1);
        ApiServer.Mail mail = lastMail();
        assertEquals(EMAIL, mail.to);
        assertTrue(mail.link.contains("/account/reset-password/"));

        tap(forgot, R.id.loginButton);
        waitForScreen(main, LoginFragment.class);
    }

    /** A rotation rebuilds the screen's pages; the login form follows, and its link works again. */
    @Test
    public void aRotationOnThePagesKeepsTheScreenWorking() {
        waitForTheStart();
        Intent intent = new Intent().putExtra(MainActivity.PARAM_FRAGMENT_TO_START, "LoginFragment");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitForScreen(controller.get(), LoginFragment.class);
        pageA(controller.get());

        // recreate() destroys the activity and builds a new one, so views taken from the old one
        // are stale and everything after uses the new main.
        MainActivity main = controller.recreate().get();
        waitForScreen(main, LoginFragment.class);
        View forgot = pageA(main);
        send(forgot, EMAIL);
        waitFor("page B", () -> ((ViewPager) forgot.findViewById(R.id.viewPagerForgetPassword)).getCurrentItem() == 1);
    }

    @Test
    public void unknownAndSocialEmailsAreToldAndTheFormIsChecked() {
        MainActivity main = loginForm();
        View forgot = pageA(main);

        send(forgot, "nobody@example.com");
        waitForToast(main.getString(R.string.email_not_found));
        // The unknown address does reach the server, whose 404 becomes the email_not_found toast.
        assertTrue(server.getRequestLog().contains("POST /api/forgot-password 404"));

        send(forgot, "sophie.bernard@example.com");
        // This address belongs to an account linked to a social login, and the toast names that
        // login.
        waitForToast(main.getString(R.string.account_linked_to, "facebook"));

        send(forgot, "sophie.bernard");
        // A malformed address is caught on the form itself: the field shows the error and the
        // pager stays on page A.
        assertEquals(main.getString(R.string.invalid_email_adress), errorOn(forgot, R.id.editTextEmail));
        assertEquals(0, ((ViewPager) forgot.findViewById(R.id.viewPagerForgetPassword)).getCurrentItem());
    }

    @Test
    public void withoutNetworkTheUserIsToldSo() throws Exception {
        MainActivity main = loginForm();
        View forgot = pageA(main);

        // The device loses its network: nothing answers any more
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket when the try block
        // ends leaves that port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final String unreachable = "http://127.0.0.1:" + closedPort + "/";
        // Overriding only getApiUrl sends every API call to the closed port and keeps the rest of
        // France's config.
        app().setCountryConfig(new CountryConfigFranceProd() {
            @Override
            public String getApiUrl() {
                return unreachable;
            }
        });
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        send(forgot, EMAIL);
        waitForToast(main.getString(R.string.no_network));
        // No successful request may reach the test server, since the API URL no longer points to
        // it.
        assertFalse(server.getRequestLog().contains("POST /api/forgot-password 200"));
    }
}
