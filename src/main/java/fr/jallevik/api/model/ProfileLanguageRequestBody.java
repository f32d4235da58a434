/*
 * Request body carrying a language id and a language level id as ints; both read 0 until their
 * setters run.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

public class ProfileLanguageRequestBody implements HalResource {

    private int language;
    private int languageLevel;

    public void setLanguageId(int language) {
        this.language = language;
    }

    public void setLanguageLevelId(int languageLevel) {
        this.languageLevel = languageLevel;
    }

}
