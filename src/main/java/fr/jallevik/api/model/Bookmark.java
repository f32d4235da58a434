/*
 * Holds one bookmarked offer with its creation date as the API string. The constructor creates an
 * empty OfferDetails so getOffer is non-null until a setter replaces it. getCreatedLocalDate
 * parses the string again through DateUtil on each call.
 */
package fr.jallevik.api.model;

import org.joda.time.LocalDate;

import evvetec.util.DateUtil;

public class Bookmark extends HalBaseModelWithIntId {

    private OfferDetails offer;
    private String createdDate;

    public Bookmark() {
        this.offer = new OfferDetails();
    }

    public OfferDetails getOffer() {
        return offer;
    }

    public void setOffer(OfferDetails offer) {
        this.offer = offer;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public LocalDate getCreatedLocalDate() {
        return new LocalDate(DateUtil.isoStringToDate(this.createdDate));
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

}
