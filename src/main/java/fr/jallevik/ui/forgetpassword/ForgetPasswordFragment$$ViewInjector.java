/*
 * Binds the parent reset screen's pager and tab strip to ForgetPasswordFragment's fields by id,
 * casting each to its widget type, and nulls both on reset.
 */
package fr.jallevik.ui.forgetpassword;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import fr.jallevik.R;

import evvetec.ui.view.ViewPagerNoScroll;

public class ForgetPasswordFragment$$ViewInjector<T extends ForgetPasswordFragment> implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View pagerView = (View)finder.findRequiredView(source, R.id.viewPagerForgetPassword, "field 'mViewPagerForgetPassword'");
    // castView fails if the view with this id is not a ViewPagerNoScroll, so the layout must
    // declare that type.
    target.mViewPagerForgetPassword = (ViewPagerNoScroll)finder.castView(pagerView, R.id.viewPagerForgetPassword, "field 'mViewPagerForgetPassword'");
    View tabsView = (View)finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = (TabLayout)finder.castView(tabsView, R.id.tabs, "field 'tabLayout'");
  }
  
  @Override
  public void reset(T target) {
    target.mViewPagerForgetPassword = null;
    target.tabLayout = null;
  }
}
