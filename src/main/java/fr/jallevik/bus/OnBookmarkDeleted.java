package fr.jallevik.bus;

/**
 * Posted once a bookmark was deleted on the server.
 */
public class OnBookmarkDeleted {

    private final int bookmarkId;

    public OnBookmarkDeleted(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public int getBookmarkId() {
        return bookmarkId;
    }

}
