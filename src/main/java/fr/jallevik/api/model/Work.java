/*
 * Work experience entry: adds a title, company, contract type and place to the dates and
 * description shared with the base class.
 */
package fr.jallevik.api.model;

/**
 * The class represents the Work resource from the API
 *
 */
public class Work extends WorkEducationBase {
	public static final String DATE_FORMAT = "MM/yyyy";

	private String title;
	private Company company = new Company();
	private ContractType contractType = new ContractType();
	private Place place = new Place();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public ContractType getContractType() {
		return contractType;
	}

	public void setContractType(ContractType contractType) {
		this.contractType = contractType;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

    /**
     * Compares id, description and dates through the base class, then title, company and place. A
     * null company or place on the argument matches only a null one here. Contract type is not
     * compared, so two works differing only in it count as equal.
     */
    public boolean equals(Work work) {
        boolean equals = super.equals(work) && work.getTitle().equals(getTitle());

        if (work.getCompany() == null) {
            equals = equals && getCompany() == null;
        } else {
            equals = equals && work.getCompany().equals(getCompany());
        }

        if (work.getPlace() == null) {
            equals = equals && getPlace() == null;
        } else {
            equals = equals && work.getPlace().equals(getPlace());
        }

        return equals;
    }
}
