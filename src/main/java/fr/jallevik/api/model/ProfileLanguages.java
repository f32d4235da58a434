/*
 * Holds the profile languages of a HAL list response from its embedded "profile_language" entries;
 * a new instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class ProfileLanguages extends HalBaseListModel {

    @HalEmbedded(name = "profile_language")
    List<ProfileLanguage> profileLanguageList;

    public ProfileLanguages() {
        this.profileLanguageList = new ArrayList<>();
    }

    public List<ProfileLanguage> getProfileLanguageList() {
        return profileLanguageList;
    }

}
