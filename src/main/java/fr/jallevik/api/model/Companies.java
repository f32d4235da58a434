/*
 * Holds the companies of a HAL list response from its embedded "company" entries; the list starts
 * empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Companies extends HalBaseListModel {

    @HalEmbedded(name = "company")
    List<Company> companyList;

    public Companies() {
        this.companyList = new ArrayList<>();
    }

    public List<Company> getCompanyList() {
        return companyList;
    }

}
