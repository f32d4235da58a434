/*
 * Binds the three views of DatePickerDialog's view holder. inject finds each view by id in the
 * source, casts it to the field's type and stores it. reset sets the fields back to null.
 */
package fr.jallevik.ui;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class DatePickerDialog$DatePickerDialogViewHolder$$ViewInjector<T extends fr.jallevik.ui.DatePickerDialog.DatePickerDialogViewHolder>
    implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so a missing
    // view surfaces at injection rather than as a later null.
    view = finder.findRequiredView(source, R.id.datePicker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.datePicker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.buttonSubmit, "field 'buttonSubmit'");
    target.buttonSubmit = finder.castView(view, R.id.buttonSubmit, "field 'buttonSubmit'");
    view = finder.findRequiredView(source, R.id.buttonDelete, "field 'buttonDelete'");
    target.buttonDelete = finder.castView(view, R.id.buttonDelete, "field 'buttonDelete'");
  }

  public void reset(T target) {
    target.datePicker = null;
    target.buttonSubmit = null;
    target.buttonDelete = null;
  }
}
