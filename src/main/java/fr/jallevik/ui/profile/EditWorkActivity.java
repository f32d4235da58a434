/*
 * Form screen for creating or editing one work entry: its title, company, start and end months,
 * contract type, place and description. An id of 0 in the intent means create. Any other id makes
 * onCreate ask the presenter for that work, and onWorkReceived fills the form from it. The
 * pickers, the contract-type dialog, the place autocomplete and the current-post button write
 * straight into one shared WorkRequestBody, while the text fields are copied into it only at
 * submit. Submit validates the form, checks the chosen place against the address text, then asks
 * the presenter to create or update.
 */
package fr.jallevik.ui.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.api.model.Work;
import fr.jallevik.api.model.WorkRequestBody;
import fr.jallevik.ui.BasePlaceAutocompleteActivity;
import fr.jallevik.ui.DateMonthYearPickerDialog;
import fr.jallevik.ui.JalleVikToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import nucleus.factory.RequiresPresenter;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import evvetec.util.FormUtil;

/**
 * Screen to edit the Work
 */
@RequiresPresenter(EditWorkPresenter.class)
public class EditWorkActivity extends BasePlaceAutocompleteActivity<EditWorkPresenter> {

    public static final String TAG = EditWorkActivity.class.getSimpleName();

    // Params
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    // Butter knife
    @InjectView(R.id.editTextTitle)
    EditText editTextTitle;
    @InjectView(R.id.editTextCompanyName)
    AutoCompleteTextView editTextCompanyName;
    @InjectView(R.id.editTextStartDate)
    EditText editTextStartDate;
    @InjectView(R.id.editTextEndDate)
    EditText editTextEndDate;
    @InjectView(R.id.editTextContractType)
    EditText editTextContractType;
    @InjectView(R.id.editTextAddress)
    AutoCompleteTextView editTextAddress;
    @InjectView(R.id.editTextDescription)
    EditText editTextDescription;

    // Data
    private WorkRequestBody workRequestBody = new WorkRequestBody();
    /**
     * 0 means create mode. onWorkReceived replaces it with the loaded work's id, and
     * requestSaveWork sends an update for any value other than 0.
     */
    private int workId = 0;

    /**
     * Both start at today and give the month a picker opens on. They change only when a picker
     * sets them or populateView parses a stored date.
     */
    LocalDate startDate = new LocalDate();
    LocalDate endDate = new LocalDate();

