/*
 * Sets MyAlertsFragment's two Switch fields from the views with ids switchPush and switchMail,
 * failing if either view is missing, and sets both fields back to null on reset.
 */
package fr.jallevik.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class MyAlertsFragment$$ViewInjector<T extends MyAlertsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switchPush, "field 'switchPush'");
    target.switchPush = finder.castView(view, R.id.switchPush, "field 'switchPush'");
    view = finder.findRequiredView(source, R.id.switchMail, "field 'switchMail'");
    target.switchMail = finder.castView(view, R.id.switchMail, "field 'switchMail'");
  }

  @Override public void reset(T target) {
    target.switchPush = null;
    target.switchMail = null;
  }
}
