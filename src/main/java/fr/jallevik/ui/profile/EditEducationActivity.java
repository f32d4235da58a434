/*
 * Edits or creates one education entry through a form whose choices build up in an
 * EducationRequestBody. An int extra chooses the mode. A nonzero id makes the presenter fetch that
 * entry and call back onEducationReceived, which refills the form and resolves the school and
 * degree; zero starts an empty form. Degree and dates are written into the body as the user picks
 * them in dialogs, while subject, school and description are read from the fields on submit.
 * onValidClick validates, then sends an update or a create, and the presenter's onEducationUpdated
 * or onEducationCreated closes the screen.
 */
package fr.jallevik.ui.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.EducationRequestBody;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.ui.BaseActionBarActivity;
import fr.jallevik.ui.DateMonthYearPickerDialog;
import fr.jallevik.ui.JalleVikToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import nucleus.factory.RequiresPresenter;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import evvetec.util.FormUtil;

@RequiresPresenter(EditEducationPresenter.class)
public class EditEducationActivity extends BaseActionBarActivity<EditEducationPresenter>{

    /**
     * Intent extra holding the id of the entry to edit; when it is absent or 0, a new entry is
     * created.
     */
    public static final String PARAM_EDUCATION_ID = "PARAM_EDUCATION_ID";

    public static final String TAG = EditEducationActivity.class.getSimpleName();
    @InjectView(R.id.editTextTitle) EditText editTextTitle;
    @InjectView(R.id.editTextEducationDegree) EditText editTextEducationDegree;
    @InjectView(R.id.editTextEducationSchool) AutoCompleteTextView editTextEducationSchool;
    @InjectView(R.id.editTextStartDate) EditText editTextStartDate;
    @InjectView(R.id.editTextEndDate) EditText editTextEndDate;
    @InjectView(R.id.editTextDescription) EditText editTextDescription;
    /**
     * Holds what is sent on submit. Degree, school and the dates are written as the user picks
     * them; subject, description and the typed school are copied from the fields only in
     * onValidClick.
     */
    private EducationRequestBody educationRequestBody = new EducationRequestBody();

