/*
 * Small view helpers: they convert density-independent sizes to pixels and change the width or
 * margins held in a view's existing layout parameters.
 */
package evvetec.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UiUtils {

    /**
     * Multiplies by the screen density and rounds: 100dp at density 1.5 gives 150px.
     */
    public static int convertDpToPixel(int dp, Context context) {
        // Math.round on a float rounds to the nearest int instead of truncating: 1dp at density
        // 2.75 gives 3px, not 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * width is a pixel value or one of the LayoutParams constants such as MATCH_PARENT.
     */
    public static void setDimensionsWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view that has never been given layout parameters has none, and the call then changes
        // nothing.
        if (layoutParams != null) {
            layoutParams.width = width;
            // Setting the parameters again makes the view request a new layout with the changed
            // width.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the same margin, in pixels, on the four sides. Views whose parent gives no margin
     * parameters are left unchanged.
     */
    public static void setMargins(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, margin, margin, margin);
            view.setLayoutParams(layoutParams);
        }
    }
}
