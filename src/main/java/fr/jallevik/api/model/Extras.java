/*
 * Plain holder of seven optional contact fields, all starting null. The setters store what they
 * get without trimming or checks, so turning an empty input into null is up to the caller before
 * the value reaches this object.
 */
package fr.jallevik.api.model;

/**
 * Contact details of the profile besides the name and address. An empty input is kept as null,
 * and a null entry is not sent.
 */
public class Extras {

    /**
     * Kept as text rather than a number, so characters such as spaces or a leading plus stay
     * exactly as entered.
     */
    private String phoneNumber;
    private String facebook;
    private String twitter;
    private String google;
    private String linkedin;
    private String viadeo;
    private String skype;

    public Extras() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getViadeo() {
        return viadeo;
    }

    public void setViadeo(String viadeo) {
        this.viadeo = viadeo;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

}
