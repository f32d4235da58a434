package fr.jallevik.ui.application;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the three pages declared as the bookmark row pager's children: 0 and 2 are the delete
 * pages revealed by a swipe to either side, 1 is the bookmark itself. The pages stay in the pager;
 * nothing is added or removed.
 */
public class BookmarkItemPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 3;

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return container.getChildAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page views belong to the layout and are kept.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
