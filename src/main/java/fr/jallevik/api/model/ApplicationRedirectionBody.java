/*
 * Request body holding only an offer id. ApplicationStandardBody extends it to add a CV.
 */
package fr.jallevik.api.model;

/**
 * Application to an offer that needs no CV: {"offer": id}.
 */
public class ApplicationRedirectionBody {

    private int offer;

    public ApplicationRedirectionBody(int offer) {
        this.offer = offer;
    }

}
