/*
 * Converts a Work into the form sent to the API: ISO dates are rewritten as MM/dd/yyyy, the
 * company becomes its name, the contract type its id, and the place is carried over. Getters give
 * the dates back as month/year for display.
 */
package fr.jallevik.api.model;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import evvetec.util.DateUtil;

/**
 * The class represents the Work resource to send to the API
 * 
 * @see Work
 */
public class WorkRequestBody extends HalBaseModel {
	/**
	 * Pattern for both date fields; the month/year getters parse with it, so set values must
	 * follow it.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
	
	private String dateStart;
	private String dateEnd;
	private String title;
	private String company;
	private String description;
	private int contractType;
	private Place place = new Place();

	public WorkRequestBody() {
	}
	
	public WorkRequestBody(Work work) {
		// ISO string to Date to Joda LocalDate, then printed with DATE_FORMAT. The end date is
		// converted only when present and non-empty, otherwise it stays null.
		dateStart = new LocalDate(DateUtil.isoStringToDate(work.getDateStart())).toString(DateTimeFormat.forPattern(DATE_FORMAT));

		if (work.getDateEnd() != null && !work.getDateEnd().isEmpty()) {
			dateEnd = new LocalDate(DateUtil.isoStringToDate(work.getDateEnd())).toString(DateTimeFormat.forPattern(DATE_FORMAT));
		}

		title = work.getTitle();
		// Only the company name and contract type id are kept; the place is the same object the
		// Work holds.
		company = work.getCompany().getName();
		contractType = work.getContractType().getId();
		place = work.getPlace();
		description = work.getDescription();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDateStart() {
		return dateStart;
	}

	public String getDateStartMonthYear() {
		// Parses the stored MM/dd/yyyy string and reprints it as MM/yyyy; a null date gives null.
		return dateStart == null ? null : DateTimeFormat.forPattern(DATE_FORMAT).parseLocalDate(dateStart).toString("MM/yyyy");
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public String getDateEndMonthYear() {
		return dateEnd == null ? null : DateTimeFormat.forPattern(DATE_FORMAT).parseLocalDate(dateEnd).toString("MM/yyyy");
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}
	
	public int getContractType() {
		return contractType;
	}

	public void setContractType(int contractType) {
		this.contractType = contractType;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Compares title, description and both dates; company, contract type and place are ignored,
     * and a null end date matches only another null.
     */
    public boolean equals(WorkRequestBody work) {
        return work.getTitle().equals(this.getTitle())
                && work.getDescription().equals(this.getDescription())
                && work.getDateStart().equals(this.getDateStart())
                && (work.getDateEnd() == null ? this.getDateEnd() == null : work.getDateEnd().equals(this.getDateEnd()));
    }
}
