/*
 * PagerAdapter that hands out the pager's existing child views as its pages instead of creating
 * them.
 */
package fr.jallevik.ui.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the three pages declared as the pager's children in the layout: 0 the bookmark swipe
 * page, 1 the offer itself, 2 the blacklist (or delete) swipe page. The pages stay in the pager
 * for its whole life; nothing is added or removed.
 */
public class OfferPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 3;

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position N returns the container's Nth child, so the layout must declare at least
        // getCount children in page order. A missing child gives null.
        return container.getChildAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page views belong to the layout and are kept.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so a plain identity comparison matches them.
        return view == object;
    }
}
