// Stand-in for Google Play services' LocationSettingsStatusCodes (play-services-location 8.x): the
// status codes of a LocationSettingsResult.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** A location provider is on: the settings satisfy the request. */
    public static final int SUCCESS = 0;

    /** No location provider is on; the status's resolution opens the location settings. */
    public static final int RESOLUTION_REQUIRED = 6;

    /** The settings are not satisfied and cannot be fixed from a dialog. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
