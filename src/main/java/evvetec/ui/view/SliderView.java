/*
 * Turns a view into a drag-to-confirm slider: dragging sets its layout width to follow the finger.
 * On release it animates either to full screen width, firing onSlideComplete, or back to its start
 * width. A swipe gesture, through OnSwipeTouchListener, also finishes the slide.
 * refreshBackgroundColor tracks the sliding state in mIsScrolling: it shows the action color and
 * reports STATE_SLIDING once per slide, then clears the color, resets the width and reports
 * STATE_IDLE when an animation ends.
 */
package evvetec.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import evvetec.ui.OnSwipeTouchListener;
import evvetec.util.UiUtils;

public class SliderView extends View {
    public static final String TAG = SliderView.class.getSimpleName();
    private static final int START_WIDTH_DP = 100;
    private static final int POURCENT_ACTION = 50;
    private static final int WIDTH_BONUS_TOUCH = 200;

    public static final int STATE_IDLE = 0;
    public static final int STATE_SLIDING = 1;

    /**
     * Replaced in initGesture by START_WIDTH_DP converted to pixels; this is the width a slide
     * snaps back to.
     */
    private int startWidthPixel = WIDTH_BONUS_TOUCH;
    /**
     * A color resource id, resolved with getColor when sliding starts, so it must be set before
     * the first drag.
     */
    private int backgroundColorAction;
    private Listener listener;
    private boolean mIsScrolling = false;
    private boolean inverse = false;
    private boolean isSwipeEnable = true;


    public SliderView(Context context) {
        super(context);
        initGesture();
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        startWidthPixel = UiUtils.convertDpToPixel(START_WIDTH_DP, getContext());
        OnSwipeTouchListener swipeListener = new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                SliderView.this.finishSwipe();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                SliderView.this.finishSwipe();
            }

        };
        this.setOnTouchListener(swipeListener);
    }

    public void finishSwipe() {
        refreshBackgroundColor(true);
        // Full screen width in pixels, used as the target width of a completed slide.
        final int total = this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        animateWidth(layoutParams, total, listener);
    }


    public void setBackgroundColorAction(int backgroundColorAction) {
        this.backgroundColorAction = backgroundColorAction;
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public void setIsSwipeEnable(boolean isSwipeEnable) {
        this.isSwipeEnable = isSwipeEnable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipeEnable) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            final int action = MotionEventCompat.getActionMasked(ev);
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    final int total = this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    // Integer percentage of screen width, rounded down by the division. For
                    // example, width 600 on a 1080-pixel screen gives 60000 / 1080 = 55, which is
                    // above 50, so the slide completes. Width 540 gives exactly 50, so it snaps
                    // back to the start width without calling onSlideComplete.
                    if (Math.round(layoutParams.width * 100 / total) > POURCENT_ACTION) {
                        animateWidth(layoutParams, total, listener);
                        return false;
                    } else {
                        animateWidth(layoutParams, startWidthPixel, null);
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: {
                    refreshBackgroundColor(true);
                    float x = ev.getX();
                    if (!inverse) {
                        // Width follows the finger plus a fixed 200-pixel margin, so an x of 300
                        // gives a width of 500.
                        layoutParams.width = Math.round(x) + WIDTH_BONUS_TOUCH;
                    } else {
                        // Inverse mode grows the width while the finger is left of 200 pixels from
                        // the view's left edge and shrinks it to the right of that point. For
                        // example, width 500 with an x of 150 becomes 550.
                        layoutParams.width = layoutParams.width + WIDTH_BONUS_TOUCH - Math.round(x);
                    }
                    this.setLayoutParams(layoutParams);
                    break;
                }
            }
            // Every other action, including down and move, is consumed so the drag keeps receiving
            // the gesture; up and cancel return false above.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates the width from its current value to finalWidth over 500 ms, writing each frame into
     * the shared params. The listener argument, not the field, decides whether onSlideComplete
     * fires, so snap-backs pass null.
     */
    private void animateWidth(final ViewGroup.LayoutParams layoutParams, final int finalWidth, final Listener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(layoutParams.width, finalWidth);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
                SliderView.this.setLayoutParams(layoutParams);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached for both outcomes, so STATE_IDLE is reported before onSlideComplete.
                refreshBackgroundColor(false);
                if (listener != null) {
                    listener.onSlideComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(500);
        anim.start();
    }

    private void refreshBackgroundColor(boolean isScroll) {
        if (isScroll) {
            // The mIsScrolling guard makes each state change fire only once per slide, even though
            // every move event calls this method.
            if (!mIsScrolling) {
                setBackgroundColor(getContext().getResources().getColor(backgroundColorAction));
                mIsScrolling = true;
                if (listener != null) {
                    listener.onSlideStateChanged(STATE_SLIDING);
                }
            }

        } else {
            if (mIsScrolling) {
                setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                // Writes the start width back into the same params object, so the next drag begins
                // from it.
                layoutParams.width = startWidthPixel;
                mIsScrolling = false;
                if (listener != null) {
                    listener.onSlideStateChanged(STATE_IDLE);
                }

            }
        }
    }


    public interface Listener {
        public void onSlideStateChanged(int state);

        public void onSlideComplete();
    }

}
