/*
 * Reads the device location without asking for updates. The constructor gets the location service
 * and records once whether the GPS or the network provider is enabled. getLocation then asks both
 * providers for their cached fix and keeps the newer one, turning permission and provider errors
 * into null.
 */
package evvetec.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Gives the device's last known location from the GPS and network providers. Nothing is
 * requested from the providers: the location is the one they already hold, or null.
 */
public class GpsTracker {

    public static final String TAG = GpsTracker.class.getSimpleName();

    private final LocationManager locationManager;
    private boolean canGetLocation = false;

    public GpsTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Evaluated once, at construction; later changes to the provider settings are not
            // reflected by canGetLocation.
            canGetLocation = isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * True when the GPS or the network provider is enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * The most recent of the providers' last known locations; null when none is known or the
     * location permission is missing.
     */
    public Location getLocation() {
        if (locationManager == null) {
            return null;
        }
        Location gps = getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        // Ties go to GPS: with fix times of 1000 and 1000 the GPS fix is returned, and with 900
        // for GPS and 1000 for network the network fix is returned.
        return gps.getTime() >= network.getTime() ? gps : network;
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            // Unknown provider on this device.
            return false;
        }
    }

    private Location getLastKnownLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "No last known location from " + provider, e);
            return null;
        }
    }
}
