/*
 * Spinner that shows one localized country name for each entry of CountryConfigList. Its adapter
 * is built in every constructor, so it also works when inflated from XML. Position i stands for
 * the config at index i of that list. setCurrentConfigSelection finds the application's current
 * config by code and selects that index.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spinner of the countries of CountryConfigList, in the same order, so a position is an index
 * into that list. It starts on the country in use.
 */
public class SpinnerCountry extends Spinner {

    public SpinnerCountry(Context context) {
        super(context);
        init();
    }

    public SpinnerCountry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerCountry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        List<String> countryNames = new ArrayList<>();
        for (CountryConfig countryConfig : CountryConfigList.getInstance()) {
            // A code starts with the country's ISO code ("fr", "frprod"); the name is that
            // country's in the device language: "France" in English.
            String isoCountry = countryConfig.getCode().substring(0, 2);
            // A Locale with an empty language and only a country names that country in the default
            // locale. The code must have at least two characters, or substring throws.
            countryNames.add(new Locale("", isoCountry).getDisplayCountry());
        }
        // Names are added in list order, so spinner position and list index match.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        // Selected before any listener is set, so the first selection event reports the country
        // already in use.
        if (!isInEditMode()) {
            // This is skipped in the layout editor preview, which does not run the application
            // that getInstance returns.
            setCurrentConfigSelection();
        }
    }

    /**
     * Puts the spinner back on the country in use.
     */
    public void setCurrentConfigSelection() {
        CountryConfig current = JalleVikApplication.getInstance().getCountryConfig();
        // With no config in use, the spinner keeps its default first position.
        if (current == null) {
            return;
        }
        List<CountryConfig> configs = CountryConfigList.getInstance();
        for (int i = 0; i < configs.size(); i++) {
            // Configs are matched by code, not by reference. When no code matches, the selection
            // is left unchanged.
            if (configs.get(i).getCode().equals(current.getCode())) {
                setSelection(i);
                return;
            }
        }
    }

    /**
     * Selection listener for which "nothing selected" needs no handling.
     */
    public abstract static class OnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
