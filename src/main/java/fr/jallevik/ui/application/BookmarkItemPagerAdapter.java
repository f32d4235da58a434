package fr.jallevik.ui.application;

import fr.jallevik.ui.home.OfferPagerAdapter;

/**
 * Serves the three pages declared as the bookmark row pager's children: 0 and 2 are the delete
 * pages revealed by a swipe to either side, 1 is the bookmark itself.
 */
public class BookmarkItemPagerAdapter extends OfferPagerAdapter {
}