    // Listener for dates
    DateMonthYearPickerDialog.OnDateSetListener onStartDateSetListener = new DateMonthYearPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DateMonthYearPickerDialog view, int year, int monthOfYear) {
            // The day is fixed at 1, so only month and year matter. Picking month 3 stores 03/01/
            // plus the year in the body and shows 03/ plus the year in the field, the MM/yyyy form
            // that validation parses.
            startDate = new LocalDate(year, monthOfYear, 1);
            workRequestBody.setDateStart(startDate.toString(DateTimeFormat.forPattern("MM/dd/yyyy")));
            editTextStartDate.setText(startDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        }
    };

    DateMonthYearPickerDialog.OnDateSetListener onEndDateSetListener = new DateMonthYearPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DateMonthYearPickerDialog view, int year, int monthOfYear) {
            endDate = new LocalDate(year, monthOfYear, 1);
            workRequestBody.setDateEnd(endDate.toString(DateTimeFormat.forPattern("MM/dd/yyyy")));
            editTextEndDate.setText(endDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Custom toolbar
        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();

        }
        // Create mode needs no load, so the progress indicator is shown only when there is a work
        // to fetch. onWorkReceived hides it again.
        workId = getIntent().getIntExtra(PARAM_WORK_ID, 0); // 0 is create mode

        if (workId != 0) {
            startProgress();
            getPresenter().requestWork(workId);
        }

        initDialogContractType();

        // Auto complete for Company
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, OnlineDataService.getCompanyNameList());
        // Suggestions come from the company names OnlineDataService returns when the screen is
        // created.
        editTextCompanyName.setAdapter(adapter);
    }

    @Override
    protected void onPlaceChanged(Place newPlace) {
        // The field text is set to the place's address so that onValidClick can match it against
        // the stored place's formatted address. Editing the text by hand afterwards makes that
        // match fail.
        workRequestBody.setPlace(new fr.jallevik.api.model.Place(newPlace));
        editTextAddress.setText(newPlace.getAddress().toString());
        Log.d(TAG, "A place has been choosen " + newPlace.getAddress().toString());
    }

    @Override
    protected AutoCompleteTextView getPlaceAutocompleteTextView() {
        return editTextAddress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_work;
    }

    public void onWorkReceived(Work newWork) {
        // The body is rebuilt from the loaded work, so any picker or dialog choice made before the
        // load finished is discarded.
        workRequestBody = new WorkRequestBody(newWork);
        workId = newWork.getId();

        populateView();

        // The company and contract type are filled in after populateView. The company arrives
        // asynchronously through the presenter, and each value is written both to its field and to
        // the request body.
        stopProgress();

        // Get the company from data layer
        getPresenter().requestCompany(newWork.getCompany(), new SuccessCallback<Company>() {
            @Override
            public void success(Company data) {
                editTextCompanyName.setText(data.getName());
                workRequestBody.setCompany(data.getName());
            }
        });

        // Get the contract type from the online data
        ContractType type = OnlineDataService.getContractType(newWork.getContractType().getIntIdFromSelfUrl());
        if (type != null) {
            editTextContractType.setText(type.getName());
            workRequestBody.setContractType(type.getId());
        }
    }

    private void populateView() {
        // Text
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // A date that fails to parse is ignored, which leaves the previous value. On the first
            // load that value is today.
            startDate = new LocalDate(sdf.parse(workRequestBody.getDateStart()));
        } catch (ParseException ignored) {
        }

        String dateEndString;
        // A null or empty end date marks a current post. The field then shows the today label, and
        // endDate keeps its previous value for the end picker.
        if (workRequestBody.getDateEnd() != null && !workRequestBody.getDateEnd().isEmpty()) {
            try {
                endDate = new LocalDate(sdf.parse(workRequestBody.getDateEnd()));
            } catch (ParseException ignored) {
            }
            dateEndString = endDate.toString(DateTimeFormat.forPattern("MM/yyyy"));
        } else {
            // No date end so its current post
            dateEndString = getString(R.string.today);
        }

        editTextTitle.setText(workRequestBody.getTitle());
        editTextStartDate.setText(startDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        editTextEndDate.setText(dateEndString);
        editTextAddress.setText(workRequestBody.getPlace().getFormattedAddress());
        editTextDescription.setText(workRequestBody.getDescription());
    }

    private void initDialogContractType() {
        editTextContractType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        EditWorkActivity.this,
                        android.R.layout.select_dialog_item,
                        OnlineDataService.getContractTypeNameList());

                AlertDialog.Builder builder = new AlertDialog.Builder(EditWorkActivity.this);

                builder.setTitle(R.string.contract_type);
                // The clicked position is used as an index into getContractTypeList(), so that
                // list must be in the same order as the name list the adapter shows.
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ContractType type = OnlineDataService.getContractTypeList().get(item);
                        editTextContractType.setText(type.getName());
                        workRequestBody.setContractType(type.getId());
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @OnClick(R.id.editTextStartDate)
    public void onStartDateClick() {
        // The picker opens on the month held in startDate, which is today's month when nothing has
        // been set.
        Dialog dialog = new DateMonthYearPickerDialog(this, onStartDateSetListener, startDate.getYear(), startDate.getMonthOfYear(), R.string.start_date);
        dialog.show();
    }

    @OnClick(R.id.editTextEndDate)
    public void onEndDateClick() {
        Dialog dialog = new DateMonthYearPickerDialog(this, onEndDateSetListener, endDate.getYear(), endDate.getMonthOfYear(), R.string.end_date);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes the screen
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // After finish(), the Home item still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.buttonCurrentPost)
    public void onCurrentPostClick() {
        // A null end date is how the body marks a current post. The label keeps the end field
        // non-empty for validation, and isFormValid then checks the start month against today
        // instead of against an end month.
        workRequestBody.setDateEnd(null);
        editTextEndDate.setText(getString(R.string.current_job));
    }

    private boolean isFormValid() {
        // Old errors are cleared first. &= is used instead of && so that every check still runs
        // and each failing field gets its own error.
        clearErrors();
        boolean isValid;
        isValid = FormUtil.isNotEmpty(editTextTitle);
        isValid &= FormUtil.isNotEmpty(editTextCompanyName);
        isValid &= FormUtil.isNotEmpty(editTextStartDate);
        isValid &= FormUtil.isNotEmpty(editTextEndDate);
        isValid &= FormUtil.isNotEmpty(editTextContractType);
        isValid &= FormUtil.isNotEmpty(editTextAddress);
        // The date-order check parses both fields as MM/yyyy, the same format the pickers display.
        if (workRequestBody.getDateEnd() != null){ // There is a date end put
            isValid &= FormUtil.isStartDateBeforeEndDate(editTextStartDate, editTextEndDate, "MM/yyyy");
        }else {// No date end so its current post
            isValid &= FormUtil.isDateBeforeToday(editTextStartDate, "MM/yyyy");
        }

        return isValid;
    }

    private void clearErrors() {
        editTextTitle.setError(null);
        editTextCompanyName.setError(null);
        editTextStartDate.setError(null);
        editTextEndDate.setError(null);
        editTextContractType.setError(null);
        editTextAddress.setError(null);
        editTextDescription.setError(null);
    }

    @OnClick(R.id.buttonSubmit)
    public void onValidClick() {
        // Once the form passes, the address text is checked against the stored place. Text that
        // differs from the place's formatted address drops the place and flags the field. A
        // matching place leads to a save. A missing place, or one without a formatted address,
        // flags the field without saving.
        if (isFormValid()) {
            if (FormUtil.isNotEmpty(editTextAddress)) {
                // Text in address. If the place found does not match with the current text set
                if (workRequestBody.getPlace() != null && workRequestBody.getPlace().getFormattedAddress() != null &&
                        !workRequestBody.getPlace().getFormattedAddress().equals(editTextAddress.getText().toString())) {
                    workRequestBody.setPlace(null);
                    editTextAddress.setError(getString(R.string.unknown_address));
                } else if (workRequestBody.getPlace() != null && workRequestBody.getPlace().getFormattedAddress() != null) {
                    requestSaveWork();
                } else {// The address was not found (no data)
                    editTextAddress.setError(getString(R.string.unknown_address));
                }
            } else { // No address
                requestSaveWork();
            }
        }
    }

    private void requestSaveWork() {
        // Only title, company and description are copied from their fields here. Dates, place and
        // contract type were written to the body when they were chosen.
        workRequestBody.setTitle(editTextTitle.getText().toString());
        workRequestBody.setCompany(editTextCompanyName.getText().toString());
        workRequestBody.setDescription(editTextDescription.getText().toString());

        startProgress();
        // The progress started above is stopped by onWorkCreated or onWorkUpdated, which also
        // close the screen.
        if (workId != 0) { // Update
            getPresenter().requestUpdateWork(workId, workRequestBody);
        } else { // Create
            getPresenter().requestCreateWork(workRequestBody);
        }
    }

    public void onWorkCreated() {
        stopProgress();
        finish();
    }

    public void onWorkUpdated() {
        stopProgress();
        finish();
    }

    @OnClick(R.id.buttonCancel)
    public void onCancelClick() {
        finish();
    }
}
