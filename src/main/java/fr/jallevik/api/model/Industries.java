/*
 * Holds the industries of a HAL list response from its embedded "industry" entries; the list
 * starts empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Industries extends HalBaseListModel {

    @HalEmbedded(name = "industry")
    private List<Industry> industryList;

    public Industries() {
        this.industryList = new ArrayList<>();
    }

    public List<Industry> getIndustryList() {
        return industryList;
    }

}
