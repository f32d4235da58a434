// Stand-in for Google Play services' SupportMapFragment (play-services-maps 8.x): a support-library
// Fragment whose view is a plain, empty FrameLayout standing for the map (no tiles are drawn). Its
// GoogleMap exists once the fragment is attached; getMapAsync hands it over on the main looper
// once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<OnMapReadyCallback>();

    private GoogleMap googleMap;

    private FrameLayout mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        getMap().setMapView(mapView);

        for (OnMapReadyCallback callback : waitingCallbacks) {
            postMapReady(callback);
        }
        waitingCallbacks.clear();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if (googleMap != null) {
            googleMap.setMapView(null);
        }
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (googleMap != null) {
            googleMap.release();
        }
        super.onDestroy();
    }

    /**
     * The fragment's map, the same one for the fragment's whole life; null while the fragment is
     * not attached to an activity.
     */
    public GoogleMap getMap() {
        // Makes the map as soon as the fragment has an activity, even before onCreateView, whereas
        // Play services' getMap gives null until the fragment's view is ready.
        if (googleMap == null && getActivity() != null) {
            googleMap = new GoogleMap(getActivity());
        }
        return googleMap;
    }

    /**
     * The callback gets the map on the main looper, after the map's view is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            postMapReady(callback);
        } else {
            waitingCallbacks.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleMap map = getMap();
                if (map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
