package com.ibm.scimdefinition.igi.resources.sod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import java.io.Serializable;
import java.util.List;

/**
 * The planned changes of a user for a what-if check: entitlements to add (with their rights) and ids to remove.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimSoDData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Entitlements to add travel whole, while removals are given by id alone; either list may be
	 * null and is then left out of the JSON.
	 */
	private List<ScimEntitlement> toAdd;
	private List<Long> toRemove;

	public List<ScimEntitlement> getToAdd() {
		return toAdd;
	}

	public void setToAdd(List<ScimEntitlement> toAdd) {
		this.toAdd = toAdd;
	}

	public List<Long> getToRemove() {
		return toRemove;
	}

	public void setToRemove(List<Long> toRemove) {
		this.toRemove = toRemove;
	}
}
