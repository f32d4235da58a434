/*
 * Sorts lists in place, case-insensitively, by name or by Drive file title.
 */
package fr.jallevik.util;

import com.google.api.services.drive.model.File;

import fr.jallevik.api.model.HalBaseModelWithIntIdAndName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtil {

    /**
     * The raw list must hold only HalBaseModelWithIntIdAndName items with non-null names, or the
     * comparator throws; a null or empty list is left as it is.
     */
    public static void sortByName(List listToSort) {

        if(listToSort != null && !listToSort.isEmpty()) {
            // sort by name
            Collections.sort(listToSort, new Comparator<HalBaseModelWithIntIdAndName>() {
                @Override
                public int compare(HalBaseModelWithIntIdAndName s1, HalBaseModelWithIntIdAndName s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
        }

    }

    /**
     * Same rule for Drive File items, compared by title.
     */
    public static void sortFileByTitle(List listToSort) {

        if(listToSort != null && !listToSort.isEmpty()) {
            // sort files by title
            Collections.sort(listToSort, new Comparator<File>() {
                @Override
                public int compare(File s1, File s2) {
                    return s1.getTitle().compareToIgnoreCase(s2.getTitle());
                }
            });
        }
    }

}
