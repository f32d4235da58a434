/*
 * Declares the analytics calls the app makes and the label strings passed to them. FROM_ values
 * say whether a bookmark or blacklist came from the list or the details screen, SOCIAL_TYPE_
 * values name a sign-in or login channel, and CV_TYPE_ values name where an added CV came from.
 */
package fr.jallevik.stat;

public interface JamTracker  {

    String FROM_OFFER_LIST = "FromList";
    String FROM_OFFER_DETAILS = "FromDetails";

    String SOCIAL_TYPE_JAM = "JalleVik";
    String SOCIAL_TYPE_FACEBOOK = "Facebook";
    String SOCIAL_TYPE_LINKEDIN = "LinkedIn";

    String CV_TYPE_LINKEDIN = "LinkedIn";
    String CV_TYPE_DROPBOX = "Dropbox";
    String CV_TYPE_GOOGLEDRIVE = "GoogleDrive";
    String CV_TYPE_GALERY = "Galery";
    String CV_TYPE_CAMERA = "Camera";

    void trackOfferView(int id);

    void trackApply(int offerId, int applyType);


    void trackSignin(String signinType);

    void trackLogin(String loginType);


    void trackAddCv(String cvType);

    void trackBookmark(String from);

    void trackBlacklist(String from);

    void trackShareApp();

    void trackPublishOffer();


}
