/*
 * Adds a name to the int-id base, plus a natural order on that name that ignores case.
 */
package fr.jallevik.api.model;

/**
 * Base of the named reference resources (contract types, industries, languages...). Sorted by
 * name unless a subclass orders them otherwise.
 */
public abstract class HalBaseModelWithIntIdAndName extends HalBaseModelWithIntId
        implements Comparable<HalBaseModelWithIntIdAndName> {

    private String name;

    public HalBaseModelWithIntIdAndName() {
    }

    public String getName() {
        return name;
    }

    /**
     * A null name sorts first.
     */
    @Override
    public int compareTo(HalBaseModelWithIntIdAndName comparable) {
        if (name == null) {
            return comparable.getName() == null ? 0 : -1;
        }
        if (comparable.getName() == null) {
            return 1;
        }
        // Case is ignored, so "sales" and "Sales" compare as 0 and "apple" sorts before "Banana".
        // Items with different ids can therefore compare as equal.
        return name.compareToIgnoreCase(comparable.getName());
    }

}
