/*
 * Models a date object from the API: a date string plus two timezone fields, mapped from
 * "timezone" and "timezone_type". toString parses the string with the API pattern and formats it
 * as day/month/year; the timezone fields play no part in that.
 */
package fr.jallevik.api.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Date {

    /**
     * Digits are not Joda pattern letters, so ".000000" is literal text and a date with any other
     * fraction fails to parse.
     */
    public static final String DATE_API_STR_FORMAT = "yyyy-MM-dd HH:mm:ss.000000";
    public static final String DATE_DISPLAY_STR_FORMAT = "dd/MM/yyyy";

    public static final DateTimeFormatter DATE_API_FORMAT = DateTimeFormat.forPattern(Date.DATE_API_STR_FORMAT);

    private String date;
    private String timezone;

    @SerializedName("timezone_type")
    private int timezoneType;

    @Override
    public String toString() {
        LocalDateTime localDateTime = LocalDateTime.parse(date, DATE_API_FORMAT);
        return localDateTime.toString(DATE_DISPLAY_STR_FORMAT);
    }

}
