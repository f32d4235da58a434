/*
 * Builds a profile update body from a Profile. It copies the names, place and extras, and rewrites
 * the stored birthdate into the month/day/year form given by DATE_FORMAT. It offers only getters,
 * so its values are fixed once the constructor returns.
 */
package fr.jallevik.api.model;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProfileRequestBody  {

    public static final String DATE_FORMAT = "MM/dd/yyyy";

    private String firstname;
    private String lastname;
    private Place place = new Place();
    private String birthdate;
    private Extras extras = new Extras();

    public ProfileRequestBody(Profile profile) {

        if(profile.getBirthdate() != null) {
            // Reformat the stored ISO birthdate to the API format "MM/dd/yyyy"
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'00:00:00+0000");
            // The time and offset in the input pattern are literal text, so only strings at
            // exactly midnight with offset +0000 parse; any other string makes Joda throw
            // IllegalArgumentException.
            this.birthdate = dateFormatter.parseLocalDate(profile.getBirthdate()).toString(DATE_FORMAT);
        }
        this.firstname = profile.getFirstname();
        this.lastname = profile.getLastname();
        // The field initialisers ran first, so these assignments replace them; place gets a new
        // Place when the profile has none, while extras takes the profile's value as it is.
        this.place = profile.getPlace();
        if(this.place == null) {
            this.place = new Place();
        }
        this.extras = profile.getExtras();
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public Place getPlace() {
        return place;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public Extras getExtras() {
        return extras;
    }
}
