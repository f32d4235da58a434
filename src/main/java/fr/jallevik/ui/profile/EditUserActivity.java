/*
 * Edits the profile that the presenter returns from requestMe: names, birthdate, address, phone,
 * social handles and picture. onCreate shows progress and requests the profile, and onMeReceived
 * stores it and fills the form. From then on the place, date and submit handlers all write into
 * that same Profile object, which requestUpdateMe sends; onProfileUpdated then closes the screen.
 * Picture handling goes through EditPictureController, which receives activity results and reports
 * a chosen file back through onPictureFileChoosen for upload.
 */
package fr.jallevik.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;

import fr.jallevik.R;
import fr.jallevik.api.model.Profile;
import fr.jallevik.ui.BasePlaceAutocompleteActivity;
import fr.jallevik.ui.DatePickerDialog;

import java.io.File;
import java.util.Calendar;

import nucleus.factory.RequiresPresenter;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import evvetec.util.FormUtil;

@RequiresPresenter(EditUserPresenter.class)
public class EditUserActivity extends BasePlaceAutocompleteActivity<EditUserPresenter> implements EditPictureController.EditPictureListener {

    public static final String TAG = EditUserActivity.class.getSimpleName();

    @InjectView(R.id.profileImageView)
    ImageView profileImageView;

    @InjectView(R.id.editTextFirstName)
    EditText editTextFirstName;

    @InjectView(R.id.editProfilePictureLayout)
    RelativeLayout editProfilePictureLayout;

    @InjectView(R.id.editTextLastName)
    EditText editTextLastName;

    @InjectView(R.id.editTextBirthdate)
    EditText editTextBirthdate;

    @InjectView(R.id.editTextAddress)
    AutoCompleteTextView editTextAddress;

    @InjectView(R.id.editTextPhoneNumber)
    EditText editTextPhoneNumber;

    @InjectView(R.id.editTextFacebook)
    EditText editTextFacebook;

    @InjectView(R.id.editTextTwitter)
    EditText editTextTwitter;

    @InjectView(R.id.editTextGooglePlus)
    EditText editTextGooglePlus;

    @InjectView(R.id.editTextLinkedIn)
    EditText editTextLinkedIn;

    @InjectView(R.id.editTextViadeo)
    EditText editTextViadeo;

    @InjectView(R.id.editTextSkype)
    EditText editTextSkype;

    /**
     * Created in onCreate with the injected picture views; it is shown and loaded in populateView
     * and receives every activity result.
     */
    private EditPictureController editPictureController;

    /**
     * Null until onMeReceived; the place, birthdate and submit handlers all write into it.
     */
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built right after super.onCreate, which must leave the picture views injected because
        // they are passed in here.
        editPictureController = new EditPictureController(this, profileImageView, editProfilePictureLayout);

