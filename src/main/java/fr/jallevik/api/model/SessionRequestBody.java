/*
 * Carries the username and password sent to the API to open a session.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

public class SessionRequestBody implements HalResource {
	private String username;
	private String password;
	
	public SessionRequestBody(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
