/*
 * Serves a growing list of fragments to a state-saving view pager. Fragments are appended with
 * addFragment, and the pager reads position, count and page title from that list in insertion
 * order.
 */
package evvetec.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public AbstractPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList = new ArrayList<>();
    }

    public void addFragment(Fragment newFragment) {
        fragmentList.add(newFragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final Fragment fragment = fragmentList.get(position);
        // Fragments that implement WithTitle supply their own title; any other fragment gets an
        // empty title.
        if(fragment instanceof WithTitle){
            return ((WithTitle)fragment).getTitle();
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
