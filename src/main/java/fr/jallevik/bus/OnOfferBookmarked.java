/*
 * Immutable bus event carrying only the id of the bookmarked offer, read through getOfferId.
 */
package fr.jallevik.bus;

/**
 * Posted from the offer screen once the offer has been bookmarked, so the list can follow.
 */
public class OnOfferBookmarked {

    private final int offerId;

    public OnOfferBookmarked(int offerId) {
        this.offerId = offerId;
    }

    public int getOfferId() {
        return offerId;
    }

}
