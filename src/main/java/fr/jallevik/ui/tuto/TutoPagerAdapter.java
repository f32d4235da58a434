/*
 * Supplies the five tutorial pages to the pager in a fixed order, A to E.
 */
package fr.jallevik.ui.tuto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutoPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public TutoPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList = new ArrayList<>();
        fragmentList.add(new TutoAFragment());
        fragmentList.add(new TutoBFragment());
        fragmentList.add(new TutoCFragment());
        fragmentList.add(new TutoDFragment());
        fragmentList.add(new TutoEFragment());
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the instance built in the constructor rather than a new one, so i must be from 0
        // to 4.
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

}
