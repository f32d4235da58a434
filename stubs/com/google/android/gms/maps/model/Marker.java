// Stand-in for Google Play services' Marker (play-services-maps 8.x): a marker on a GoogleMap. It
// stays in its map's marker list until remove() (or GoogleMap.clear()).
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Lacks setPosition, setTitle, getId and the other Play services Marker methods, and its position
 * is fixed once made.
 */
public final class Marker {

    private final Collection<Marker> mapMarkers;

    private final LatLng position;

    private BitmapDescriptor icon;

    /**
     * Made by GoogleMap.addMarker, which passes the collection of its markers; the marker adds
     * itself to it.
     */
    public Marker(Collection<Marker> mapMarkers, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        mapMarkers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
