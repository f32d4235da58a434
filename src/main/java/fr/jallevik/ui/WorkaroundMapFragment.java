/*
 * Wraps the map view from SupportMapFragment in a FrameLayout whose dispatchTouchEvent calls the
 * registered OnTouchListener on every down and move event. The event then goes on to the map
 * unchanged. The listener is read at each event, so it can be set or replaced at any time, and
 * with none set the wrapper only forwards.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports each touch on the map before the map handles it. A map inside a
 * ScrollView uses this to stop the ScrollView from taking the map's gestures.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        // The wrapper is returned even when the superclass gives no view, so the fragment always
        // has a root view.
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Sees every touch event before the map view below it.
     */
    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Up and cancel events are not reported. During a drag the listener fires once for
            // each move event.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && listener != null) {
                listener.onTouch();
            }
            // The event is always forwarded, so the map still receives the whole gesture; the
            // listener only observes it.
            return super.dispatchTouchEvent(event);
        }
    }
}
