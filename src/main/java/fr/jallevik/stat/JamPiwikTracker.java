/*
 * Sends analytics events to a Piwik server through one lazily created instance. The constructor
 * and setCountryConfig build a Tracker from the server URL resource and the country's site id, set
 * a 5-second dispatch interval and record an app download. Each track method then posts one event
 * with a fixed category and action, and some add a label. Calling setCountryConfig again when the
 * country changes sends later events to that country's site.
 */
package fr.jallevik.stat;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.config.CountryConfig;

import java.net.MalformedURLException;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

public class JamPiwikTracker implements JamTracker {
    private static final String TAG = JamPiwikTracker.class.getSimpleName();
    private static JamPiwikTracker INSTANCE;

    private static final String CATEGORY_JOB = "Job";
    private static final String ACTION_JOB_VIEW_DETAILS = "ViewDetails";
    private static final String ACTION_JOB_APPLY = "Apply";
    private static final String ACTION_JOB_BOOKMARK = "Bookmark";
    private static final String ACTION_JOB_BLACKLIST = "Blacklist";
    private static final String CATEGORY_USER = "User";
    private static final String ACTION_USER_SIGNIN = "Signin";
    private static final String ACTION_USER_LOGIN = "Login";
    private static final String CATEGORY_CV = "Cv";
    private static final String ACTION_CV_ADD = "Add";
    private static final String CATEGORY_APP = "App";
    private static final String ACTION_APP_SHARE = "Share";
    private static final String ACTION_APP_PUBLISH_OFFER = "PublishOffer";

    private Tracker mPiwikTracker;

    /**
     * The application's country configuration must be available the first time getInstance is
     * called.
     */
    private JamPiwikTracker() {
        setCountryConfig(JalleVikApplication.getInstance().getCountryConfig());
    }

    public static JamPiwikTracker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JamPiwikTracker();
        }
        return INSTANCE;
    }

    public void setCountryConfig(CountryConfig countryConfig) {
        Context context = JalleVikApplication.getInstance().getApplicationContext();
        try {
            // On a malformed URL the exception is logged and reported to Crashlytics, and
            // mPiwikTracker keeps the value it had before the call.
            mPiwikTracker = Piwik.getInstance(context).newTracker(context.getString(R.string.piwik_url), countryConfig.getPiwikSiteId());
            // Events are queued and sent in batches every 5000 ms.
            mPiwikTracker.setDispatchInterval(5000).trackAppDownload();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Tracker url is malformed", e);
            Crashlytics.logException(e);
        }
    }


    /***
     * Event triggered when we see an offer detail
     *
     * @param id
     */
    public void trackOfferView(int id) {
        // We track an event when a user see offer details
        mPiwikTracker.trackEvent(CATEGORY_JOB, ACTION_JOB_VIEW_DETAILS);
    }

    public void trackApply(int offerId, int applyType) {
        mPiwikTracker.trackEvent(CATEGORY_JOB, ACTION_JOB_APPLY);
    }

    /**
     * Example: trackSignin(SOCIAL_TYPE_FACEBOOK) sends category "User", action "Signin", label
     * "Facebook".
     */
    public void trackSignin(String signinType) {
        mPiwikTracker.trackEvent(CATEGORY_USER, ACTION_USER_SIGNIN, signinType);
    }

    public void trackLogin(String loginType) {
        mPiwikTracker.trackEvent(CATEGORY_USER, ACTION_USER_LOGIN, loginType);
    }

    public void trackAddCv(String cvType) {
        mPiwikTracker.trackEvent(CATEGORY_CV, ACTION_CV_ADD, cvType);
    }

    /**
     * Example: trackBookmark(FROM_OFFER_LIST) sends category "Job", action "Bookmark", label
     * "FromList".
     */
    public void trackBookmark(String from) {
        mPiwikTracker.trackEvent(CATEGORY_JOB, ACTION_JOB_BOOKMARK, from);
    }

    public void trackBlacklist(String from) {
        mPiwikTracker.trackEvent(CATEGORY_JOB, ACTION_JOB_BLACKLIST, from);
    }

    public void trackShareApp() {
        mPiwikTracker.trackEvent(CATEGORY_APP, ACTION_APP_SHARE);
    }

    public void trackPublishOffer() {
        mPiwikTracker.trackEvent(CATEGORY_APP, ACTION_APP_PUBLISH_OFFER);
    }
}
