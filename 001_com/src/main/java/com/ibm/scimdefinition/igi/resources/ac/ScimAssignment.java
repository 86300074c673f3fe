/*
 * Carries one entitlement assignment of a user for Jackson: the entitlement's identity, its
 * application and group, and an end date. Only non-null fields are written and unknown properties
 * are skipped on reading.
 */
package com.ibm.scimdefinition.igi.resources.ac;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.Date;

/**
 * An entitlement assigned to (or delegable by) a user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	private String description;
	private Long type;
	/**
	 * Underscore names pass into JSON as written through their getters, e.g. application_id and
	 * application_name.
	 */
	private Long application_id;
	private String application_name;
	/**
	 * A Long, so an absent value stays null and is not written.
	 */
	private Long administrative;
	private Long group_id;
	/**
	 * A java.util.Date whose JSON form depends on the Jackson configuration in use; by default
	 * Jackson writes it as a number of milliseconds.
	 */
	private Date enddate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
}
