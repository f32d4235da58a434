// Stand-in for Google Play services' Place (play-services-location 8.x, Places API): a place the
// user picked, as the code reads it: its id, its address and its coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getAddress();

    LatLng getLatLng();
}
