package fr.jallevik.bus;

import fr.jallevik.config.CountryConfig;

/**
 * Posted after the app switched to another country config.
 */
public class OnCountryConfigChanged {

    private final CountryConfig countryConfig;

    public OnCountryConfigChanged(CountryConfig countryConfig) {
        this.countryConfig = countryConfig;
    }

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }

}
