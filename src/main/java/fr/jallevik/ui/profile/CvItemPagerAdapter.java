/*
 * Uses OfferPagerAdapter's paging over existing children, limited to the first two.
 */
package fr.jallevik.ui.profile;

import fr.jallevik.ui.home.OfferPagerAdapter;

/**
 * Serves the two pages declared as the CV row pager's children: 0 the CV itself, 1 the delete
 * button revealed by a swipe.
 */
public class CvItemPagerAdapter extends OfferPagerAdapter {

    @Override
    public int getCount() {
        return 2;
    }
}
