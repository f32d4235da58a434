/*
 * Holds the language levels of a HAL list response from its embedded "language_level" entries; a
 * new instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class LanguageLevels  extends HalBaseListModel {

    @HalEmbedded(name = "language_level")
    private List<LanguageLevel> languageLevelList;

    public LanguageLevels() {
        this.languageLevelList = new ArrayList<>();
    }

    public List<LanguageLevel> getLanguageLevelList() {
        return languageLevelList;
    }

}
