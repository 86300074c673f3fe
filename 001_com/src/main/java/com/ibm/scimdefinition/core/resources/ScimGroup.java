/*
 * Carries an organizational unit as a SCIM group. Jackson writes only the non-null fields, under
 * the names derived from their getters, and skips unknown properties on reading.
 */
package com.ibm.scimdefinition.core.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * A SCIM group: an organizational unit of a hierarchy (id, display name, code, hierarchy, parent).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String displayName;
	private String code;
	/**
	 * Underscore names pass into JSON as they are, e.g. getHierarchy_id gives hierarchy_id, so
	 * renaming a getter renames the JSON property.
	 */
	private Long hierarchy_id;
	private String hierarchy_name;
	/**
	 * Id of the parent unit; a null value is left out of the JSON.
	 */
	private Long employmentParent_id;
	private String attr5;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public String getHierarchy_name() {
		return hierarchy_name;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public Long getEmploymentParent_id() {
		return employmentParent_id;
	}

	public void setEmploymentParent_id(Long employmentParent_id) {
		this.employmentParent_id = employmentParent_id;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}
}
