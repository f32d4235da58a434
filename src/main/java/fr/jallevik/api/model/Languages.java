/*
 * Holds the languages of a HAL list response from its embedded "language" entries; the list starts
 * empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Languages extends HalBaseListModel {

    @HalEmbedded(name = "language")
    private List<Language> languageList;

    public Languages() {
        this.languageList = new ArrayList<>();
    }

    public List<Language> getLanguageList() {
        return languageList;
    }

}
