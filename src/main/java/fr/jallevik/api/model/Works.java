/*
 * List resource holding the work entries embedded under "work".
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Works extends HalBaseListModel {
	@HalEmbedded(name="work")
	private List<Work> workList = new ArrayList<Work>();

	public List<Work> getWorkList() {
		return workList; 
	}
}
