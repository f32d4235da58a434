/*
 * Holds the education degrees of a HAL list response from its embedded "education_degree" entries;
 * a new instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class EducationDegrees extends HalBaseListModel {

    @HalEmbedded(name = "education_degree")
    private List<EducationDegree> educationDegreeList;

    public EducationDegrees() {
        this.educationDegreeList = new ArrayList<>();
    }

    public List<EducationDegree> getEducationDegreeList() {
        return educationDegreeList;
    }

}
