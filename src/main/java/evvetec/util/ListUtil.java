/*
 * Joins string or integer lists into one string and splits a string back into trimmed pieces.
 * Joining copies the input, drops null entries (and empty strings for string lists), then appends
 * the first item followed by glue plus each remaining item. A null list gives null, and a list
 * with nothing left gives an empty string.
 */
package evvetec.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {
    
    private static final String DEFAULT_IMPLODE_GLUE = ", ";
    private static final String DEFAULT_EXPLODE_GLUE = ",";

    public static String implode(List<String> list) {
        return implode(list, DEFAULT_IMPLODE_GLUE);
    }

    public static String implodeIntegers(List<Integer> list) {
        return implodeIntegers(list, DEFAULT_IMPLODE_GLUE);
    }

    public static String implode(List<String> list, String glue) {
        String string = null;
        
        if (list != null) {
            List<String> listClone = new ArrayList<String>(list);
            // Removal works on the copy, so the caller's list is untouched; for example, [a, "",
            // null, b] with ", " becomes "a, b".
            listClone.removeAll(Arrays.asList("", null));
            if (listClone.isEmpty()) {
                string =  "";
            } else {
                StringBuilder builder = new StringBuilder();

                // Taking the first item off before the loop puts glue only between items, never in
                // front.
                builder.append(listClone.remove(0));
                for (String item : listClone) {
                    builder.append(glue).append(item);
                }
                
                string = builder.toString();
            }
        }
        
        return string;
    }

    public static String implodeIntegers(List<Integer> list, String glue) {
        String string = null;

        if (list != null) {
            List<Integer> listClone = new ArrayList<Integer>(list);
            // Only nulls can match here, since an Integer never equals the empty string.
            listClone.removeAll(Arrays.asList("", null));
            if (listClone.isEmpty()) {
                string =  "";
            } else {
                StringBuilder builder = new StringBuilder();

                builder.append(listClone.remove(0));
                for (Integer item : listClone) {
                    builder.append(glue).append(item);
                }

                string = builder.toString();
            }
        }

        return string;
    }

    public static List<String> explode(String entry, String glue) {
        // glue is a regular expression for split, and trailing empty pieces are dropped. The list
        // is fixed-size and backed by the array, so it can be set but not grown.
        String[] entries = entry.split(glue);
        List<String> exploded = Arrays.asList(entries);
        for (int i = 0; i < exploded.size(); i++) {
            exploded.set(i, exploded.get(i).trim());
        }

        return exploded;
    }

    public static List<String> explode(String entry) {
        // With the comma default plus trimming, "a, b" becomes [a, b], which reverses implode's ",
        // " glue.
        return explode(entry, DEFAULT_EXPLODE_GLUE);
    }
}
