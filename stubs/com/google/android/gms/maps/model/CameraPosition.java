// Stand-in for Google Play services' CameraPosition (play-services-maps 8.x): where the map camera
// looks (the point at the centre of the map view) and its zoom level. No tilt or bearing.
package com.google.android.gms.maps.model;

/**
 * Equality here is identity, unlike Play services' CameraPosition, which compares target, zoom,
 * tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
