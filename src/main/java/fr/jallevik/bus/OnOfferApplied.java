/*
 * Immutable bus event carrying only the id of the offer applied to, read through getOfferId.
 */
package fr.jallevik.bus;

/**
 * Posted from the offer screen once the offer has been applied to, so the list can follow.
 */
public class OnOfferApplied {

    private final int offerId;

    public OnOfferApplied(int offerId) {
        this.offerId = offerId;
    }

    public int getOfferId() {
        return offerId;
    }

}
