/*
 * ViewPager with drag paging off by default. Both touch hooks return false while pagingEnabled is
 * false, so the pager neither takes nor handles finger drags until setPagingEnabled(true) is
 * called.
 */
package evvetec.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes unless paging is enabled. Pages can still be changed from code
 * (setCurrentItem) or from tabs.
 */
public class ViewPagerNoScroll extends ViewPager {

    private boolean pagingEnabled = false;

    public ViewPagerNoScroll(Context context) {
        super(context);
    }

    public ViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while paging is off super never sees the event and never
        // starts a drag.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also leaves the touch to the parent views.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
