// Stand-in for Google Play services' LatLngBounds (play-services-maps 8.x): a rectangle given by its
// south-west and north-east corners. When southwest.longitude > northeast.longitude the rectangle
// crosses the 180th meridian.
package com.google.android.gms.maps.model;

/**
 * Lacks contains, including, getCenter and the Builder of Play services' LatLngBounds.
 */
public final class LatLngBounds {

    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
