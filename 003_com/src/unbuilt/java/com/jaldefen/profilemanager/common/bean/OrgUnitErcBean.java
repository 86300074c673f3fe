/*
 * Stores named field values in a HashMap with case-sensitive keys; getAttributes returns the map's
 * live key set, and a missing field reads as null.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrgUnitErcBean extends AbstractBean {
	private Map<String, Object> fields;

	public OrgUnitErcBean() {
		this.fields = new HashMap<String, Object>();
	}

	public Set<String> getAttributes() {
		return this.fields.keySet();
	}

	public Object getAttribute(String nomeCampo) {
		return this.fields.get(nomeCampo);
	}

	public void setAttribute(String nomeCampo, Object valore) {
		this.fields.put(nomeCampo, valore);
	}

	public String toString() {
		return this.fields.toString();
	}
}
