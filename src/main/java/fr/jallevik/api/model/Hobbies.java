/*
 * Hobbies record whose id starts as DEFAULT_ID, and nothing here changes it.
 */
package fr.jallevik.api.model;

public class Hobbies extends HobbiesRequestBody {

    public static final String DEFAULT_ID = "me";

    private String id = DEFAULT_ID;

    public String getId() {
        return id;
    }

}
