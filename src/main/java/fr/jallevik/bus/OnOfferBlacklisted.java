/*
 * Immutable bus event carrying only the id of the blacklisted offer, read through getOfferId.
 */
package fr.jallevik.bus;

/**
 * Posted from the offer screen once the offer has been blacklisted, so the list can follow.
 */
public class OnOfferBlacklisted {

    private final int offerId;

    public OnOfferBlacklisted(int offerId) {
        this.offerId = offerId;
    }

    public int getOfferId() {
        return offerId;
    }

}
