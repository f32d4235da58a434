// Stand-in for appyvet material-range-bar's RangeBar: a bar of ticks from tickStart to tickEnd
// every tickInterval (layout attributes of declare-styleable RangeBar in
// res/values/attrs_rangebar.xml; 0, 5 and 1 when absent), with two pins (rangeBar true, the
// default) or one seek pin (rangeBar false; it is the right pin, the left one stays on the first
// tick). Pins are set by value and read back by index; the listener hears every change, set from
// code or by touch. Drawn as a line, the selected part and round pins; a touch moves the nearest
// pin to the nearest tick.
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fr.jallevik.R;

public class RangeBar extends View {

    private static final int BAR_COLOR = 0xFFBDBDBD;

    private static final int SELECTION_COLOR = 0xFF1E88E5;

    private static final int NO_PIN = 0;

    private static final int LEFT_PIN = 1;

    private static final int RIGHT_PIN = 2;

    private float tickStart;

    private float tickEnd;

    private float tickInterval;

    private final boolean rangeBar;

    private int leftIndex;

    private int rightIndex;

    private OnRangeBarChangeListener listener;

    private int draggedPin = NO_PIN;

    private final float pinRadius;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        try {
            tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
            tickEnd = a.getFloat(R.styleable.RangeBar_tickEnd, 5);
            tickInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
            rangeBar = a.getBoolean(R.styleable.RangeBar_rangeBar, true);
        } finally {
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        pinRadius = 8 * density;
        barPaint.setColor(BAR_COLOR);
        barPaint.setStrokeWidth(2 * density);
        selectionPaint.setColor(SELECTION_COLOR);
        selectionPaint.setStrokeWidth(4 * density);
        resetPins();
    }

    // ----- Ticks and pins ----- //

    /**
     * Moves the last tick; both pins go back to the ends of the bar.
     */
    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
        invalidate();
    }

    /**
     * Places the pins on the ticks nearest the values. In seek-bar mode only the right value is
     * used. A value off the bar, or a left value above the right one, is refused with an
     * IllegalArgumentException.
     */
    public void setRangePinsByValue(float leftValue, float rightValue) {
        int right = indexOf(rightValue);
        int left = rangeBar ? indexOf(leftValue) : 0;
        if (left > right) {
            throw new IllegalArgumentException("Left pin " + leftValue + " above right pin "
                    + rightValue);
        }
        setPins(left, right);
    }

    /**
     * Places the seek pin (the right pin) on the tick nearest the value; a value off the bar is
     * refused with an IllegalArgumentException.
     */
    public void setSeekPinByValue(float value) {
        int index = indexOf(value);
        if (index < leftIndex) {
            throw new IllegalArgumentException("Pin " + value + " below the left pin");
        }
        setPins(leftIndex, index);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private int getTickCount() {
        return Math.max(1, (int) Math.floor((tickEnd - tickStart) / tickInterval + 1e-4) + 1);
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = getTickCount() - 1;
    }

    private int indexOf(float value) {
        if (value < tickStart || value > tickEnd) {
            throw new IllegalArgumentException("Value " + value + " is off the bar ["
                    + tickStart + ", " + tickEnd + "]");
        }
        return Math.min(getTickCount() - 1, Math.round((value - tickStart) / tickInterval));
    }

    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void setPins(int left, int right) {
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueAt(leftIndex),
                    valueAt(rightIndex));
        }
    }

    // ----- Drawing and touch ----- //

    private float xOf(int index) {
        float start = getPaddingLeft() + pinRadius;
        float width = getWidth() - getPaddingRight() - pinRadius - start;
        int count = getTickCount();
        return count == 1 ? start + width / 2 : start + width * index / (count - 1);
    }

    private int nearestIndex(float x) {
        int count = getTickCount();
        float start = xOf(0);
        float width = xOf(count - 1) - start;
        if (count == 1 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - start) / width * (count - 1));
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Draws only the bar, the selected part and plain circles; the library also draws tick marks
     * and a value label over each pin, which this stub leaves out.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(getTickCount() - 1), y, barPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, selectionPaint);
        if (rangeBar) {
            canvas.drawCircle(xOf(leftIndex), y, pinRadius, selectionPaint);
        }
        canvas.drawCircle(xOf(rightIndex), y, pinRadius, selectionPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = nearestIndex(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                draggedPin = !rangeBar || Math.abs(index - rightIndex) < Math.abs(index - leftIndex)
                        || (leftIndex == rightIndex && index >= rightIndex) ? RIGHT_PIN : LEFT_PIN;
                movePin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(index);
                return true;
            case MotionEvent.ACTION_UP:
                movePin(index);
                draggedPin = NO_PIN;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                draggedPin = NO_PIN;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the dragged pin to the tick, never past the other pin. */
    private void movePin(int index) {
        if (draggedPin == LEFT_PIN) {
            int left = Math.min(index, rightIndex);
            if (left != leftIndex) {
                setPins(left, rightIndex);
            }
        } else if (draggedPin == RIGHT_PIN) {
            int right = Math.max(index, leftIndex);
            if (right != rightIndex) {
                setPins(leftIndex, right);
            }
        }
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }
}
