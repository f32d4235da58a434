/*
 * Company resource read from the API: an id and a name from the base class, a free-text
 * description, and a logo File created up front so callers can test it before any data fills it.
 */
package fr.jallevik.api.model;

public class Company extends HalBaseModelWithIntIdAndName {

    /**
     * May hold "<br>" tags, which the offer screen turns into line breaks.
     */
    private String description;
    /**
     * Filled from the embedded "logo".
     */
    private File logo;

    /**
     * The logo starts as an empty File, whose isEmpty() is true until a self link arrives.
     */
    public Company() {
        this.logo = new File();
    }

    public String getDescription() {
        return description;
    }

    public File getLogo() {
        return logo;
    }

}
