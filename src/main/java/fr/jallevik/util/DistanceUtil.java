/*
 * Measures the distance between two map points and formats it in meters or kilometers.
 */
package fr.jallevik.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class DistanceUtil {

    public static final String TAG = "DistanceUtil";

    public static final String UNIT_KILOMETER = "km";
    public static final String UNIT_METER = "m";

    public static final int KILOMETER = 1000;

    /**
     * Compute the distance between point A and point B
     */
    public static float getDistanceBetween(LatLng pointA, LatLng pointB) {
        float[] results = new float[5];
        Location.distanceBetween(pointA.latitude, pointA.longitude, pointB.latitude, pointB.longitude, results);
        // results[0] is the distance in meters; later slots hold bearings.
        return results[0];
    }

    /**
     * Return a string distance between two locations
     */
    public static String getStringDistanceBetween(LatLng pointA, LatLng pointB) {
        float distance = DistanceUtil.getDistanceBetween(pointA, pointB);

        String stringDistance;
        String distanceUnit = DistanceUtil.UNIT_METER;

        stringDistance = Math.round(distance) + distanceUnit;

        // From 10 km the value is whole kilometers: 15600 m gives "16km".
        if(distance >= 10000) {
            int distanceInt = Math.round(distance / DistanceUtil.KILOMETER);
            distanceUnit = DistanceUtil.UNIT_KILOMETER;
            stringDistance = distanceInt + distanceUnit;
        } else if(distance >= DistanceUtil.KILOMETER) {
            // Between 1 and 10 km one decimal is kept: 1234 m / 100 = 12.34, rounded to 12, then /
            // 10 gives "1.2km"; below 1 km, 850.4 m stays "850m".
            distance = Math.round(distance / (DistanceUtil.KILOMETER / 10)) / 10f;
            distanceUnit = DistanceUtil.UNIT_KILOMETER;
            stringDistance = distance + distanceUnit;
        }

        return stringDistance;
    }

}
