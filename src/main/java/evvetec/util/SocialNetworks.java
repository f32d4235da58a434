package evvetec.util;

/**
 * <p/>
 * All the links base to others social network.
 * <p/>
 */
public class SocialNetworks {

    /**
     * Base url for Facebook social network.
     */
    public static final String FACEBOOK_BASE_URL = "https://www.facebook.com/";

    /**
     * Base url for the Twitter social network.
     */
    public static final String TWITTER_BASE_URL = "https://www.twitter.com/";

    /**
     * Base url for the Viadeo social network.
     */
    public static final String VIADEO_BASE_URL = "http://www.viadeo.com/profile/";

    /**
     * Base url for the Google Plus social network.
     */
    public static final String GOOGLEPLUS_BASE_URL = "https://plus.google.com/u/0/";

    /**
     * Base url for the LinkedIn social network.
     */
    public static final String LINKEDIN_BASE_URL = "https://www.linkedin.com/profile/view?id=";

    /**
     * Base url for the Skype in social network.
     */
    public static final String SKYPE_BASE_URL = "skype://";

    /**
     * Get the Facebook profile URL corresponding to the userId.
     *
     * @param userId The facebook user id.
     * @return The user facebook profile URL.
     */
    public static String getFacebookProfileUrl(String userId) {
        // A null userId gives the base URL followed by the text null.
        return FACEBOOK_BASE_URL + userId;
    }

    /**
     * Get the Twitter profile URL corresponding to the userId.
     *
     * @param userId The twitter user id.
     * @return The user twitter profile URL.
     */
    public static String getTwitterProfileUrl(String userId) {
        return TWITTER_BASE_URL + userId;
    }

    /**
     * Get the Viadeo profile URL corresponding to the userId.
     *
     * @param userId The viadeo user id.
     * @return The user viadeo profile URL.
     */
    public static String getViadeoProfileUrl(String userId) {
        return VIADEO_BASE_URL + userId;
    }

    /**
     * Get the Google Plus profile URL corresponding to the userId.
     *
     * @param userId The google plus user id.
     * @return The user google plus profile URL.
     */
    public static String getGooglePlusProfileUrl(String userId) {
        return GOOGLEPLUS_BASE_URL + userId;
    }

    /**
     * Get the LinkedIn profile URL corresponding to the userId.
     *
     * @param userId The linkedIn user id.
     * @return The user LinkedIn profile URL.
     */
    public static String getLinkedInProfileUrl(String userId) {
        // The id becomes the value of the id query parameter, not a path segment.
        return LINKEDIN_BASE_URL + userId;
    }

    /**
     * Get the Skype profile URL corresponding to the username.
     *
     * @param username The skype username.
     * @return The user Skype profile URL.
     */
    public static String getSkypeInProfileUrl(String username) {
        // Uses the skype scheme, so it opens the app rather than a web page.
        return SKYPE_BASE_URL + username;
    }
}
