/*
 * Process-wide entry point that holds shared singletons and the country state. onCreate stores the
 * instance for static access, initialises the Facebook SDK, builds the OnlineDataService and runs
 * initCountryConfig, which picks the saved country and starts OAuthManager. Other code reaches the
 * country through getInstance().getCountryConfig() and the tracker through getTracker. The static
 * clear methods empty the reference or user stores and depend on onCreate having set instance.
 */
package fr.jallevik;

import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookSdk;

import fr.jallevik.api.OnlineDataService;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigFranceProd;
import fr.jallevik.config.CountryConfigList;
import fr.jallevik.data.ApplicationDataLayer;
import fr.jallevik.data.BookmarkDataLayer;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.ContractTypeDataLayer;
import fr.jallevik.data.CvDataLayer;
import fr.jallevik.data.EducationDataLayer;
import fr.jallevik.data.EducationDegreeDataLayer;
import fr.jallevik.data.ExperienceLevelDataLayer;
import fr.jallevik.data.HobbiesDataLayer;
import fr.jallevik.data.IndustryDataLayer;
import fr.jallevik.data.LanguageDataLayer;
import fr.jallevik.data.LanguageLevelDataLayer;
import fr.jallevik.data.NotificationDataLayer;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.data.ProfileLanguageDataLayer;
import fr.jallevik.data.SchoolDataLayer;
import fr.jallevik.data.SearchPreferencesDataLayer;
import fr.jallevik.data.SkillsDataLayer;
import fr.jallevik.data.WorkDataLayer;
import fr.jallevik.data.WorkingTimeDataLayer;
import fr.jallevik.notification.RegistrationIntentService;
import fr.jallevik.stat.JamPiwikTracker;
import fr.jallevik.stat.JamTracker;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

/**
 * The application: the current country config, the analytics tracker, the reference-data service
 * and the caches. At start the country saved in the "country" preference is applied and
 * OAuthManager fetches the application token (and restores a saved login).
 */
public class JalleVikApplication extends Application {

    private static final String PREF_COUNTRY = "country";

    /**
     * Set in onCreate and used by the static clear methods as the Context for preference writes;
     * before onCreate runs they would pass null.
     */
    private static JalleVikApplication instance;

    /**
     * Public and static, and assigned in onCreate; code that reads it before then gets null.
     */
    public static OnlineDataService onlineDataService;

    /**
     * Created lazily by getTracker; applyCountryConfig forwards a country change only once it
     * exists.
     */
    private static JamPiwikTracker tracker;

    private CountryConfig countryConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and the static helpers work for anything the later steps
        // call.
        instance = this;
        // The login and sign-up forms hold Facebook's LoginButton
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created before initCountryConfig, so it already exists when OAuthManager.init runs.
        onlineDataService = new OnlineDataService(this);
        initCountryConfig();
    }

    public static JalleVikApplication getInstance() {
        return instance;
    }

    public static JamTracker getTracker() {
        if (tracker == null) {
            tracker = JamPiwikTracker.getInstance();
        }
        return tracker;
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Country
    //
    // --------------------------------------------------------------------------------------------- //

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }

    /**
     * Switches to another country. Its API server gives its own application token.
     */
    public void setCountryConfig(CountryConfig countryConfig) {
        // The config is applied before the token fetch, so getCountryConfig already returns the
        // new country during that fetch. Neither step saves the country preference or clears the
        // reference data.
        applyCountryConfig(countryConfig);
        OAuthManager.fetchApplicationToken();
    }

    /**
     * Applies the country saved in the "country" preference (France when none), clearing the
     * reference data of the previous country if it differs, then lets OAuthManager get the tokens
     * and post the UserAuthenticationEvent.
     */
    public void initCountryConfig() {
        CountryConfig savedCountryConfig = getSavedCountryConfig();
        // On the first call from onCreate there is nothing to compare with, so the saved country
        // is taken directly and the tracker is not told.
        if (countryConfig == null) {
            countryConfig = savedCountryConfig;
        } else if (!countryConfig.getCode().equals(savedCountryConfig.getCode())) {
            clearGeneralCache();
            applyCountryConfig(savedCountryConfig);
        }
        // Runs on every call, whether or not the country changed.
        OAuthManager.init();
    }

    private CountryConfig getSavedCountryConfig() {
        // A code that matches no entry in the list falls through the loop to the France production
        // config.
        String code = PreferenceUtil.getPreferenceString(this, PREF_COUNTRY);
        for (CountryConfig config : CountryConfigList.getInstance()) {
            if (config.getCode().equals(code)) {
                return config;
            }
        }
        return new CountryConfigFranceProd();
    }

    private void applyCountryConfig(CountryConfig countryConfig) {
        this.countryConfig = countryConfig;
        if (tracker != null) {
            tracker.setCountryConfig(countryConfig);
        }
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Push notifications
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Registers this device for push messages of the logged-in user.
     */
    public void initGcm() {
        // startService only hands the intent over; the registration itself runs in
        // RegistrationIntentService.
        startService(new Intent(this, RegistrationIntentService.class));
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Caches
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Empties the stores of the reference data (country-specific lists), and makes the next
     * OnlineDataService.fetchAll load them again.
     */
    public static void clearGeneralCache() {
        CompanyDataLayer.getInstance().deleteAll();
        ContractTypeDataLayer.getInstance().deleteAll();
        EducationDegreeDataLayer.getInstance().deleteAll();
        ExperienceLevelDataLayer.getInstance().deleteAll();
        IndustryDataLayer.getInstance().deleteAll();
        LanguageDataLayer.getInstance().deleteAll();
        LanguageLevelDataLayer.getInstance().deleteAll();
        SchoolDataLayer.getInstance().deleteAll();
        WorkingTimeDataLayer.getInstance().deleteAll();
        PreferenceUtil.savePreference(instance, "last_update", 0L);
    }

    /**
     * Empties the stores of the user's own data, offers included (they carry the user's bookmark
     * and application flags).
     */
    public static void clearUserDataCache() {
        // Reference lists such as companies or schools are kept; only the user's own stores are
        // emptied.
        ApplicationDataLayer.getInstance().deleteAll();
        BookmarkDataLayer.getInstance().deleteAll();
        CvDataLayer.getInstance().deleteAll();
        EducationDataLayer.getInstance().deleteAll();
        HobbiesDataLayer.getInstance().deleteAll();
        NotificationDataLayer.getInstance().deleteAll();
        OfferDataLayer.getInstance().deleteAll();
        ProfileLanguageDataLayer.getInstance().deleteAll();
        SearchPreferencesDataLayer.getInstance().deleteAll();
        SkillsDataLayer.getInstance().deleteAll();
        WorkDataLayer.getInstance().deleteAll();
    }

    /**
     * Forgets the preferences that belong to the user: the CV order and the push registration.
     */
    public static void clearUserSharedPreferences() {
        // The cast selects the String overload of savePreference for the null value.
        PreferenceUtil.savePreference(instance, "cv_order", (String) null);
        PreferenceUtil.savePreference(instance, "gcm_registered_id", (String) null);
    }

}
