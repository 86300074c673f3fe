/*
 * Serializable bean for a service within a profile: its id, the profile's id, name and
 * description, and a map from attribute name to the list of values collected for it.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long profile_id;
	private String profile_description;
	private String profile_name;

	/**
	 * Values of the service's attributes, by attribute name.
	 */
	private HashMap<String, ArrayList<String>> attributeValues = new HashMap<String, ArrayList<String>>();

	/**
	 * Looks up the list for the name and creates it on first use. Adding role a, role b and dept x
	 * gives {role=[a, b], dept=[x]}. Repeated values are kept, and a null name is a valid HashMap
	 * key.
	 */
	public void addAttributeValues(String name, String value) {
		ArrayList<String> list = attributeValues.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			attributeValues.put(name, list);
		}
		list.add(value);
	}

	/**
	 * Empties the map but keeps the same HashMap object, and leaves the id and profile fields
	 * unchanged.
	 */
	public void cleanAllAttributeValues() {
		attributeValues.clear();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getProfile_id() {
		return profile_id;
	}

	public void setProfile_id(Long profile_id) {
		this.profile_id = profile_id;
	}

	public void setProfile_description(String profile_description) {
		this.profile_description = profile_description;
	}

	public void setProfile_name(String profile_name) {
		this.profile_name = profile_name;
	}
}
