package com.norterix.audit.common.enums.event;

/**
 * Audited events, each with the id and description an audit entry carries.
 */
public enum EVENTS {
	/**
	 * The id and the description are logged together, as event=1 (Submit dashboard).
	 */
	SUBMIT_DASHBOARD(1L, "Submit dashboard");

	private final long id;
	private final String description;

	private EVENTS(long id, String description) {
		this.id = id;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
