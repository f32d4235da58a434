/*
 * Builds two pages in this order: the applications list first, then the bookmarks list.
 */
package fr.jallevik.ui.application;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import evvetec.ui.AbstractPagerAdapter;

public class ApplicationPagerAdapter extends AbstractPagerAdapter {

    public ApplicationPagerAdapter(FragmentManager fm, Context context) {

        super(fm);

        addFragment(new ApplicationListFragment(context));
        addFragment(new BookmarkListFragment(context));

    }
}
