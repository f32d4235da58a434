// Stand-in for Google Play services' OnMapReadyCallback (play-services-maps 8.x): told, on the main
// thread, once a SupportMapFragment's map has its view.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
