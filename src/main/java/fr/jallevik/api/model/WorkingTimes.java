/*
 * List resource whose embedded "working_time" entries are read into WorkingTime items.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class WorkingTimes extends HalBaseListModel {
	@HalEmbedded(name="working_time")
	private List<WorkingTime> workingTimeList = new ArrayList<WorkingTime>();

	public List<WorkingTime> getWorkingTimeList() {
		return workingTimeList;
	}
}
