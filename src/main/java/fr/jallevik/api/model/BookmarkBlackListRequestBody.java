/*
 * One request body shared by bookmark and blacklist creation. The offer id is fixed at
 * construction and read back through getOffer.
 */
package fr.jallevik.api.model;

/**
 * Body of a bookmark or a blacklist creation: {"offer": id}.
 */
public class BookmarkBlackListRequestBody {

    private int offer;

    public BookmarkBlackListRequestBody(int offer) {
        this.offer = offer;
    }

    public int getOffer() {
        return offer;
    }

}
