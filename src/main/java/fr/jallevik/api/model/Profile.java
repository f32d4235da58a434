/*
 * User profile read from the API and edited locally through setters. The derived values, the full
 * name and the age, are computed from the stored fields on every call and never stored.
 */
package fr.jallevik.api.model;

import evvetec.util.DateUtil;

/**
 * The user's own profile ("/api/profile/me").
 */
public class Profile extends HalBaseModel {

    private String firstname;
    private String lastname;
    private String email;
    /**
     * "yyyy-MM-dd'T'00:00:00+0000", or null when unknown.
     */
    private String birthdate;
    /**
     * Has no default, so getPlace() can return null, unlike extras.
     */
    private Place place;
    /**
     * Never null: the edit and CV screens read it without a check.
     */
    private Extras extras = new Extras();
    /**
     * Filled from the embedded "picture".
     */
    private File picture;

    public Profile() {
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * First name and last name joined by a space; a missing part is left out.
     */
    public String getFullname() {
        // Example: firstname "Ana" with a null lastname gives "Ana", and both null give an empty
        // string, never null. The space is added only when both parts exist.
        StringBuilder fullname = new StringBuilder();
        if (firstname != null) {
            fullname.append(firstname);
        }
        if (lastname != null) {
            if (fullname.length() > 0) {
                fullname.append(" ");
            }
            fullname.append(lastname);
        }
        return fullname.toString();
    }

    public String getEmail() {
        return email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * Whole years since the birthdate, computed on each call; -1 without a birthdate.
     */
    public int getAge() {
        // Passes the raw string straight through, so the result depends on when it is called and
        // changes after a birthday without any field changing.
        return DateUtil.getAge(birthdate);
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Extras getExtras() {
        return extras;
    }

    /**
     * Null when the user has no picture.
     */
    public File getPicture() {
        return picture;
    }

}
