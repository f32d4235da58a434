/*
 * Fills the view holder's cancel and update button fields from the dialog layout, each lookup
 * failing with an error naming the field if its view is absent.
 */
package fr.jallevik.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class UpdateDialog$DialogUpdateViewHolder$$ViewInjector<T extends UpdateDialog.DialogUpdateViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel'");
    target.buttonCancel = finder.castView(view, R.id.buttonCancel, "field 'buttonCancel'");

    view = finder.findRequiredView(source, R.id.buttonUpdate, "field 'buttonUpdate'");
    target.buttonUpdate = finder.castView(view, R.id.buttonUpdate, "field 'buttonUpdate'");
  }

  /**
   * Drops both button references so the holder no longer points at the dialog's views.
   */
  @Override public void reset(T target) {
    target.buttonCancel = null;
    target.buttonUpdate = null;
  }
}
