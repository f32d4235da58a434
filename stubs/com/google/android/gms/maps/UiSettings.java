// Stand-in for Google Play services' UiSettings (play-services-maps 8.x): the map's gesture and
// button switches. The stand-in map draws no buttons and takes no gestures (only marker taps), so
// the switches are only kept.
package com.google.android.gms.maps;

/**
 * Lacks the getters Play services offers, such as isZoomGesturesEnabled, so these switches can't
 * be read back.
 */
public final class UiSettings {

    private boolean zoomGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    private boolean rotateGesturesEnabled = true;

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
