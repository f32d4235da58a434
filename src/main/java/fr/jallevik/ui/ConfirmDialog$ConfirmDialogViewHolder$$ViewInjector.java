/*
 * Binds the three views of the confirm dialog into a ConfirmDialogViewHolder. inject finds each
 * required id in the source and casts it into the matching field, and reset sets all three fields
 * back to null. ConfirmDialogViewHolder's constructor triggers inject through ButterKnife.inject.
 */
package fr.jallevik.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class ConfirmDialog$ConfirmDialogViewHolder$$ViewInjector<T extends ConfirmDialog.ConfirmDialogViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field name in its message when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel'");
    target.buttonCancel = finder.castView(view, R.id.buttonCancel, "field 'buttonCancel'");
    view = finder.findRequiredView(source, R.id.buttonConfirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.buttonConfirm, "field 'buttonConfirm'");
    view = finder.findRequiredView(source, R.id.questionTextView, "field 'questionTextView'");
    target.questionTextView = finder.castView(view, R.id.questionTextView, "field 'questionTextView'");
  }

  @Override public void reset(T target) {
    target.buttonCancel = null;
    target.buttonConfirm = null;
    target.questionTextView = null;
  }
}
