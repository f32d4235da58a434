/*
 * Turns an Education read from the API into the flat body sent back. The nested school and degree
 * become int ids, the dates go through the base class's month-year helpers, and the subject and
 * description are copied as they are. The no-argument constructor and the setters let a screen
 * build or change a body field by field instead.
 */
package fr.jallevik.api.model;

/**
 * The class represents the Education resource to send to the API. Dates are "MM/yyyy"; a null
 * end date (not sent) means the education is ongoing.
 *
 * @see Education
 */
public class EducationRequestBody {

    private int school;
    private int degree;
    private String subject;
    private String dateStart;
    private String dateEnd;
    private String description;

    public EducationRequestBody() {
    }

    /**
     * Copies an education read from the API, turning its ISO dates into "MM/yyyy". The school and
     * degree ids are taken from their self links when the embedded items carry no id.
     */
    public EducationRequestBody(Education education) {
        school = getIdFromObject(education.getSchool());
        degree = getIdFromObject(education.getDegree());
        subject = education.getSubject();
        dateStart = education.getDateStartMonthYear();
        // The month-year helper is only called for a non-empty end date. Otherwise dateEnd keeps
        // its null default.
        if (education.getDateEnd() != null && !education.getDateEnd().isEmpty()) {
            dateEnd = education.getDateEndMonthYear();
        }
        description = education.getDescription();
    }

    /**
     * 0 when the item or both of its ids are missing.
     */
    private static int getIdFromObject(HalBaseModelWithIntId object) {
        if (object == null) {
            return 0;
        }
        // An embedded id wins without looking at the link, so id 7 returns 7. Only id 0 falls back
        // to the self link.
        if (object.getId() != 0) {
            return object.getId();
        }
        // Boxed because the link may yield no id, and unboxing a null would throw. The ternary
        // turns that case into 0.
        Integer id = object.getIntIdFromSelfUrl();
        return id != null ? id : 0;
    }

    public int getSchool() {
        return school;
    }

    public void setSchool(int school) {
        this.school = school;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
