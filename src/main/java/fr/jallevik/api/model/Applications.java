/*
 * Collects the application records of a HAL list response from its embedded "application" entries;
 * a new instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Applications extends HalBaseListModel {

    @HalEmbedded(name = "application")
    private List<Application> applicationList;

    public Applications() {
        applicationList = new ArrayList<>();
    }

    public List<Application> getApplicationList() {
        return applicationList;
    }

}
