/*
 * Holds a user's job search criteria as a HAL model: keywords, a place or the current position, a
 * radius, a wage range and five lists of embedded reference items such as industries and contract
 * types. The Context constructor fills defaults from the app config and resources.
 * SearchPreferencesBody reads these getters to build what is sent to the API, and getLatLng turns
 * the place into map coordinates.
 */
package fr.jallevik.api.model;

import android.content.Context;

import ch.halarious.core.HalEmbedded;

import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;

import java.util.ArrayList;
import java.util.List;

public class SearchPreferences extends HalBaseModel {
	public static final String DEFAULT_ID = "me";

    /**
     * Stays null unless setId is called; neither constructor sets it.
     */
    private String id;
	private List<String> keyword = new ArrayList<String>();
	private Place place = new Place();
	private boolean useCurrentPosition = false;
	private int radius;
	private Wage wage = new Wage();
	@HalEmbedded(name="industry")
	List<Industry> industryList = new ArrayList<Industry>();
	@HalEmbedded(name="contractType")
	List<ContractType> contractTypeList = new ArrayList<ContractType>();
	@HalEmbedded(name="workingTime")
	List<WorkingTime> workingTimeList = new ArrayList<WorkingTime>();
	@HalEmbedded(name="experienceLevel")
	List<ExperienceLevel> experienceLevelList = new ArrayList<ExperienceLevel>();
	@HalEmbedded(name="educationDegree")
	List<EducationDegree> educationDegreeList = new ArrayList<EducationDegree>();

	/**
	 * Leaves radius 0, useCurrentPosition false and every list empty, with the wage a fresh Wage.
	 */
	public SearchPreferences() {
		industryList = new ArrayList<Industry>();
		contractTypeList = new ArrayList<ContractType>();
		workingTimeList = new ArrayList<WorkingTime>();
		experienceLevelList = new ArrayList<ExperienceLevel>();
		educationDegreeList = new ArrayList<EducationDegree>();
	}

	/**
	 * Builds default criteria: wage from 0 up to the configured maximum, radius from the
	 * max_radius integer resource and no current position. It depends on
	 * OnlineDataService.getConfig() returning a config at construction time.
	 */
	public SearchPreferences(Context context) {
		industryList = new ArrayList<Industry>();
		contractTypeList = new ArrayList<ContractType>();
		workingTimeList = new ArrayList<WorkingTime>();
		experienceLevelList = new ArrayList<ExperienceLevel>();
		educationDegreeList = new ArrayList<EducationDegree>();

		wage = new Wage();
		wage.setMin(0);

		wage.setMax(OnlineDataService.getConfig().getWageMaxValue());

		radius = context.getResources().getInteger(R.integer.max_radius);

		useCurrentPosition = false;
	}

	public String getId() {
		return id;
	}

	/**
	 * Getters return the held lists and objects themselves, so changing a returned list changes
	 * these preferences.
	 */
	public List<String> getKeyword() {
		return keyword;
	}

	public Place getPlace() {
		return place;
	}

    public boolean isUseCurrentPosition() {
        return useCurrentPosition;
    }

	public int getRadius() {
		return radius;
	}

	public Wage getWage() {
		return wage;
	}

	public List<Industry> getIndustryList() {
		return industryList;
	}

	public List<ContractType> getContractTypeList() {
		return contractTypeList;
	}

	public List<WorkingTime> getWorkingTimeList() {
		return workingTimeList;
	}

	public List<ExperienceLevel> getExperienceLevelList() {
		return experienceLevelList;
	}

	public List<EducationDegree> getEducationDegreeList() {
		return educationDegreeList;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Setters keep the given reference without copying it.
	 */
	public void setKeyword(List<String> keyword) {
		this.keyword = keyword;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

    public void setUseCurrentPosition(boolean useCurrentPosition) {
        this.useCurrentPosition = useCurrentPosition;
    }

    public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setWage(Wage wage) {
		this.wage = wage;
	}

	public void setIndustryList(List<Industry> industryList) {
		this.industryList = industryList;
	}

	public void setContractTypeList(List<ContractType> contractTypeList) {
		this.contractTypeList = contractTypeList;
	}

	public void setWorkingTimeList(List<WorkingTime> workingTimeList) {
		this.workingTimeList = workingTimeList;
	}

	public void setExperienceLevelList(List<ExperienceLevel> experienceLevelList) {
		this.experienceLevelList = experienceLevelList;
	}

	public void setEducationDegreeList(List<EducationDegree> educationDegreeList) {
		this.educationDegreeList = educationDegreeList;
	}

	/**
	 * Gets place as a LatLng
	 * 
	 * @return the place as a LatLng
	 */
	public LatLng getLatLng() {
		// Null when place is null, otherwise whatever Place.toLatLng gives; SearchPreferencesBody
		// also treats a result equal to (0, 0) as no place.
		LatLng latLng = null;
		
		if (place != null) {
			latLng = place.toLatLng();
		}
		
		return latLng;
	}
}
