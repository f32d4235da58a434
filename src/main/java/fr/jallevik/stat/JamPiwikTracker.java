package fr.jallevik.stat;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.config.CountryConfig;

import java.net.MalformedURLException;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

/**
 * Created on the first getInstance call. Its tracker points at the Piwik site of the current
 * country config.
 */
public class JamPiwikTracker implements JamTracker {
    private static final String TAG = JamPiwikTracker.class.getSimpleName();
    private static JamPiwikTracker INSTANCE;

    private static final String SERVER_URL = "https://statistics.example/piwik.php";
    private static final String CATEGORY_JOB = "Job";
    private static final String ACTION_JOB_VIEW_DETAILS = "ViewDetails";

    private Tracker mPiwikTracker;

    private JamPiwikTracker() {
        setCountryConfig(JalleVikApplication.getInstance().getCountryConfig());
    }

    public static JamPiwikTracker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JamPiwikTracker();
        }
        return INSTANCE;
    }

    /**
     * Replaces the tracker with one for the given country's site id and sends queued hits every
     * 5000 ms. Each call also records an app download. On a malformed URL the previous tracker is
     * kept, which is null on the first call.
     */
    public void setCountryConfig(CountryConfig countryConfig) {
        Context context = JalleVikApplication.getInstance().getApplicationContext();
        try {
            mPiwikTracker = Piwik.getInstance(context).newTracker(SERVER_URL, countryConfig.getPiwikSiteId());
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

    }

    public void trackSignin(String signinType) {

    }

    public void trackLogin(String loginType) {

    }

    public void trackAddCv(String cvType) {

    }

    public void trackBookmark(String from) {

    }

    public void trackBlacklist(String from) {

    }

    public void trackShareApp() {

    }

    public void trackPublishOffer() {

    }
}
