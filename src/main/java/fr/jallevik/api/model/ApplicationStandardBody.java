/*
 * Reuses the parent's offer field through super(offer) and adds only the CV id. Neither value is
 * checked.
 */
package fr.jallevik.api.model;

/**
 * Application to an offer with the chosen CV: {"offer": id, "cv": "cv id"}.
 */
public class ApplicationStandardBody extends ApplicationRedirectionBody {

    private String cv;

    public ApplicationStandardBody(int offer, String cv) {
        super(offer);
        this.cv = cv;
    }

}