        startProgress();
        getPresenter().requestMe();
    }

    public void onMeReceived(Profile profile) {
        this.profile = profile;
        populateView();
        stopProgress();
    }

    @Override
    protected void onPlaceChanged(Place place) {
        // Converts the Places result into the API's own Place model on the profile; submit only
        // clears the place when the address text is empty.
        profile.setPlace(new fr.jallevik.api.model.Place(place));
    }

    @Override
    protected AutoCompleteTextView getPlaceAutocompleteTextView() {
        return editTextAddress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user;
    }

    private void populateView() {
        initBirthDate();

        editPictureController.setVisibility(View.VISIBLE);
        editTextFirstName.setText(profile.getFirstname());
        editTextLastName.setText(profile.getLastname());
        editTextPhoneNumber.setText(profile.getExtras().getPhoneNumber());
        editTextFacebook.setText(profile.getExtras().getFacebook());
        editTextTwitter.setText(profile.getExtras().getTwitter());
        editTextGooglePlus.setText(profile.getExtras().getGoogle());
        editTextLinkedIn.setText(profile.getExtras().getLinkedin());
        editTextViadeo.setText(profile.getExtras().getViadeo());
        editTextSkype.setText(profile.getExtras().getSkype());

        // The address text is filled only when a place is set, so a profile without a place shows
        // an empty field.
        if (profile.getPlace() != null) {
            editTextAddress.setText(profile.getPlace().getFormattedAddress());
        }

        editPictureController.download(profile);
    }

    /**
     * Initial date for the birthdate picker; it starts at the current date and initBirthDate moves
     * it to the stored birthdate.
     */
    Calendar calendar = Calendar.getInstance();

    private void initBirthDate(){
        int age = profile.getAge();
        // The field shows an age string, not the date; an age of 0 or less leaves it blank.
        if(age > 0) {
            editTextBirthdate.setText(getString(R.string.years_old, profile.getAge()));
        }
        if(profile.getBirthdate() != null && !profile.getBirthdate().isEmpty()) {
            // Digits, colons and the plus sign are literals in a Joda pattern, so only birthdates
            // ending exactly in T00:00:00+0000 parse; any other time part makes parseLocalDate
            // throw.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'00:00:00+0000");
            LocalDate dt = formatter.parseLocalDate(profile.getBirthdate());

            calendar.set(Calendar.YEAR, dt.getYear());
            // Joda months run from 1 to 12 and Calendar months from 0 to 11, so a stored
            // 1990-03-15 sets MONTH to 2.
            calendar.set(Calendar.MONTH, dt.getMonthOfYear() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, dt.getDayOfMonth());

        }
    }

    DatePickerDialog.DatePickerListener onBirthdateSetListener = new DatePickerDialog.DatePickerListener() {
        @Override
        public void onSubmit(int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear goes straight into Calendar.MONTH, so the picker supplies a zero-based
            // month.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            LocalDate dt = LocalDate.fromCalendarFields(calendar);
            // Written back in the same fixed form that initBirthDate parses: year 1990, month 2,
            // day 15 becomes 1990-03-15T00:00:00+0000.
            profile.setBirthdate(dt.toString("yyyy-MM-dd'T'00:00:00+0000"));
            editTextBirthdate.setText(getString(R.string.years_old, profile.getAge()));
        }
        @Override
        public void onDelete() {
            // Clears both the text and the stored birthdate; calendar keeps the last date, so the
            // picker reopens on it.
            editTextBirthdate.setText(null);
            profile.setBirthdate(null);
        }
    };

    @OnClick(R.id.editTextBirthdate)
    public void onBirthdateClick() {
        // Passing the shared calendar makes the picker open on the loaded or last chosen date.
        new DatePickerDialog(this, onBirthdateSetListener, calendar).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the picture controller after super has run.
        editPictureController.submit(requestCode, resultCode, data);
    }

    @OnClick(R.id.buttonSubmit)
    public void onValidClick() {
        if (isFormValid()) {
            // Names are stored as typed, while the optional extras go through getValue, so an
            // empty field is sent as null rather than an empty string.
            profile.setFirstname(editTextFirstName.getText().toString());
            profile.setLastname(editTextLastName.getText().toString());
            profile.getExtras().setPhoneNumber(getValue(editTextPhoneNumber));
            profile.getExtras().setFacebook(getValue(editTextFacebook));
            profile.getExtras().setTwitter(getValue(editTextTwitter));
            profile.getExtras().setGoogle(getValue(editTextGooglePlus));
            profile.getExtras().setSkype(getValue(editTextSkype));
            profile.getExtras().setLinkedin(getValue(editTextLinkedIn));
            profile.getExtras().setViadeo(getValue(editTextViadeo));

            // An emptied address clears the place; otherwise the place set on loading or by
            // onPlaceChanged is kept.
            if(editTextAddress.getText().toString().equals(""))
                profile.setPlace(null);

            startProgress();
            getPresenter().requestUpdateMe(profile);
        }
    }

    private String getValue(EditText editText){
        // An empty field yields null and "abc" yields "abc"; whitespace is not trimmed, so " "
        // stays " ".
        return editText.getText().toString().equals("") ? null : editText.getText().toString();
    }

    public void onProfileUpdated() {
        stopProgress();
        finish();
    }

    private boolean isFormValid() {
        // Clears the errors from earlier submits before the checks run.
        clearErrors();

        boolean isValid = true;
        // &= does not short-circuit, so the last-name check still runs after the first-name check
        // fails.
        isValid &= FormUtil.isNotEmpty(editTextFirstName);
        isValid &= FormUtil.isNotEmpty(editTextLastName);

        return isValid;
    }

    private void clearErrors() {
        editTextFirstName.setError(null);
        editTextLastName.setError(null);
        editTextBirthdate.setError(null);
        editTextAddress.setError(null);
        editTextPhoneNumber.setError(null);
    }

    @OnClick(R.id.buttonCancel)
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onPictureFileChoosen(File picture) {
        // The upload starts at once, apart from submit; onProfilePictureUploaded only logs the
        // result and leaves the form as it is.
        getPresenter().uploadProfilePicture(picture);
    }

    public void onProfilePictureUploaded(Profile profile) {
        Log.d(TAG, "Profile picture succesfully uploaded");
    }
}
