/*
 * Wraps a Location so map code can get Google Maps coordinates. The no-argument constructor starts
 * with an empty Location and the LatLng constructor converts one. equals and toLatLng both handle
 * a null location instead of dereferencing it.
 */
package fr.jallevik.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Geometry {

    private Location location;

    public Geometry() {
        this.location = new Location();
    }

    public Geometry(LatLng latLng) {
        this.location = new Location(latLng);
    } // Converter from Google Play Services location type

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * A null location in the argument matches only a null location here; otherwise Location.equals
     * decides, with the argument's location as receiver.
     */
    public boolean equals(Geometry geometry) {
        if (geometry.getLocation() == null) {
            return (this.getLocation() == null);
        }
        return geometry.getLocation().equals(this.getLocation());
    }

    public LatLng toLatLng() {
        LatLng latLng = null;
        if (this.location != null) {
            latLng = this.location.toLatLng();
        }
        return latLng;
    }

}
