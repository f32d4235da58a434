/*
 * Paged list of CVs. The paging fields come from HalBaseListModel and the items from the embedded
 * "cv" entry, and getCvList hands out the stored list itself.
 */
package fr.jallevik.api.model.cv;

import ch.halarious.core.HalEmbedded;

import fr.jallevik.api.model.HalBaseListModel;

import java.util.ArrayList;
import java.util.List;

public class Cvs extends HalBaseListModel {

    /**
     * Filled from the HAL embedded entry named "cv"; the list starts empty.
     */
    @HalEmbedded(name = "cv")
    private List<Cv> cvList;

    public Cvs() {
        this.cvList = new ArrayList<>();
    }

    public List<Cv> getCvList() {
        return cvList;
    }

}
