/*
 * A CV as listed by the API, with its id, title, creation date and provider. The provider checks
 * compare against the three constants below, and the creation date is turned into a Joda LocalDate
 * on demand.
 */
package fr.jallevik.api.model.cv;

import fr.jallevik.api.model.HalBaseModel;

import org.joda.time.LocalDate;

import evvetec.util.DateUtil;

/**
 * A CV of the user. "provider" tells where it comes from: file, dropbox, googleDrive, linkedIn,
 * facebook, or jalleVik for the CV built from the profile.
 */
public class Cv extends HalBaseModel {

    public static final String PROVIDER_JALLEVIK = "jalleVik";
    public static final String PROVIDER_LINKEDIN = "linkedIn";
    public static final String PROVIDER_FACEBOOK = "facebook";

    private String id;
    private String title;
    private String createdDate;
    private String provider;

    public Cv() {
    }

    /**
     * A local CV of the given provider, e.g. "LinkedIn" for a CV just imported from LinkedIn.
     */
    public Cv(String provider) {
        // Only the provider is set here, so id, title and createdDate stay null.
        this.provider = provider;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Parses createdDate again on every call; an unparsable date gives today.
     */
    public LocalDate getCreatedLocalDate() {
        // DateUtil parses the ISO text, and LocalDate then keeps only the calendar date in the
        // default time zone and drops the time of day.
        return new LocalDate(DateUtil.isoStringToDate(this.createdDate));
    }

    /**
     * The provider checks ignore case.
     */
    public boolean isJalleVik() {
        return PROVIDER_JALLEVIK.equalsIgnoreCase(provider);
    }

    public boolean isLinkedIn() {
        // A null provider makes every check false, because equalsIgnoreCase on the constant
        // returns false for null.
        return PROVIDER_LINKEDIN.equalsIgnoreCase(provider);
    }

    public boolean isFacebook() {
        return PROVIDER_FACEBOOK.equalsIgnoreCase(provider);
    }

}
