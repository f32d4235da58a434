/*
 * Pairs a language with its level. Both start as empty objects and can be replaced, null included,
 * through the setters.
 */
package fr.jallevik.api.model;

/**
 * A language the user speaks, with its level. Both are filled from "_embedded".
 */
public class ProfileLanguage extends HalBaseModelWithIntId {

    private Language language = new Language();
    private LanguageLevel languageLevel = new LanguageLevel();

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public LanguageLevel getLanguageLevel() {
        return languageLevel;
    }

    public void setLanguageLevel(LanguageLevel languageLevel) {
        this.languageLevel = languageLevel;
    }

}
