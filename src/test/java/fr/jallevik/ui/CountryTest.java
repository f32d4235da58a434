/*
 * Drives the country choice under Robolectric. deviceIn grants the location permissions, enables
 * GPS with a last known fix and sets the geocoder's country, so the app then prompts to switch to
 * Spain. Confirming moves the country config, its API URL and the saved preference to Spain.
 * Cancelling keeps France and silences the prompt for ten days, counted from a saved timestamp.
 * The drawer and form spinners ask through dialogs whose text depends on login state, and a
 * logged-in switch ends the session first.
 */
package fr.jallevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.Spinner;

import fr.jallevik.R;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The country: the prompt from the device's location, the spinners; the API URL follows it. */
@Config(shadows = CountryTest.DeviceGeocoder.class)
public class CountryTest extends Screens {

    /** The device's geocoder: the place's country. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Read by every shadowed geocoder. It is static so deviceIn can set it before the app
         * builds its Geocoder, and null gives an address with no country code.
         */
        static String countryCode;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates passed in are ignored: any lookup yields exactly one address, whose
            // country code is the current countryCode.
            Address address = new Address(Locale.getDefault());
            address.setCountryCode(countryCode);
            return Collections.singletonList(address);
        }
    }

    private static void deviceIn(String countryCode) {
        // Both location permissions are granted so the app is allowed to read the location under
        // the shadow.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.4168);
        location.setLongitude(-3.7038);
        // This last known fix is what the app reads. Its coordinates only feed the shadowed
        // geocoder, which ignores them.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        DeviceGeocoder.countryCode = countryCode;
    }

    private static Dialog prompt(MainActivity main, int question) {
        Dialog dialog = waitForDialog();
        // The dialog must contain the question string formatted with Spain's name. This is what
        // tells the location prompt apart from the spinner confirmations.
        assertTrue(shows(dialog.getWindow().getDecorView(), main.getString(question, main.getString(R.string.spain))));
        return dialog;
    }

    private static void assertSpain(MainActivity main) {
        // The code, the API URL and the stored preference must all agree. A switch that updated
        // only the config would fail the third check.
        assertEquals("esprod", app().getCountryConfig().getCode());
        assertEquals(main.getString(R.string.api_url_spain), app().getCountryConfig().getApiUrl());
        assertEquals("esprod", PreferenceUtil.getPreferenceString(app(), "country"));
    }

    private static Spinner drawerSpinner(MainActivity main) {
        return (Spinner) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView()
                .findViewById(R.id.spinnerCountry);
    }

    private static boolean asksAgain() {
        // Clearing the latest dialog means only a dialog raised by this new login screen counts.
        // Idling the main looper lets posted work, such as the prompt, run before the check.
        ShadowDialog.reset();
        open("LoginFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() != null;
    }

    @Test
    public void inSpainTheAppOffersSpainAndConfirmSwitchesForTenDays() {
        deviceIn("ES");
        // A nonzero last_update marks reference data as already loaded, so the zero checked after
        // the switch proves they were dropped.
        PreferenceUtil.savePreference(app(), "last_update", 1L);
        MainActivity main = loginForm();
        // Captured before confirming, while the token still comes from France's server.
        String franceToken = OAuthManager.authorizationApplication;
        tap(prompt(main, R.string.country_location_warning), R.id.buttonConfirm);
        assertSpain(main);
        // France's reference data are dropped; Spain's server gives its own application token
        assertEquals(0L, PreferenceUtil.getPreferenceLong(app(), "last_update"));
        // The new token arrives over the network after the switch, so the test polls until it
        // differs.
        waitFor("Spain's application token", () -> !franceToken.equals(OAuthManager.authorizationApplication));

        deviceIn("FR");
        // After a confirmed switch the ten-day wait also applies, so even a French location raises
        // no prompt.
        assertFalse(asksAgain());
    }

    @Test
    public void atSeaNoCountryIsOffered() {
        // The geocoder returns an address with no country code.
        deviceIn(null);
        assertFalse(asksAgain());
    }

    @Test
    public void promptIsRememberedTenDaysAfterCancel() {
        deviceIn("ES");
        tap(prompt(loginForm(), R.string.country_location_warning), R.id.buttonCancel);
        assertEquals("frprod", app().getCountryConfig().getCode());
        assertFalse(asksAgain());

        long now = new Date().getTime();
        // Nine days since the cancel is inside the ten-day window and eleven is past it. Together
        // they bound the threshold from both sides.
        PreferenceUtil.savePreference(app(), "last_country_confirm_update", now - 9 * DateUtils.DAY_IN_MILLIS);
        assertFalse(asksAgain());
        PreferenceUtil.savePreference(app(), "last_country_confirm_update", now - 11 * DateUtils.DAY_IN_MILLIS);
        assertTrue(asksAgain());
    }

    @Test
    public void loggedInConfirmLogsOutIntoSpain() {
        startLoggedIn();
        deviceIn("ES");
        MainActivity main = open("HomeFragment");
        tap(prompt(main, R.string.country_location_warning), R.id.buttonConfirm);
        waitForScreen(main, LoginFragment.class);
        assertFalse(OAuthManager.isUserLoggedIn());
        // Confirming while logged in first deletes the server session, which the server answers
        // with 204.
        assertTrue(server.getRequestLog().contains("DELETE /api/session/me 204"));
        assertSpain(main);
    }

    @Test
    public void drawerAndFormSpinnersSwitchWhenLoggedOut() {
        MainActivity main = loginForm();
        openDrawer(main);
        Spinner drawerSpinner = drawerSpinner(main);
        drawerSpinner.setSelection(1);
        tap(prompt(main, R.string.confirm_loggedout_change_country), R.id.buttonCancel);
        // Cancel must also roll the drawer spinner back to position 0, so it still shows France.
        assertEquals(0, drawerSpinner.getSelectedItemPosition());
        assertEquals("frprod", app().getCountryConfig().getCode());

        // Clears the first dialog so prompt() waits for the one raised by the form's spinner.
        ShadowDialog.reset();
        ((Spinner) screen(main).getView().findViewById(R.id.spinnerCountry)).setSelection(1);
        tap(prompt(main, R.string.confirm_loggedout_change_country), R.id.buttonConfirm);
        assertSpain(main);
    }

    @Test
    public void loggedInDrawerSpinnerLogsOutIntoTheOtherCountry() {
        startLoggedIn();
        MainActivity main = open("HomeFragment");
        openDrawer(main);
        drawerSpinner(main).setSelection(1);
        // The logged-in question differs from the logged-out one. Confirming it logs out and lands
        // on the login screen in Spain.
        tap(prompt(main, R.string.confirm_loggedin_change_country), R.id.buttonConfirm);
        waitForScreen(main, LoginFragment.class);
        assertFalse(OAuthManager.isUserLoggedIn());
        assertSpain(main);
    }
}
