// Stand-in for Google Play services' Projection (play-services-maps 8.x): maps between the map
// view's pixels and the earth, for one camera position and view size. Web Mercator, as the real
// maps: at zoom z the whole world is 256 dp * 2^z wide (256 px at density 1), the camera target
// sits at the centre of the view, with no tilt or bearing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Lacks fromScreenLocation, which Play services' Projection also has, so a pixel of the view can't
 * be turned back into a point here.
 */
public final class Projection {

    private static final double TILE_SIZE_DP = 256.0;

    /** Keeps the poles (where Mercator is infinite) out of the logarithm. */
    private static final double MAX_SIN_LATITUDE = 0.9999;

    private final CameraPosition camera;

    private final int viewWidth;

    private final int viewHeight;

    private final float density;

    Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
        this.camera = camera;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.density = density;
    }

    /**
     * The bounds of what the view shows. North and south stop at Web Mercator's limits; when the
     * view is wider than the world, west and east are -180 and 180. A view not laid out yet (0 x 0
     * px) gives the camera target as both corners.
     */
    public VisibleRegion getVisibleRegion() {
        double worldSize = worldSize(camera.zoom, density);
        double centerX = x(camera.target.longitude) * worldSize;
        double centerY = y(camera.target.latitude) * worldSize;

        double north = latitudeOf(clamp((centerY - viewHeight / 2.0) / worldSize));
        double south = latitudeOf(clamp((centerY + viewHeight / 2.0) / worldSize));

        double west;
        double east;
        if (viewWidth >= worldSize) {
            west = -180.0;
            east = 180.0;
        } else {
            west = longitudeOf((centerX - viewWidth / 2.0) / worldSize);
            east = longitudeOf((centerX + viewWidth / 2.0) / worldSize);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /**
     * The pixel of the view where a point is shown (taking the copy of the point nearest to the
     * centre when the world repeats sideways).
     */
    public Point toScreenLocation(LatLng point) {
        double worldSize = worldSize(camera.zoom, density);
        double dx = (x(point.longitude) - x(camera.target.longitude)) * worldSize;
        if (dx < -worldSize / 2) {
            dx += worldSize;
        } else if (dx >= worldSize / 2) {
            dx -= worldSize;
        }
        double dy = (y(point.latitude) - y(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(viewWidth / 2.0 + dx), (int) Math.round(viewHeight / 2.0 + dy));
    }

    // ----------------------------------------------------------------------
    // WEB MERCATOR
    // ----------------------------------------------------------------------

    /** Width of the whole world in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2.0, zoom);
    }

    /** 0 at longitude -180, 1 at 180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * 0 at the north limit, 0.5 at the equator, 1 at the south limit (Web Mercator's limits are
     * about 85.0511 degrees north and south; points beyond are shown at the limit).
     */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-MAX_SIN_LATITUDE, Math.min(MAX_SIN_LATITUDE, sin));
        return clamp(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI));
    }

    static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double clamp(double fraction) {
        return Math.max(0.0, Math.min(1.0, fraction));
    }
}
