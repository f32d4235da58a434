// Stand-in for Google Play services' VisibleRegion (play-services-maps 8.x): the part of the map
// the map view shows, as the smallest LatLngBounds around it (the camera has no tilt or bearing
// here, so the region is that rectangle).
package com.google.android.gms.maps.model;

/**
 * Lacks the nearLeft, nearRight, farLeft and farRight corners that Play services' VisibleRegion
 * also carries.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public String toString() {
        return "VisibleRegion{latLngBounds=" + latLngBounds + "}";
    }
}
