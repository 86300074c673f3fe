/*
 * Describes one activity as a serializable bean, with the set of entity details that give it.
 * contains checks an entity against that set, and EntityDetail compares entries by id and type.
 */
package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class ActivityInfo extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as passed in, not copied, and null until setEntityDetails is called.
	 */
	private HashSet<EntityDetail> entityDetails;
	private Long id;
	private String name;
	private String path;
	private String description;
	private Long environmentId;
	private ArrayList<String> parent;

	/**
	 * Tells whether the activity is given by the entity (a role or a permission) of the detail.
	 */
	public boolean contains(EntityDetail entityDetail) {
		// A null set counts as empty and gives false. A detail with id 7 and type 1 matches a
		// stored detail with id 7 and type 1 even when their names differ.
		return entityDetails != null && entityDetails.contains(entityDetail);
	}

	public HashSet<EntityDetail> getEntityDetails() {
		return entityDetails;
	}

	public void setEntityDetails(HashSet<EntityDetail> entityDetails) {
		this.entityDetails = entityDetails;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnvironmentId(Long environmentId) {
		this.environmentId = environmentId;
	}

	public void setParent(ArrayList<String> parent) {
		this.parent = parent;
	}
}
