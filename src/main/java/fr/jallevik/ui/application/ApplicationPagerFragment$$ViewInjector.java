/*
 * Binds the tabs id to tabLayout and viewPagerApply to mViewPagerApply. A missing or wrongly typed
 * view fails with a message naming the field, and reset nulls both fields.
 */
package fr.jallevik.ui.application;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import fr.jallevik.R;

import evvetec.ui.view.ViewPagerNoScroll;

public class ApplicationPagerFragment$$ViewInjector<T extends ApplicationPagerFragment>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The message names the field, tabLayout, not the id, tabs.
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.viewPagerApply, "field 'mViewPagerApply'");
        target.mViewPagerApply = finder.castView(view, R.id.viewPagerApply, "field 'mViewPagerApply'");
    }

    @Override public void reset(T target) {
        target.tabLayout = null;
        target.mViewPagerApply = null;
    }
}
