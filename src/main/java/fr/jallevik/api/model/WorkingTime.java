/*
 * Working time item that sorts by ascending numeric id.
 */
package fr.jallevik.api.model;

public class WorkingTime extends HalBaseModelWithIntIdAndName {
	@Override
	public int compareTo(HalBaseModelWithIntIdAndName comparable) {
		return Integer.valueOf(getId()).compareTo(comparable.getId());
	}
}
