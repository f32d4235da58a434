/*
 * Binds the apply dialog's view holder fields to the views with matching ids in a given source,
 * and sets them back to null on reset. The inherited injector handles the base holder's fields
 * first in both steps.
 */
package fr.jallevik.ui.application;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;
import fr.jallevik.ui.profile.AddCvDialog$AddCvDialogViewHolder$$ViewInjector;

public class ApplyDialog$DialogApplyViewHolder$$ViewInjector<T extends ApplyDialog.DialogApplyViewHolder>
    extends AddCvDialog$AddCvDialogViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base call runs first, so the inherited holder fields are bound before these three.
    super.inject(finder, target, source);

    View view;
    // A required lookup fails when the id is absent from the source, and the field name appears in
    // the message.
    view = finder.findRequiredView(source, R.id.textViewPostTitle, "field 'textViewPostTitle'");
    target.textViewPostTitle = finder.castView(view, R.id.textViewPostTitle, "field 'textViewPostTitle'");
    view = finder.findRequiredView(source, R.id.editTextResume, "field 'editTextResume'");
    target.editTextResume = finder.castView(view, R.id.editTextResume, "field 'editTextResume'");
    view = finder.findRequiredView(source, R.id.buttonApply, "field 'buttonApply'");
    target.buttonApply = finder.castView(view, R.id.buttonApply, "field 'buttonApply'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.textViewPostTitle = null;
    target.editTextResume = null;
    target.buttonApply = null;
  }
}
