/*
 * Builds one unmodifiable list of the two configs on the first call and returns that same list
 * afterwards, so each config keeps a fixed index.
 */
package fr.jallevik.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The configs the country spinners offer, in spinner order: position 0 is France, 1 is Spain.
 */
public final class CountryConfigList {

    private static List<CountryConfig> INSTANCE;

    private CountryConfigList() {
    }

    public static List<CountryConfig> getInstance() {
        if (INSTANCE == null) {
            // Unmodifiable so no caller can reorder or remove entries and break the
            // position-to-country mapping.
            INSTANCE = Collections.unmodifiableList(Arrays.<CountryConfig>asList(
                    new CountryConfigFranceProd(),
                    new CountryConfigSpainProd()));
        }
        return INSTANCE;
    }

}
