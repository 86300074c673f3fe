/*
 * Holds a named template with a description, an Integer campaign value and a creation date.
 * TemplateEntity and TemplateProperty point to it, while it holds no links back to them.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;

/**
 * Campaign template: the entities and properties a campaign is launched with.
 */
public class Template extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Stored as an Integer with no range check, so it can be null.
	 */
	private Integer campaign;
	private Date creationDate;

	public Template() {
	}

	public Template(Long id) {
		// Null keeps the id from Bean unchanged.
		if (id != null)
			this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCampaign() {
		return campaign;
	}

	public void setCampaign(Integer campaign) {
		this.campaign = campaign;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// For example, an id of 0 returns null and an id of 12 returns 12.
		if (id < 1)
			return null;
		return id;
	}
}
