/*
 * Wraps an AlertDialog around an inflated date-picker layout with Submit and Delete buttons. The
 * picker starts at the given Calendar's date, and each change is mirrored into three fields, so
 * Submit reports the last chosen date without reading the picker. Delete reports only that
 * deletion was chosen. Both buttons call the listener first, then dismiss.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;

import java.util.Calendar;

public class DatePickerDialog {

   public static final String TAG = "DatePickerDialog";

   public interface DatePickerListener {

      void onSubmit(int year, int monthOfYear, int dayOfMonth);

      void onDelete();
   }

   /**
    * ButterKnife fills the annotated fields from the inflated view in the constructor, so they are
    * usable as soon as the holder exists.
    */
   static class DatePickerDialogViewHolder {

      @InjectView(R.id.datePicker)
      DatePicker datePicker;

      @InjectView(R.id.buttonSubmit)
      Button buttonSubmit;

      @InjectView(R.id.buttonDelete)
      Button buttonDelete;

      DatePickerDialogViewHolder(View view) {
         ButterKnife.inject(this, view);
      }
   }

   private int year;

   private int monthOfYear;

   private int dayOfMonth;

   private AlertDialog dialog;

   private DatePickerDialogViewHolder vh;

   public DatePickerDialog(Activity activity, final DatePickerListener datePickerListener, Calendar calendar) {
      View view = activity.getLayoutInflater().inflate(R.layout.dialog_datepicker, null);
      vh = new DatePickerDialogViewHolder(view);
      vh.buttonDelete.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            datePickerListener.onDelete();
            // dialog is assigned at the end of the constructor, and this handler reads it only on
            // a click, by which time it is set.
            dialog.dismiss();
         }
      });
      vh.buttonSubmit.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            datePickerListener.onSubmit(year, monthOfYear, dayOfMonth);
            dialog.dismiss();
         }
      });
      // Seeded from the calendar so Submit reports a date even if the user never touches the
      // picker; monthOfYear is 0-based as in Calendar.MONTH, so March is 2.
      year = calendar.get(Calendar.YEAR);
      monthOfYear = calendar.get(Calendar.MONTH);
      dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
      vh.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

         @Override
         public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            DatePickerDialog.this.year = year;
            DatePickerDialog.this.monthOfYear = monthOfYear;
            DatePickerDialog.this.dayOfMonth = dayOfMonth;
         }
      });

      dialog = new AlertDialog.Builder(activity).setView(view).create();
   }

   /**
    * show and dismiss do nothing while no dialog exists.
    */
   public void show() {
      if (dialog != null) {
         dialog.show();
      }
   }

   public void dismiss() {
      if (dialog != null) {
         dialog.dismiss();
      }
   }
}
