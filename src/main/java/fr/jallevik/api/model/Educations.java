/*
 * Holds the educations of a HAL list response from its embedded "education" entries; the list
 * starts empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Educations extends HalBaseListModel {

    @HalEmbedded(name = "education")
    private List<Education> educationList;

    public Educations() {
        this.educationList = new ArrayList<>();
    }

    public List<Education> getEducationList() {
        return educationList;
    }

}