    /**
     * 0 means create mode. When this is nonzero, onValidClick sends an update instead of a create.
     */
    private int educationId = 0;
    /**
     * Month-year values behind the date fields. Both start as today and seed the picker dialogs,
     * so a picker opened before any choice starts on the current month.
     */
    LocalDate startDate = new LocalDate();
    LocalDate endDate = new LocalDate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_education);
        ButterKnife.inject(this);

        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        // Progress started here is stopped in onEducationReceived.
        educationId = getIntent().getIntExtra(PARAM_EDUCATION_ID, 0);
        if (educationId != 0) {
            startProgress();
            getPresenter().requestEducation(educationId);
        }

        initDialogEducationDegree();

        // The school names only feed autocomplete. Typed text is matched back to a school id in
        // onValidClick.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                OnlineDataService.getSchoolNameList());
        editTextEducationSchool.setAdapter(adapter);
    }

    /**
     * Rebuilds the body from the fetched entry and refills the fields. The school arrives later
     * through its own request, which overwrites the school field and id when it succeeds. The
     * degree is looked up right away by the id parsed from the entry's degree self URL, and is
     * left unset if no local degree has that id.
     */
    public void onEducationReceived(Education education) {
        educationRequestBody = new EducationRequestBody(education);
        educationId = education.getId();
        populateView();
        stopProgress();

        getPresenter().requestSchool(education.getSchool(), new SuccessCallback<School>() {
            @Override
            public void success(School result) {
                editTextEducationSchool.setText(result.getName());
                educationRequestBody.setSchool(result.getId());
            }
        });

        EducationDegree degree = OnlineDataService.getEducationDegree(education.getDegree().getIntIdFromSelfUrl());
        if (degree != null) {
            editTextEducationDegree.setText(degree.getName());
            educationRequestBody.setDegree(degree.getId());
        }
    }

    private void populateView() {
        // Dates are kept in the body as MM/yyyy strings; for example "03/2014" parses to 1 March
        // 2014. If parsing fails, the previous startDate or endDate stays, which is today unless a
        // picker has set it.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        try {
            startDate = new LocalDate(sdf.parse(educationRequestBody.getDateStart()));
        } catch (ParseException e) {}
        String end = educationRequestBody.getDateEnd();
        // A null or empty end date means the education is ongoing, so the today label is shown and
        // endDate keeps its previous value.
        if (end == null || end.isEmpty()) {
            end = getString(R.string.today);
        } else {
            try {
                endDate = new LocalDate(sdf.parse(educationRequestBody.getDateEnd()));
            } catch (ParseException e) {}
            end = endDate.toString(DateTimeFormat.forPattern("MM/yyyy"));
        }
        editTextTitle.setText(educationRequestBody.getSubject());
        editTextStartDate.setText(startDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        editTextEndDate.setText(end);
        editTextDescription.setText(educationRequestBody.getDescription());
    }

    private void initDialogEducationDegree() {
        editTextEducationDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter and dialog are built on each tap, so the current degree name list is
                // shown every time.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(EditEducationActivity.this,
                        android.R.layout.select_dialog_item,
                        OnlineDataService.getEducationDegreeNameList());
                new AlertDialog.Builder(EditEducationActivity.this)
                        .setTitle(R.string.education_degree)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // position indexes the degree list, so getEducationDegreeNameList
                                // must return names in the same order as getEducationDegreeList.
                                EducationDegree educationDegree = OnlineDataService.getEducationDegreeList().get(position);
                                editTextEducationDegree.setText(educationDegree.getName());
                                educationRequestBody.setDegree(educationDegree.getId());
                            }
                        }).create().show();
            }
        });
    }

    /**
     * The picked month is stored as its first day, then written to both the body and the field in
     * the same MM/yyyy form that populateView parses.
     */
    DateMonthYearPickerDialog.OnDateSetListener onStartDateSetListener = new DateMonthYearPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DateMonthYearPickerDialog view, int year, int monthOfYear) {
            startDate = new LocalDate(year, monthOfYear, 1);
            educationRequestBody.setDateStart(startDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
            editTextStartDate.setText(startDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        }
    };

    DateMonthYearPickerDialog.OnDateSetListener onEndDateSetListener = new DateMonthYearPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DateMonthYearPickerDialog view, int year, int monthOfYear) {
            endDate = new LocalDate(year, monthOfYear, 1);
            educationRequestBody.setDateEnd(endDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
            editTextEndDate.setText(endDate.toString(DateTimeFormat.forPattern("MM/yyyy")));
        }
    };

    @OnClick(R.id.editTextStartDate)
    public void onStartDateClick() {
        // The picker opens on the year and month of the current startDate.
        Dialog dialog = new DateMonthYearPickerDialog(this,
                onStartDateSetListener,
                startDate.getYear(),
                startDate.getMonthOfYear(),
                R.string.start_date);
        dialog.show();
    }

    @OnClick(R.id.editTextEndDate)
    public void onEndDateClick() {
        Dialog dialog = new DateMonthYearPickerDialog(this,
                onEndDateSetListener,
                endDate.getYear(),
                endDate.getMonthOfYear(),
                R.string.end_date);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the education as ongoing. The null end date makes isFormValid check the start date
     * against today instead of against the end date. The label keeps the end field non-empty, so
     * its emptiness check still passes.
     */
    @OnClick(R.id.buttonCurrentPost)
    public void onCurrentPostClick() {
        educationRequestBody.setDateEnd(null);
        editTextEndDate.setText(getString(R.string.current_education));
    }

    @OnClick(R.id.buttonSubmit)
    public void onValidClick() {
        if (isFormValid()) {
            educationRequestBody.setSubject(editTextTitle.getText().toString());
            // The typed school is sent as the id of the known school of that name.
            for (School school : OnlineDataService.getSchoolList()) {
                // If several schools share the typed name, the last match wins. If none matches,
                // the id already in the body stays, such as the one set by requestSchool's
                // callback.
                if (editTextEducationSchool.getText().toString().equals(school.getName())) {
                    educationRequestBody.setSchool(school.getId());
                }
            }
            // A school id that is still 0 at this point is sent as 1.
            if (educationRequestBody.getSchool() == 0) {
                educationRequestBody.setSchool(1);
            }
            educationRequestBody.setDescription(editTextDescription.getText().toString());
            startProgress();
            // The presenter reports back through onEducationUpdated or onEducationCreated; both
            // stop progress and finish.
            if (educationId != 0) {
                getPresenter().requestUpdateEducation(educationId, educationRequestBody);
            } else {
                getPresenter().requestCreateEducation(educationRequestBody);
            }
        }
    }

    @OnClick(R.id.buttonCancel)
    public void onCancelClick() {
        finish();
    }

    /**
     * Called by the presenter once a create succeeds.
     */
    public void onEducationCreated() {
        stopProgress();
        finish();
    }

    public void onEducationUpdated() {
        stopProgress();
        finish();
    }

    /**
     * Uses &= rather than && so that every check runs even after one fails. When an end date is
     * set, the start and end field texts are compared with the MM/yyyy pattern; when it is null,
     * only the start field is checked against today.
     */
    private boolean isFormValid() {
        clearErrors();
        boolean isValid = true;
        isValid &= FormUtil.isNotEmpty(editTextTitle);
        isValid &= FormUtil.isNotEmpty(editTextEducationSchool);
        isValid &= FormUtil.isNotEmpty(editTextStartDate);
        isValid &= FormUtil.isNotEmpty(editTextEndDate);
        isValid &= FormUtil.isNotEmpty(editTextEducationDegree);
        if (educationRequestBody.getDateEnd() != null) {
            isValid &= FormUtil.isStartDateBeforeEndDate(
                    editTextStartDate,
                    editTextEndDate,
                    "MM/yyyy");
        } else {
            isValid &= FormUtil.isDateBeforeToday(
                    editTextStartDate,
                    "MM/yyyy");
        }
        return isValid;
    }

    /**
     * Clears every error shown by an earlier pass before this one validates.
     */
    private void clearErrors() {
        editTextTitle.setError(null);
        editTextEducationSchool.setError(null);
        editTextStartDate.setError(null);
        editTextEndDate.setError(null);
        editTextEducationDegree.setError(null);
        editTextDescription.setError(null);
    }
}
