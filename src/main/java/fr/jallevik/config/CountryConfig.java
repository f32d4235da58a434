/*
 * Abstract per-country settings. Each subclass returns fixed values for its code, statistics id,
 * drawables and map position. The URLs go through getSetting, which reads a string resource from
 * the application instance on every call, so the application object must exist before those
 * getters are used and a changed resource is picked up at once.
 */
package fr.jallevik.config;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.JalleVikApplication;

/**
 * Everything that differs from one country to another: the API server, the map start position,
 * the country pictures, the links and e-mail addresses, the statistics site. URLs are settings
 * (string resources of settings.xml), read when asked for.
 */
public abstract class CountryConfig {

    /**
     * Saved under the "country" preference and compared to tell configs apart.
     */
    public abstract String getCode();

    public abstract String getApiUrl();

    public abstract int getPiwikSiteId();

    /**
     * Drawable shown on the splash screen.
     */
    public abstract int getBigIcon();

    public abstract LatLng getCountryCenter();

    public abstract int getCountryZoom();

    /**
     * Drawables behind the tutorial pages B and C.
     */
    public abstract int getTutoBackgroundB();

    public abstract int getTutoBackgroundC();

    public abstract String getUrlPostOffer();

    public abstract String getEmailAddressReportBug();

    public abstract String getEmailAddressContact();

    public abstract String getEmailAddressReportAbuse();

    /**
     * Shared by the subclasses so their URLs stay in resources. It depends on
     * JalleVikApplication.getInstance() returning the running application.
     */
    protected static String getSetting(int resId) {
        return JalleVikApplication.getInstance().getString(resId);
    }

}
