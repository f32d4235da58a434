/*
 * Binds the hobby screen's input field and FlowLayout to EditHobbyActivity, and sends the add,
 * submit and cancel clicks to its handlers. inject fails with the quoted name when a view id is
 * missing. The clicks go through ButterKnife's debouncing listener, so a quick second tap is
 * dropped. reset sets only the two fields to null.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

import org.apmem.tools.layouts.FlowLayout;

public class EditHobbyActivity$$ViewInjector<T extends EditHobbyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.editTextHobby, "field 'editTextHobby'");
    target.editTextHobby = (AutoCompleteTextView) finder.castView(view, R.id.editTextHobby, "field 'editTextHobby'");
    view = (View) finder.findRequiredView(source, R.id.listHobbies, "field 'listHobbies'");
    target.listHobbies = (FlowLayout) finder.castView(view, R.id.listHobbies, "field 'listHobbies'");
    // The buttons get listeners only, and no field is kept for them.
    view = (View) finder.findRequiredView(source, R.id.buttonAdd, "method 'onAddClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAddClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.buttonSubmit, "method 'onValidClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onValidClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.buttonCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.editTextHobby = null;
    target.listHobbies = null;
  }
}
