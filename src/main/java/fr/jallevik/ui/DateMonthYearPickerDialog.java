/*
 * Month-and-year picker dialog built from two spinners: months as the twelve two-digit labels and
 * years from the current one downwards, both preselected from the constructor's values. Valid
 * turns the selected positions back into a year and a 1-based month, passes them to the
 * OnDateSetListener and closes; Cancel only closes. Only the constructor chain that takes a
 * listener sets the content view; the three others leave the dialog without content.
 */
package fr.jallevik.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import fr.jallevik.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateMonthYearPickerDialog extends Dialog {

	/**
	 * Position i holds month i + 1, so spinner positions map to 1-based months by adding one.
	 */
	static final String[] MONTHS = new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

	public interface OnDateSetListener {

		/**
		 * monthOfYear is 1-based (1 to 12), unlike Calendar.MONTH.
		 */
		void onDateSet(DateMonthYearPickerDialog dialog, int year, int monthOfYear);
	}

	private int year;

	private int month;

	private OnDateSetListener listener;

	public DateMonthYearPickerDialog(Context context) {
		super(context);
	}

	public DateMonthYearPickerDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected DateMonthYearPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DateMonthYearPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
		this(context, listener, year, month, 0);
	}

	public DateMonthYearPickerDialog(Context context, final OnDateSetListener listener, final int year, final int month, final int titleStringId) {
		super(context);
		this.listener = listener;
		this.year = year;
		this.month = month;
		setContentView(R.layout.dialog_date_month_year_picker);
		// An id of 0 clears the title, since 0 is never a valid Android resource id.
		if (titleStringId == 0) {
			setTitle(null);
		} else {
			setTitle(context.getString(titleStringId));
		}

		final Spinner spinnerMonth = (Spinner) findViewById(R.id.monthSpinner);
		final Spinner spinnerYear = (Spinner) findViewById(R.id.yearSpinner);

		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, MONTHS);
		adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(adapterMonth);
		// month is expected 1-based: month 3 selects position 2, labelled "03".
		spinnerMonth.setSelection(month - 1);

		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, getYears());
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerYear.setAdapter(adapterYear);
		// Date.getYear() counts from 1900, hence the offset; it matches the computation in
		// getYears, so position 0 is the current year and year Y minus 5 lands on position 5.
		final int yearEnd = new Date().getYear() + 1900;
		// years are listed from the current one downwards
		int position = yearEnd - year;
		spinnerYear.setSelection(position);

		Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Button buttonValid = (Button) findViewById(R.id.buttonValid);
		buttonValid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inverse of the preselection: year position p gives yearEnd - p and month
				// position m gives m + 1, using the yearEnd captured at construction.
				listener.onDateSet(DateMonthYearPickerDialog.this, yearEnd - spinnerYear.getSelectedItemPosition(), spinnerMonth.getSelectedItemPosition() + 1);
				dismiss();
			}
		});
	}

	/**
	 * Builds yearEnd - 1970 labels, newest first: index i holds yearEnd - i, so the last entry is
	 * 1971.
	 */
	private static String[] getYears() {
		List<String> years = new ArrayList<String>();
		final int yearStart = 1970;
		int yearEnd = new Date().getYear() + 1900;
		for (int i = 0; i < yearEnd - yearStart; i++) {
			years.add(String.valueOf(yearEnd - i));
		}
		return years.toArray(new String[years.size()]);
	}
}
