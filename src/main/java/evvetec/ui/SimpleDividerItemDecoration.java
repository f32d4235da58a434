/*
 * Paints a divider drawable below each attached row of a RecyclerView. It draws over the rows
 * after they are drawn and reserves no space for the divider in the layout.
 */
package evvetec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a horizontal divider under every row except the last, between the
 * list's left and right padding. The drawable's intrinsic height is the divider's thickness.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SimpleDividerItemDecoration(Context context, int dividerResId) {
        divider = ContextCompat.getDrawable(context, dividerResId);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // A drawable with no intrinsic height reports -1 or 0; the floor of 1 still gives a
        // one-pixel line.
        int height = Math.max(divider.getIntrinsicHeight(), 1);

        int childCount = parent.getChildCount();
        // The loop stops at childCount - 1, so the last attached child gets no divider, and with 0
        // or 1 children nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just past the child's bottom margin: a bottom of 300 with a margin
            // of 8 gives a line from y 308 to 308 + height.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}
