package fr.jallevik.ui.profile;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the two pages declared as the CV row pager's children: 0 the CV itself, 1 the delete
 * button revealed by a swipe. The pages stay in the pager; nothing is added or removed.
 */
public class CvItemPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 2;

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
