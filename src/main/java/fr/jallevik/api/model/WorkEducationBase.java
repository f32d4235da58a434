/*
 * Shared base for work and education entries: keeps start and end dates as ISO strings plus a
 * description, and offers month/year views of the dates and field-wise equality.
 */
package fr.jallevik.api.model;

import evvetec.util.DateUtil;

/**
 * The class is the base for Work and Education
 * 
 */
public abstract class WorkEducationBase extends HalBaseModelWithIntId {
	private String dateStart;
	private String dateEnd;
	private String description;

	public String getDateStart() {
		return dateStart;
	}

	/**
	 * Converts the stored ISO date through DateUtil for display; the stored value is unchanged.
	 */
	public String getDateStartMonthYear() {
		return DateUtil.monthYearFromIsoDate(dateStart);
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public String getDateEndMonthYear() {
		return DateUtil.monthYearFromIsoDate(dateEnd);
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

    /**
     * Equal when id, description and start date match and both end dates are null or equal; the
     * end date is the only field where null on both sides counts as a match.
     */
    public boolean equals(WorkEducationBase work) {
        boolean equals = work.getId() == this.getId()
                && work.getDescription().equals(this.getDescription())
                && work.getDateStart().equals(this.getDateStart());

        if (work.getDateEnd() == null) {
            equals = equals && this.getDateEnd() == null;
        } else {
            equals = equals && work.getDateEnd().equals(this.getDateEnd());
        }

        return equals;
    }
}
