/*
 * Full offer model that adds a description, share link, candidate profile, working time, wage and
 * experience ranges, media files, company, education degree and industry to the shared offer
 * fields. All state is plain fields behind getters and setters, and nothing is computed. A new
 * instance returns non-null nested objects and an empty media list, while its strings start null
 * and its numbers start at 0.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class OfferDetails extends OfferBase {

    private String description;
    private String shareLink;
    private String profile;
    private WorkingTime workingTime;
    /**
     * Wage and experience bounds are ints, so an unset bound reads 0 rather than absent, and each
     * min and max is stored independently of the other.
     */
    private int wageMin;
    private int wageMax;
    private String wageCurrency;
    private int experienceMin;
    private int experienceMax;
    /**
     * Media files arrive as embedded HAL resources under the key "medias" rather than as plain
     * fields.
     */
    @HalEmbedded(name = "medias")
    private List<File> mediaList;
    private Company company;
    private EducationDegree educationDegree;
    private Industry industry;

    /**
     * super() runs first, so the place and contract type also exist; setters may later replace any
     * of these objects, including with null.
     */
    public OfferDetails() {
        super();
        this.mediaList = new ArrayList<>();
        this.workingTime = new WorkingTime();
        this.company = new Company();
        this.educationDegree = new EducationDegree();
        this.industry = new Industry();
    }

    public String getDescription() {
        return description;
    }

    public String getProfile() {
        return profile;
    }

    public int getWageMin() {
        return wageMin;
    }

    public int getWageMax() {
        return wageMax;
    }

    public String getWageCurrency() {
        return wageCurrency;
    }

    public int getExperienceMin() {
        return experienceMin;
    }

    public int getExperienceMax() {
        return experienceMax;
    }

    public List<File> getMediaList() {
        return mediaList;
    }

    public WorkingTime getWorkingTime() {
        return workingTime;
    }

    public Company getCompany() {
        return company;
    }

    public EducationDegree getEducationDegree() {
        return educationDegree;
    }

    public Industry getIndustry() {
        return industry;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setWageMin(int wageMin) {
        this.wageMin = wageMin;
    }

    public void setWageMax(int wageMax) {
        this.wageMax = wageMax;
    }

    public void setWageCurrency(String wageCurrency) {
        this.wageCurrency = wageCurrency;
    }

    public void setExperienceMin(int experienceMin) {
        this.experienceMin = experienceMin;
    }

    public void setExperienceMax(int experienceMax) {
        this.experienceMax = experienceMax;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * offer.
     */
    public void setMediaList(List<File> mediaList) {
        this.mediaList = mediaList;
    }

    public void setWorkingTime(WorkingTime workingTime) {
        this.workingTime = workingTime;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setEducationDegree(EducationDegree educationDegree) {
        this.educationDegree = educationDegree;
    }

    public void setIndustry(Industry industry) {
        this.industry = industry;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
