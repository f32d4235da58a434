/*
 * Holds an application record that links an offer and a CV, with its creation date kept as the raw
 * API string. getCreatedLocalDate parses that string again through DateUtil on every call and
 * wraps the result in a Joda LocalDate, so the calendar day is taken in the default time zone.
 */
package fr.jallevik.api.model;

import fr.jallevik.api.model.cv.Cv;

import org.joda.time.LocalDate;

import evvetec.util.DateUtil;

public class Application extends HalBaseModelWithIntId {

    private String createdDate;
    private OfferDetails offer = new OfferDetails();
    private Cv cv = new Cv();

    public String getCreatedDate() {
        return createdDate;
    }

    public LocalDate getCreatedLocalDate() {
        return new LocalDate(DateUtil.isoStringToDate(this.createdDate));
    }


    public OfferDetails getOffer() {
        return offer;
    }

    public Cv getCv() {
        return cv;
    }




    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setOffer(OfferDetails offer) {
        this.offer = offer;
    }

    public void setCv(Cv cv) {
        this.cv = cv;
    }



}
