/*
 * Lighter offer model used for result lists. It adds the company name, the publication date as the
 * raw API string, two highlight flags and the company logo file to the shared offer fields.
 */
package fr.jallevik.api.model;

public class OfferResults extends OfferBase {

    private String companyName;
    private String publicationDate;
    private boolean highlight;
    private boolean highlightUrgent;
    private File companyLogo;

    /**
     * Starts with an empty File, so getCompanyLogo is non-null and its isEmpty is true until a
     * logo with a self link is set.
     */
    public OfferResults() {
        this.companyLogo = new File();
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlightUrgent() {
        return highlightUrgent;
    }

    public void setHighlightUrgent(boolean highlightUrgent) {
        this.highlightUrgent = highlightUrgent;
    }

    public File getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(File companyLogo) {
        this.companyLogo = companyLogo;
    }

}
