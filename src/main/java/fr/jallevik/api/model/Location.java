/*
 * Plain latitude/longitude pair that converts to and from the Maps LatLng type and compares by
 * value.
 */
package fr.jallevik.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Coordinates as in a Google geometry: {"lat": .., "lng": ..}.
 */
public class Location {

    private double lat;
    private double lng;

    /**
     * Leaves both coordinates at 0.
     */
    public Location() {
    }

    public Location(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    } // Converter from Google Play Services location type

    public LatLng toLatLng() {
        return new LatLng(lat, lng);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Location)) {
            return false;
        }
        Location location = (Location) object;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. That matches
        // the doubleToLongBits values hashed below, so equal objects always hash alike.
        return Double.compare(location.lat, lat) == 0 && Double.compare(location.lng, lng) == 0;
    }

    @Override
    public int hashCode() {
        // Mixes both coordinate bit patterns, then folds the 64-bit result into an int the way
        // Double.hashCode does.
        long bits = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lng);
        return (int) (bits ^ (bits >>> 32));
    }

}
