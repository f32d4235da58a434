/*
 * Converts a distance around a point into map bounds, treating the earth as a sphere with its mean
 * radius.
 */
package fr.jallevik.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class SphericalUtil {

    /**
     * Mean earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * The square of bounds centred on the point whose sides are radius metres away from it. At
     * latitude 48 a 10 km radius spans about 0.09 degrees of latitude and 0.134 of longitude on
     * each side.
     */
    public static LatLngBounds calculateBounds(LatLng center, int radius) {
        double latitudeOffset = Math.toDegrees(radius / EARTH_RADIUS);
        // Dividing the distance by the radius gives an angle in radians. Longitude is widened by
        // 1/cos(latitude) because meridians draw together away from the equator, so at latitude 0
        // both offsets are equal, about 0.09 degrees for 10 km.
        double longitudeOffset = Math.toDegrees(radius / (EARTH_RADIUS * Math.cos(Math.toRadians(center.latitude))));

        LatLng southwest = new LatLng(center.latitude - latitudeOffset, center.longitude - longitudeOffset);
        LatLng northeast = new LatLng(center.latitude + latitudeOffset, center.longitude + longitudeOffset);
        return new LatLngBounds(southwest, northeast);
    }
}
