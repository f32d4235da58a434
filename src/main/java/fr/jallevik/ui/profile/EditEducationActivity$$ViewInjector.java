/*
 * Binds the education edit screen's widgets to the EditEducationActivity fields and sends its
 * clicks to the activity's handlers. inject looks up each view by id in source and fails with the
 * quoted field or method name if the view is absent. It then casts the view to the field's type
 * and stores it on target. The two date fields get both a field and a click handler, while the
 * current-post, submit and cancel buttons get only handlers. reset clears the six fields and
 * leaves the listeners attached.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class EditEducationActivity$$ViewInjector<T extends EditEducationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup, so each field must be cast and stored
    // before the next lookup replaces it.
    view = (View) finder.findRequiredView(source, R.id.editTextTitle, "field 'editTextTitle'");
    target.editTextTitle = (EditText) finder.castView(view, R.id.editTextTitle, "field 'editTextTitle'");
    view = (View) finder.findRequiredView(source, R.id.editTextEducationDegree, "field 'editTextEducationDegree'");
    target.editTextEducationDegree = (EditText) finder.castView(view, R.id.editTextEducationDegree, "field 'editTextEducationDegree'");
    view = (View) finder.findRequiredView(source, R.id.editTextEducationSchool, "field 'editTextEducationSchool'");
    target.editTextEducationSchool = (AutoCompleteTextView) finder.castView(view, R.id.editTextEducationSchool, "field 'editTextEducationSchool'");
    view = (View) finder.findRequiredView(source, R.id.editTextStartDate, "field 'editTextStartDate' and method 'onStartDateClick'");
    target.editTextStartDate = (EditText) finder.castView(view, R.id.editTextStartDate, "field 'editTextStartDate'");
    // ButterKnife's debouncing listener drops a second tap that arrives in quick succession, so
    // one tap opens one start-date picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onStartDateClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.editTextEndDate, "field 'editTextEndDate' and method 'onEndDateClick'");
    target.editTextEndDate = (EditText) finder.castView(view, R.id.editTextEndDate, "field 'editTextEndDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onEndDateClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.editTextDescription, "field 'editTextDescription'");
    target.editTextDescription = (EditText) finder.castView(view, R.id.editTextDescription, "field 'editTextDescription'");
    // The buttons are looked up only so that listeners can be attached. The activity keeps no
    // field for them, so reset has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.buttonCurrentPost, "method 'onCurrentPostClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCurrentPostClick();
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

  /**
   * Only the fields are set to null. The listeners attached in inject still capture target for as
   * long as the views hold them.
   */
  @Override public void reset(T target) {
    target.editTextTitle = null;
    target.editTextEducationDegree = null;
    target.editTextEducationSchool = null;
    target.editTextStartDate = null;
    target.editTextEndDate = null;
    target.editTextDescription = null;
  }
}
