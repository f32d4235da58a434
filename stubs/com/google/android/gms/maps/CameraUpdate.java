// Stand-in for Google Play services' CameraUpdate (play-services-maps 8.x): a camera move made by
// CameraUpdateFactory, worked out against the current camera when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** The new target; null for a bounds update. */
    private final LatLng target;

    /** The new zoom; NaN keeps the current zoom. */
    private final float zoom;

    /** The bounds to fit; null for a target update. */
    private final LatLngBounds bounds;

    private final int width;

    private final int height;

    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate toTarget(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, Float.NaN, bounds, width, height, padding);
    }

    /**
     * The camera after this update. A bounds update centres the bounds (in Mercator space) and
     * takes the largest zoom at which they fit in width x height px less the padding on each side.
     * The zoom is kept within the map's limits.
     */
    CameraPosition applyTo(CameraPosition current, float density) {
        LatLng newTarget;
        double newZoom;
        if (bounds != null) {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) {
                // The bounds cross the 180th meridian.
                east += 1.0;
            }
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            newTarget = new LatLng(Projection.latitudeOf((north + south) / 2),
                    Projection.longitudeOf((west + east) / 2));

            double zoomForWidth = zoomToFit(width - 2 * padding, east - west, density);
            double zoomForHeight = zoomToFit(height - 2 * padding, south - north, density);
            newZoom = Math.min(zoomForWidth, zoomForHeight);
        } else {
            newTarget = target;
            newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        }
        if (!(newZoom >= GoogleMap.MIN_ZOOM)) {
            // Also catches NaN, from a size with no room left.
            newZoom = GoogleMap.MIN_ZOOM;
        }
        if (newZoom > GoogleMap.MAX_ZOOM) {
            newZoom = GoogleMap.MAX_ZOOM;
        }
        return CameraPosition.fromLatLngZoom(newTarget, (float) newZoom);
    }

    /**
     * The zoom at which a span of the world (a fraction of its width) is as wide as the pixels.
     */
    private static double zoomToFit(int pixels, double worldFraction, float density) {
        if (worldFraction <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.log(pixels / (Projection.worldSize(0, density) * worldFraction)) / Math.log(2);
    }
}
