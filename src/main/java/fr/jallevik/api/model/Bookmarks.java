/*
 * Holds the bookmarks of a HAL list response from its embedded "bookmark" entries; the list starts
 * empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Bookmarks extends HalBaseListModel {

    @HalEmbedded(name = "bookmark")
    private List<Bookmark> bookmarkList;

    public Bookmarks() {
        bookmarkList = new ArrayList<>();
    }

    public List<Bookmark> getBookmarkList() {
        return bookmarkList;
    }

}
