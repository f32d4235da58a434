/*
 * Flattens a SearchPreferences into the body sent to the API: scalar fields are carried over,
 * either a concrete place or the current-position flag is kept, and every embedded item list
 * becomes a list of integer ids.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The class represents the SearchPreferences resource to send to the API
 * 
 * @see SearchPreferences
 */
public class SearchPreferencesBody implements HalResource {
	private List<String> keyword = new ArrayList<String>();
	private Place place;
    private boolean useCurrentPosition;
	private int radius;
	private Wage wage = new Wage();
	private List<Integer> industry = new ArrayList<Integer>();
	private List<Integer> contractType = new ArrayList<Integer>();
	private List<Integer> workingTime = new ArrayList<Integer>();
	private List<Integer> experienceLevel = new ArrayList<Integer>();
	private List<Integer> educationDegree = new ArrayList<Integer>();

	public SearchPreferencesBody() {
	}
	
	public SearchPreferencesBody(SearchPreferences searchPreferences) {
		// keyword and wage are the same objects the preferences hold, not copies.
		keyword = searchPreferences.getKeyword();
		radius = searchPreferences.getRadius();
		wage = searchPreferences.getWage();

        // A place is used only when its coordinates are non-null and not exactly (0, 0); otherwise
        // an empty Place is sent and the preferences' flag decides. With a real place,
        // useCurrentPosition is forced false, so the two are never both set.
        if(searchPreferences.getLatLng() == null || searchPreferences.getLatLng().equals(new LatLng(0, 0))) {
            place = new Place();
            useCurrentPosition = searchPreferences.isUseCurrentPosition();
        } else {
            place = searchPreferences.getPlace();
            useCurrentPosition = false;
        }

		// Each loop keeps item order and yields one id per item, duplicates included.
		for (int i = 0; i < searchPreferences.getIndustryList().size(); i++) {
			industry.add(getIdFromObject(searchPreferences.getIndustryList().get(i)));
		}
		for (int i = 0; i < searchPreferences.getContractTypeList().size(); i++) {
			contractType.add(getIdFromObject(searchPreferences.getContractTypeList().get(i)));
		}
		for (int i = 0; i < searchPreferences.getWorkingTimeList().size(); i++) {
			workingTime.add(getIdFromObject(searchPreferences.getWorkingTimeList().get(i)));
		}
		for (int i = 0; i < searchPreferences.getExperienceLevelList().size(); i++) {
			experienceLevel.add(getIdFromObject(searchPreferences.getExperienceLevelList().get(i)));
		}
		for (int i = 0; i < searchPreferences.getEducationDegreeList().size(); i++) {
			educationDegree.add(getIdFromObject(searchPreferences.getEducationDegreeList().get(i)));
		}
	}

	/**
	 * A stored id of 0 counts as unset, so the id is taken from the item's self link instead.
	 */
	private static int getIdFromObject(HalBaseModelWithIntId object) {
		if (object.getId() != 0) {
			return object.getId();
		} else {
			return object.getIntIdFromSelfUrl();
		}
	}
}
