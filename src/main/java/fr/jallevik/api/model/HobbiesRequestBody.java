/*
 * Wraps a list of hobby names as a HAL resource. The no-argument constructor starts with an empty
 * list, and getHobbies returns the stored list itself, so changes made through it alter the body.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalBaseResource;

import java.util.ArrayList;
import java.util.List;

public class HobbiesRequestBody extends HalBaseResource {
    private List<String> hobbies = new ArrayList<String>();

    public HobbiesRequestBody() {
    }

    /**
     * Keeps the given list itself, so a null argument leaves hobbies null.
     */
    public HobbiesRequestBody(List<String> hobbies) {
        this.hobbies = hobbies;
    }

    public List<String> getHobbies() {
        return hobbies;
    }
}
