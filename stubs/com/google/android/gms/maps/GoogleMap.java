// Stand-in for Google Play services' GoogleMap (play-services-maps 8.x): the map of a
// SupportMapFragment, without tiles. It keeps the markers and the camera; the projection and the
// visible region follow from the camera and the map view's size in pixels (see Projection).
// Moving the camera calls the camera-change listener on the main looper once the move's duration
// has passed. A tap on the map view near a marker is a marker click. The my-location layer follows
// the device's LocationManager (GPS and network providers).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    static final float MIN_ZOOM = 2.0f;

    static final float MAX_ZOOM = 21.0f;

    /** How near (dp) to a marker's point a tap must be to click the marker. */
    private static final float MARKER_TAP_RADIUS_DP = 24.0f;

    private static final String[] LOCATION_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Marker> markers = new ArrayList<Marker>();

    private final UiSettings uiSettings = new UiSettings();

    private View mapView;

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);

    private OnCameraChangeListener onCameraChangeListener;

    private OnMarkerClickListener onMarkerClickListener;

    private OnMyLocationChangeListener onMyLocationChangeListener;

    /** The end of the last camera move, until it has run. */
    private Runnable pendingCameraMoveEnd;

    private CancelableCallback pendingCameraCallback;

    private LocationListener myLocationListener;

    GoogleMap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ----------------------------------------------------------------------
    // MARKERS
    // ----------------------------------------------------------------------

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    // ----------------------------------------------------------------------
    // CAMERA
    // ----------------------------------------------------------------------

    public void animateCamera(CameraUpdate update) {
        // Jumps at once and reports the change on a later main-loop turn, whereas the real
        // one-argument animateCamera plays an animation of default length.
        changeCamera(update, 0, null);
    }

    /**
     * The camera is at its new place at once (nothing is drawn in between); the callback's onFinish
     * and the camera-change listener follow after durationMs. A move started before that cancels
     * this one (onCancel instead of onFinish, and no camera-change call for it).
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, viewWidth(), viewHeight(), density());
    }

    private void changeCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (pendingCameraMoveEnd != null) {
            mainHandler.removeCallbacks(pendingCameraMoveEnd);
            pendingCameraMoveEnd = null;
            CancelableCallback cancelled = pendingCameraCallback;
            pendingCameraCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }

        cameraPosition = update.applyTo(cameraPosition, density());

        pendingCameraCallback = callback;
        pendingCameraMoveEnd = new Runnable() {
            @Override
            public void run() {
                pendingCameraMoveEnd = null;
                pendingCameraCallback = null;
                if (callback != null) {
                    callback.onFinish();
                }
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        };
        // A zero or negative duration runs the end on the next main-loop turn, whereas the real
        // animateCamera throws IllegalArgumentException unless durationMs is positive.
        mainHandler.postDelayed(pendingCameraMoveEnd, Math.max(0, durationMs));
    }

    // ----------------------------------------------------------------------
    // SETTINGS AND LISTENERS
    // ----------------------------------------------------------------------

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    // ----------------------------------------------------------------------
    // MY LOCATION
    // ----------------------------------------------------------------------

    /**
     * Turning the layer on needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION (SecurityException
     * otherwise). While it is on, each fix of the GPS or network provider goes to the my-location
     * listener; the freshest last known fix, if any, goes first.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == (myLocationListener != null)) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            locationManager.removeUpdates(myLocationListener);
            myLocationListener = null;
            return;
        }

        if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }

        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (onMyLocationChangeListener != null) {
                    onMyLocationChangeListener.onMyLocationChange(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        myLocationListener = listener;

        Location lastKnown = null;
        List<String> deviceProviders = locationManager.getAllProviders();
        for (String provider : LOCATION_PROVIDERS) {
            if (deviceProviders.contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
        }
        if (lastKnown != null) {
            final Location firstFix = lastKnown;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the layer was turned off (or on again) meanwhile.
                    if (myLocationListener == listener) {
                        listener.onLocationChanged(firstFix);
                    }
                }
            });
        }
    }

    private boolean isGranted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ----------------------------------------------------------------------
    // MAP VIEW (called by SupportMapFragment)
    // ----------------------------------------------------------------------

    /**
     * Gives the map its view (null when the view is destroyed). Taps on the view click markers.
     */
    void setMapView(View view) {
        if (mapView != null) {
            mapView.setOnTouchListener(null);
        }
        mapView = view;
        if (view != null) {
            final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            // Drags and pinches are consumed without moving the camera, whereas the real map pans,
            // zooms and rotates with them when its gestures are enabled; the UiSettings gesture
            // flags are not consulted here.
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getX() - downX) <= touchSlop
                            && Math.abs(event.getY() - downY) <= touchSlop) {
                        onTap(event.getX(), event.getY());
                    }
                    // The map takes every touch, as a map view does.
                    return true;
                }
            });
        }
    }

    /**
     * Turns the my-location layer off for good and drops a camera move still running: the
     * fragment is going away and its map calls no listener any more.
     */
    void release() {
        setMyLocationEnabled(false);
        if (pendingCameraMoveEnd != null) {
            mainHandler.removeCallbacks(pendingCameraMoveEnd);
            pendingCameraMoveEnd = null;
            pendingCameraCallback = null;
        }
    }

    /**
     * Clicks the marker nearest to the tap within the tap radius (the last added wins a tie). When
     * no listener takes the click (none set, or it returns false), the camera centres on the marker.
     */
    private void onTap(float x, float y) {
        Projection projection = getProjection();
        // A hit is a circle around the marker's point, whereas the real map hit-tests the marker's
        // drawn icon.
        float radius = MARKER_TAP_RADIUS_DP * density();
        Marker tapped = null;
        double tappedDistance = Double.MAX_VALUE;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(point.x - x, point.y - y);
            if (distance <= radius && distance <= tappedDistance) {
                tapped = marker;
                tappedDistance = distance;
            }
        }
        if (tapped != null) {
            boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(tapped);
            if (!consumed) {
                // Only centres the camera, whereas the real map's default click also opens the
                // marker's info window when it has one.
                animateCamera(CameraUpdateFactory.newLatLng(tapped.getPosition()));
            }
        }
    }

    private int viewWidth() {
        if (mapView == null) {
            return 0;
        }
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getMeasuredWidth();
    }

    private int viewHeight() {
        if (mapView == null) {
            return 0;
        }
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getMeasuredHeight();
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    // ----------------------------------------------------------------------
    // CALLBACKS
    // ----------------------------------------------------------------------

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {

        /**
         * @return true when the click is handled; false lets the map centre on the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }
}
