/*
 * Converts between date strings, Calendar and Date values using fixed patterns, and derives ages
 * and month/year labels from ISO-style strings. isoStringToDate parses with the shared
 * isoSimpleDateFormat, and getAge and monthYearFromIsoDate both go through it, so a null or
 * unparsable string comes back as -1 or null rather than as an exception. fromCalendarIso formats
 * with the same ISO formatter and then reshapes the offset.
 */
package evvetec.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class DateUtil {

    /**
     * The pattern yields 24 characters: 19 for the date and time plus a five-character offset such
     * as +0100. fromCalendarIso relies on that fixed length.
     */
    public static SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yyyy");

    @Deprecated
    public static java.sql.Date convertUSStringToSqlDate(String strStartDate) {
        // Null input and text not matching yyyy-MM-dd HH:mm:ss both give null; the time of day is
        // kept in the millisecond value.
        if (strStartDate != null) {
            DateFormat usFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRENCH);
            try {
                java.util.Date date = usFormat.parse(strStartDate);
                return new java.sql.Date(date.getTime());
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Deprecated
    public static java.sql.Date convertFRStringToSqlDate(String startDate) {
        if (startDate != null) {
            // Day-first parsing; null input and parse failures both give null.
            DateFormat frenchFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
            try {
                java.util.Date date = frenchFormat.parse(startDate);
                return new java.sql.Date(date.getTime());
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String convertUtilDateToLocaleString(java.util.Date date, Context context) {
        // Uses the device's short date format for the context, so field order follows the user's
        // settings.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

        return dateFormat.format(date);
    }

    /**
     * Convert a calendar to a date in iso8601 format
     * @param calendar
     * @return
     */
    public static String fromCalendarIso(Calendar calendar) {
        java.util.Date date = calendar.getTime();
        // Index 22 splits the offset just after its hour digits, which works only because the ISO
        // pattern always yields 24 characters.
        String formatted = DateUtil.isoSimpleDateFormat.format(date);
        // insert a colon into the timezone offset (+0100 -> +01:00)
        return formatted.substring(0, 22) + ":" + formatted.substring(22);
    }

    /**
     * Get a date in Iso for the current time 
     * @return
     */
    public static String nowIsoString () {
        return DateUtil.fromCalendarIso(GregorianCalendar.getInstance());
    }

    /*
     *  Converting string to date
     */
    public static java.util.Date isoStringToDate(final String strIsoDate) {
        java.util.Date date = null;
        if (strIsoDate != null) {
            try {
                // A parse failure is swallowed and leaves date null, which callers treat as a
                // missing value.
                date = DateUtil.isoSimpleDateFormat.parse(strIsoDate);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    public static int getAge(String strBirthDate) {
        return getAge(isoStringToDate(strBirthDate));
    }

    public static int getAge(java.util.Date birthDate) {
        // -1 marks a null or unparsable birth date, since a real age is never negative.
        if (birthDate == null) {
            return -1;
        }
        LocalDate now = new LocalDate();
        LocalDate birthdateLocale = new LocalDate(birthDate);
        // Counts only completed years, so a birthday that is still a day away reports the previous
        // age.
        Years years = Years.yearsBetween(birthdateLocale, now);
        return years.getYears();
    }

    /**
     * Return date format MM/yyyy from Iso Date
     * @param isoDate
     * @return String : MM/YYYY, or null for a null or unparsable date
     */
    public static String monthYearFromIsoDate(final String isoDate) {
        java.util.Date date = isoStringToDate(isoDate);
        return date == null ? null : DateUtil.monthYearFormat.format(date);
    }
}
