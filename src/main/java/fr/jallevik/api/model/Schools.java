/*
 * Holds the schools of a HAL list response from its embedded "school" entries; the list starts
 * empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Schools extends HalBaseListModel {

    @HalEmbedded(name = "school")
    List<School> schoolList;

    public Schools() {
        this.schoolList = new ArrayList<>();
    }

    public List<School> getSchoolList() {
        return schoolList;
    }

}
