/*
 * Education entry read from the API. School and degree start as empty objects, so they are not
 * null until parsed data replaces them. Equality extends the base date and description comparison
 * with the subject.
 */
package fr.jallevik.api.model;

/**
 * The class represents the Education resource from the API. School and degree come from
 * "_embedded"; dates and description from WorkEducationBase.
 */
public class Education extends WorkEducationBase {

    private String subject;
    private School school = new School();
    private EducationDegree degree = new EducationDegree();

    public String getSubject() {
        return subject;
    }

    public School getSchool() {
        return school;
    }

    public EducationDegree getDegree() {
        return degree;
    }

    /**
     * Overloads rather than overrides equals(Object), as Work does: the base comparison plus the
     * subject, which may be null on either side.
     */
    public boolean equals(Education education) {
        boolean equals = super.equals(education);
        // Example: both subjects null with equal base fields gives true, while "Maths" against
        // null gives false, whichever side holds the null.
        if (education.getSubject() == null) {
            equals = equals && getSubject() == null;
        } else {
            equals = equals && education.getSubject().equals(getSubject());
        }
        return equals;
    }
}
