/*
 * Binds SettingsFragment's mail text, settings layout and not-available text to its fields. It
 * also wires the two edit buttons to openEditMailDialog and openEditPasswordDialog through
 * debouncing click listeners. Every lookup is required, so the layout must contain all five ids or
 * inject fails. reset nulls only the three view fields, and ButterKnife.reset in
 * SettingsFragment.onDestroyView leads to it.
 */
package fr.jallevik.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewMail, "field 'textViewMail'");
    target.textViewMail = finder.castView(view, R.id.textViewMail, "field 'textViewMail'");
    view = finder.findRequiredView(source, R.id.layoutSettings, "field 'layoutSettings'");
    target.layoutSettings = finder.castView(view, R.id.layoutSettings, "field 'layoutSettings'");
    view = finder.findRequiredView(source, R.id.textViewSettingsNotAvailable, "field 'textViewSettingsNotAvailable'");
    target.textViewSettingsNotAvailable = finder.castView(view, R.id.textViewSettingsNotAvailable, "field 'textViewSettingsNotAvailable'");
    view = finder.findRequiredView(source, R.id.buttonEditMail, "method 'openEditMailDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls the target once.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openEditMailDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonEditPassword, "method 'openEditPasswordDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openEditPasswordDialog();
        }
      });
  }

  /**
   * The button listeners are not removed here. Only the fields are cleared, so the fragment stops
   * holding the destroyed views.
   */
  @Override public void reset(T target) {
    target.textViewMail = null;
    target.layoutSettings = null;
    target.textViewSettingsNotAvailable = null;
  }
}
