// Stand-in for Google Play services' LocationSettingsStates (play-services-location 8.x): part of a
// LocationSettingsResult. The code asks for it but reads nothing from it, so it carries nothing.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
