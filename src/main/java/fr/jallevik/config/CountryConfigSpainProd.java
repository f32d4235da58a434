/*
 * Spain production values. Most are constants returned directly, while the API and post-offer URLs
 * are read from their Spain string resources on each call.
 */
package fr.jallevik.config;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.R;

/**
 * Spain production config.
 */
public class CountryConfigSpainProd extends CountryConfig {

    @Override
    public String getCode() {
        // Must stay unique among the configs and unchanged over time, since this value is what
        // gets saved and compared to pick the config again.
        return "esprod";
    }

    @Override
    public String getApiUrl() {
        return getSetting(R.string.api_url_spain);
    }

    @Override
    public int getPiwikSiteId() {
        // France returns 1. Keeping the values distinct keeps each country on its own statistics
        // site.
        return 2;
    }

    @Override
    public int getBigIcon() {
        return R.drawable.ic_country_spain_big;
    }

    @Override
    public LatLng getCountryCenter() {
        // A new LatLng is built on every call, so callers never share one instance.
        return new LatLng(40.463667, -3.74922);
    }

    @Override
    public int getCountryZoom() {
        // Zoom level for the map start position. France uses the same value.
        return 5;
    }

    @Override
    public int getTutoBackgroundB() {
        return R.drawable.bg_tuto_b_spain;
    }

    @Override
    public int getTutoBackgroundC() {
        return R.drawable.bg_tuto_c_spain;
    }

    @Override
    public String getUrlPostOffer() {
        // Read from resources like the API URL, so the link can change without code changes.
        return getSetting(R.string.url_post_offer_spain);
    }

    @Override
    public String getEmailAddressReportBug() {
        return "bug-es@jallevik.example";
    }

    @Override
    public String getEmailAddressContact() {
        return "contact-es@jallevik.example";
    }

    @Override
    public String getEmailAddressReportAbuse() {
        return "abuse-es@jallevik.example";
    }

}
