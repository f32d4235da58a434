/*
 * Builds search parameters from a map's visible region: its bounding box becomes four corner
 * strings, with an optional current position added.
 */
package fr.jallevik.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.HashMap;
import java.util.Map;

public class SearchOptions {
    private double top;
    private double right;
    private double bottom;
    private double left;
    private LatLng curPos;

    public SearchOptions(VisibleRegion vr) {
        this(vr, null);
    }

    public SearchOptions(VisibleRegion vr, LatLng curPos) {
        // Only the region's lat/lng bounds are read; north-east gives top and right, south-west
        // gives bottom and left.
        left = vr.latLngBounds.southwest.longitude;
        top = vr.latLngBounds.northeast.latitude;
        right = vr.latLngBounds.northeast.longitude;
        bottom = vr.latLngBounds.southwest.latitude;
        this.curPos = curPos;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();

        // Each value is "latitude,longitude", e.g. top 48.9 and left 2.2 give farLeft "48.9,2.2".
        map.put("farLeft", top + "," + left);
        map.put("farRight", top + "," + right);
        map.put("nearLeft", bottom + "," + left);
        map.put("nearRight", bottom + "," + right);
        // The curPos key is absent when no position was given.
        if (curPos != null)
            map.put("curPos", curPos.latitude + "," + curPos.longitude);
        return map;
    }
}
