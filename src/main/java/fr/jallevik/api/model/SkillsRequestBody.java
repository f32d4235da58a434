/*
 * HAL resource body holding a list of skill strings to send to the API.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalBaseResource;

import java.util.ArrayList;
import java.util.List;

public class SkillsRequestBody extends HalBaseResource {
	private List<String> skills = new ArrayList<String>();

	public SkillsRequestBody() {
	}
	
	/**
	 * Stores the given list itself, not a copy.
	 */
	public SkillsRequestBody(List<String> skills) {
		this.skills = skills;
	}
	
	public List<String> getSkills() {
		return skills;
	}
}
