/*
 * Base for HAL resources that derives an id from the last path segment of the self link, either as
 * the raw string or, when that segment is numeric, as an Integer.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalBaseResource;

public abstract class HalBaseModel extends HalBaseResource {

    public String getStringIdFromSelfUrl() {
        String selfUrl = this.getSelfRef();
        String id = null;
        if (selfUrl != null && !selfUrl.isEmpty()) {
            // For a link ending "/offers/42" this gives "42"; split drops trailing empty strings,
            // so "/offers/42/" gives "42" too.
            String[] segments = selfUrl.split("/");
            id = segments[segments.length - 1];
        }
        return id;
    }

    public Integer getIntIdFromSelfUrl() {
        Integer intId = null;
        String stringId = getStringIdFromSelfUrl();
        if(stringId != null && !stringId.isEmpty()) {
            try {
                // A non-numeric segment such as "me" leaves the result null instead of throwing.
                intId = Integer.valueOf(stringId);
            } catch (NumberFormatException e) {
                // Wrong format
            }
        }
        return intId;
    }

}
