/*
 * Detects single taps on RecyclerView rows without taking the touch stream away from the list.
 * Each event goes through a GestureDetector whose listener answers true only when a single tap is
 * lifted. On that event the row under the finger and its adapter position are passed to the
 * OnItemClickListener.
 */
package evvetec.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on the rows of a RecyclerView with the row view and its adapter position.
 * Other touches (scrolls, swipes) are left to the RecyclerView and its children.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only when a tap is lifted, which is the moment onInterceptTouchEvent
                // reports the click; scrolls make the detector return false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The event is never intercepted, so the row's own views still get it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // A row that is being removed or is not yet bound can report NO_POSITION, and such
            // taps are dropped.
            int position = recyclerView.getChildAdapterPosition(childView);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(childView, position);
            }
        }
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent always returns false, so the RecyclerView never
     * sends the rest of a gesture here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
