/*
 * Turns touches on a view into left or right swipe callbacks. onTouch passes every event to a
 * GestureDetector, and its inner listener compares the start and end points of each fling. A fling
 * whose horizontal travel is larger than its vertical travel and beats both thresholds calls
 * onSwipeRight or onSwipeLeft, chosen by the sign of that travel.
 */
package evvetec.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings as a swipe to the left or to the right.
 * Subclasses override onSwipeLeft/onSwipeRight; the base versions do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum horizontal travel, in pixels, and minimum speed, in pixels per second, for a fling
     * to count as a swipe.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Compared with the absolute velocityX, so flings in either direction must reach the same
     * minimum speed.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer is passed back, so the view counts the touch as consumed when
        // onDown or a recognized swipe returned true.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A gesture is only followed when its down event is consumed.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that lacks either of its two events is ignored rather than measured.
            if (e1 == null || e2 == null) {
                return false;
            }
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // Mostly vertical flings are not swipes.
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                // Positive travel means the finger moved right: x going from 50 to 250 gives
                // distanceX = 200, which is over the 100 threshold, so onSwipeRight is called.
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                // True marks the fling as handled; flings that fail any test return false.
                return true;
            }
            return false;
        }
    }
}
