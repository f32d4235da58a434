/*
 * France production values. Most are constants returned directly, while the API and post-offer
 * URLs are read from their France string resources on each call.
 */
package fr.jallevik.config;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.R;

/**
 * France production config.
 */
public class CountryConfigFranceProd extends CountryConfig {

    @Override
    public String getCode() {
        // Must stay unique among the configs and unchanged over time, since this value is what
        // gets saved and compared to pick the config again.
        return "frprod";
    }

    @Override
    public String getApiUrl() {
        return getSetting(R.string.api_url_france);
    }

    @Override
    public int getPiwikSiteId() {
        // Spain returns 2. Keeping the values distinct keeps each country on its own statistics
        // site.
        return 1;
    }

    @Override
    public int getBigIcon() {
        return R.drawable.ic_country_france_big;
    }

    @Override
    public LatLng getCountryCenter() {
        // A new LatLng is built on every call, so callers never share one instance.
        return new LatLng(46.603354, 1.888334);
    }

    @Override
    public int getCountryZoom() {
        // Zoom level for the map start position. Spain uses the same value.
        return 5;
    }

    @Override
    public int getTutoBackgroundB() {
        return R.drawable.bg_tuto_b_france;
    }

    @Override
    public int getTutoBackgroundC() {
        return R.drawable.bg_tuto_c_france;
    }

    @Override
    public String getUrlPostOffer() {
        // Read from resources like the API URL, so the link can change without code changes.
        return getSetting(R.string.url_post_offer_france);
    }

    @Override
    public String getEmailAddressReportBug() {
        return "bug-fr@jallevik.example";
    }

    @Override
    public String getEmailAddressContact() {
        return "contact-fr@jallevik.example";
    }

    @Override
    public String getEmailAddressReportAbuse() {
        return "abuse-fr@jallevik.example";
    }

}
