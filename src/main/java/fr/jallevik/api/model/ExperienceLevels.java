/*
 * Holds the experience levels of a HAL list response from its embedded "experience_level" entries;
 * a new instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class ExperienceLevels extends HalBaseListModel {

    @HalEmbedded(name = "experience_level")
    private List<ExperienceLevel> experienceLevelList;

    public ExperienceLevels() {
        this.experienceLevelList = new ArrayList<>();
    }

    public List<ExperienceLevel> getExperienceLevelList() {
        return experienceLevelList;
    }

}
