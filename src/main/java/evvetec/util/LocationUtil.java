/*
 * Answers three location questions: whether device location is switched on, which country a
 * location falls in, and what the current location is. isLocationEnabled reads system settings and
 * picks the setting by API level. getCountryCode reverse-geocodes a single address and falls back
 * to a code the caller supplies. getCurrentLocation asks a GpsTracker and only when it reports it
 * can supply a location.
 */
package evvetec.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {
    public final static String TAG = "LocationUtil";

    public static boolean isLocationEnabled(Context context) {
        // 0 equals LOCATION_MODE_OFF, so a missing setting makes the method report location as
        // disabled.
        int locationMode = 0;
        String locationProviders;

        // From KitKat on, the mode setting is read; the provider list is read only on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Any non-empty provider list counts as enabled; a null or empty one means off.
            return !TextUtils.isEmpty(locationProviders);
        }


    }

    /**
     * Falls back to defaultCountryCode on a null location, no address, an address without a country
     * code, or an I/O failure. Only the first result is used, lowercased, so FR becomes fr.
     */
    public static String getCountryCode(Context context, Location location, String defaultCountryCode) {
        String currentCountryCode = defaultCountryCode;
        // The default locale affects the language of the address fields, but the country code is
        // lowercased with Locale.ROOT, so it doesn't vary by locale.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (geocoder != null && location != null) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                    currentCountryCode = addresses.get(0).getCountryCode().toLowerCase(Locale.ROOT);
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot get country code from location", e);
            }
        }

        return currentCountryCode;
    }

    public static Location getCurrentLocation(Context context) {
        GpsTracker gps;
        // Stays null when the tracker cannot supply a location, so callers must handle null;
        // getCountryCode, for one, falls back to its default on it.
        Location currentLocation = null;
        gps = new GpsTracker(context);

        // Check if GPS enabled
        if(gps.canGetLocation()) {
            currentLocation = gps.getLocation();
        }
        return currentLocation;
    }
}
