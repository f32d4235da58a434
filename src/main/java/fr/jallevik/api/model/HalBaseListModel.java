/*
 * Paging fields common to every HAL list response: the total page count read from "page_count" and
 * the link to the following page. Subclasses add their own embedded item list.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalLink;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the paged list resources. The items themselves are in "_embedded", under a name each
 * subclass gives.
 */
public abstract class HalBaseListModel extends HalBaseModel {

    /**
     * Number of pages of the whole collection; the paged data layers ask for pages 1 to this.
     */
    @SerializedName("page_count")
    private int pageCount;

    /**
     * Link to the next page, null on the last one.
     */
    @HalLink(name = "next")
    private String nextRef;

    public HalBaseListModel() {
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getNextRef() {
        return nextRef;
    }

    /**
     * The only setter, so the next link can be replaced or cleared after parsing.
     */
    public void setNextRef(String nextRef) {
        this.nextRef = nextRef;
    }

}
