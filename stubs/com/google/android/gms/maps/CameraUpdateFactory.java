// Stand-in for Google Play services' CameraUpdateFactory (play-services-maps 8.x): makes the camera
// moves that GoogleMap.animateCamera takes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on a point, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        // Works before any map exists, whereas the real factory fails until the maps library is
        // initialized.
        return CameraUpdate.toTarget(latLng, Float.NaN);
    }

    /** Centres the camera on a point at a zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toTarget(latLng, zoom);
    }

    /**
     * Centres the bounds at the largest zoom where they fit in a width x height px view with the
     * padding (px) on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdate.toBounds(bounds, width, height, padding);
    }
}
