package evvetec.util;

import android.widget.EditText;

import fr.jallevik.playmoweblibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Some utility methods to validate forms
 */
public class FormUtil {

    public static boolean isNotEmpty (String stringToTest) {
        return stringToTest != null && !stringToTest.isEmpty();
    }

    public static boolean isNotEmpty (EditText editTextToTest) {
        // Clears any earlier error so a now-valid field no longer shows one.
        editTextToTest.setError(null);
        boolean isValid = isNotEmpty(editTextToTest.getText().toString());
        if (!isValid) {
            editTextToTest.setError(editTextToTest.getContext().getString(R.string.field_required));
        }

        return isValid;
    }

    /**
     * Check if an adress is valid
     * @param email
     * @return true if the email adress is valid
     */
    public static boolean isValidEmailAddress(String email) {
        // The pattern is compiled again on every call.
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Check if an email adress is valid
     * @param emailAdressEditText
     * @return true if the email adress is valid
     */
    public static boolean isValidEmailAddress(EditText emailAdressEditText) {
        // Unlike isNotEmpty, this never clears an earlier error on the field.
        boolean isValid = isValidEmailAddress(emailAdressEditText.getText().toString());
        if (!isValid) {
            emailAdressEditText.setError(emailAdressEditText.getContext().getString(R.string.invalid_email_adress));
        }
        return isValid;
    }

    /**
     * Check if two edit text are equals
     * @param firstEditText
     * @param secondEditText
     * @return true if the two strings are equals
     */
    public static boolean isSameValue(EditText firstEditText, EditText secondEditText) {
        boolean isValid = firstEditText.getText().toString().equals(secondEditText.getText().toString());
        if (!isValid) {
            // Only the second field gets the error, since it is treated as the confirmation field.
            secondEditText.setError(secondEditText.getContext().getString(R.string.invalid_password_confirmation));
        }

        return isValid;
    }

    /**
     * Check that a string is not in a list
     * @param stringEditText the string to find in the list
     * @param stringList the list in which search the string
     * @return true if the string is not in the list
     */
    public static boolean isNotIn(EditText stringEditText, List<String> stringList) {
        boolean isAllowed = !stringList.contains(stringEditText.getText().toString());
        if (!isAllowed) {
            stringEditText.setError(stringEditText.getContext().getString(R.string.word_already_in_list));
        }

        return isAllowed;
    }

    /**
     * Check if your string is equal or longer than a given length
     * @param stringEditText the string to measure
     * @param stringLength the string length limit
     * @return true if the string is longer or equal to the limit
     */
    public static boolean isLongerThan(EditText stringEditText, int stringLength) {
        // The check is inclusive: with a limit of 8, an 8-character value passes. The limit is
        // also passed to the error string.
        boolean isLongEnough = stringEditText.getText().length() >= stringLength;
        if (!isLongEnough) {
            stringEditText.setError(stringEditText.getContext().getString(R.string.field_is_too_short, stringLength));
        }

        return isLongEnough;
    }

    /**
     * Check if the start date is before the end date
     * @param startDateEditText   the field holding the start date
     * @param endDateEditText   the field holding the end date
     * @param dateFormat the date format
     * @return true if both dates are valid and the end date is after the start date
     */
    public static boolean isStartDateBeforeEndDate(EditText startDateEditText, EditText endDateEditText, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        LocalDate startDate = null;
        LocalDate endDate = null;
        boolean isValid = true;

        try {
            startDate = new LocalDate(sdf.parse(startDateEditText.getText().toString()));
        } catch (ParseException e) {
            isValid = false;
            startDateEditText.setError(startDateEditText.
                    getContext().getString(R.string.malformated_date));
        }

        try {
            endDate = new LocalDate(sdf.parse(endDateEditText.getText().toString()));
        } catch (ParseException e) {
            isValid = false;
            endDateEditText.setError(endDateEditText.
                    getContext().getString(R.string.malformated_date));
        }

        if (isValid){
            // Reached only when both parses succeeded, so neither date is null here.
            isValid = endDate.isAfter(startDate);
            if (!isValid) {
                startDateEditText.setError(startDateEditText.
                        getContext().getString(R.string.start_date_is_after_end_date));
                endDateEditText.setError(endDateEditText.
                        getContext().getString(R.string.start_date_is_after_end_date));
            }
        }
        return isValid;
    }

    /**
     * Check if a date is before today
     * @param dateEditText   the field holding the date
     * @param dateFormat the date format
     * @return true if the date is valid and before today
     */
    public static boolean isDateBeforeToday(EditText dateEditText, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        LocalDate startDate = null;
        LocalDate endDate = new LocalDate();
        boolean isValid = true;

        try {
            startDate = new LocalDate(sdf.parse(dateEditText.getText().toString()));
        } catch (ParseException e) {
            isValid = false;
            dateEditText.setError(dateEditText.
                    getContext().getString(R.string.malformated_date));
        }

        if (isValid){
            isValid = endDate.isAfter(startDate);
            if (!isValid) {
                dateEditText.setError(dateEditText.
                        getContext().getString(R.string.start_date_is_after_end_date));
            }
        }
        return isValid;
    }
}
