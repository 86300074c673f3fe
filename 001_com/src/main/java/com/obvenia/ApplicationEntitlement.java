package com.obvenia;

/**
 * An assignment of an application of the cloud directory: the application's name and the user
 * (by code) or the group (by code) that holds it.
 */
public class ApplicationEntitlement {

	private String application;
	/**
	 * Nothing here keeps user and group exclusive: either, both or neither may be set.
	 */
	private String user;
	private String group;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
