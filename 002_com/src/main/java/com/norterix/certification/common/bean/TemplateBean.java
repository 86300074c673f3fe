/*
 * Plain campaign template record with an id, name, description and an Integer campaign value, each
 * read and written through its own accessor with no checks. Because every field is a wrapper or a
 * String, an unset one is null.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TemplateBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer campaign;
	private String description;
	private Long id;
	private String name;

	public Integer getCampaign() {
		return campaign;
	}

	public void setCampaign(Integer campaign) {
		this.campaign = campaign;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
