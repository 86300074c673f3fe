/*
 * Bundles four ScimRiskInfo snapshots of the same user into one JSON response, and each of them is
 * optional. A null snapshot is dropped from the output, and extra incoming properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.sod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * The risks of a user after, before, removed by and added by the planned changes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimRiskInfoFull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field is a separate ScimRiskInfo, and the setters only assign. Filling one never
	 * derives or updates the others, so a producer must set every snapshot it wants reported.
	 */
	private ScimRiskInfo after;
	private ScimRiskInfo current;
	private ScimRiskInfo deleted;
	private ScimRiskInfo delta;

	public ScimRiskInfo getAfter() {
		return after;
	}

	public void setAfter(ScimRiskInfo after) {
		this.after = after;
	}

	public ScimRiskInfo getCurrent() {
		return current;
	}

	public void setCurrent(ScimRiskInfo current) {
		this.current = current;
	}

	public ScimRiskInfo getDeleted() {
		return deleted;
	}

	public void setDeleted(ScimRiskInfo deleted) {
		this.deleted = deleted;
	}

	public ScimRiskInfo getDelta() {
		return delta;
	}

	public void setDelta(ScimRiskInfo delta) {
		this.delta = delta;
	}
}
