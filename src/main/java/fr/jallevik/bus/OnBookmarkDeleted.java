/*
 * Bus event type whose constructor takes the id of the deleted bookmark.
 */
package fr.jallevik.bus;

/**
 * Posted once a bookmark was deleted on the server.
 */
public class OnBookmarkDeleted {

    public OnBookmarkDeleted(int bookmarkId) {
    }

}
