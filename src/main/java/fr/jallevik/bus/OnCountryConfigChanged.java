/*
 * Bus event whose constructor takes the CountryConfig the app switched to.
 */
package fr.jallevik.bus;

import fr.jallevik.config.CountryConfig;

/**
 * Posted after the app switched to another country config.
 */
public class OnCountryConfigChanged {

    public OnCountryConfigChanged(CountryConfig countryConfig) {
    }

}
