/*
 * Skills list plus an id that defaults to "me" and has no setter.
 */
package fr.jallevik.api.model;

public class Skills extends SkillsRequestBody {
	public static final String DEFAULT_ID = "me";

    private String id = DEFAULT_ID;

    public String getId() {
        return id;
    }
}
