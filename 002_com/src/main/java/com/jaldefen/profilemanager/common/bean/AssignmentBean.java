/*
 * Collects the data of one assignment as a caller fills it in: its id, the linked accounts, the
 * entitlement, group, hierarchy and represented person it refers to, validity dates, audit fields
 * and state values. Only the id has a getter in this class; every other field is reached through
 * its setter alone, and no setter checks or derives anything.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AssignmentBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private List<AccountBean> accounts;
	private String attr4;
	private String codOperation;
	private Date creationDate;
	private String creationUser;
	/**
	 * direct is a Boolean wrapper, so it has three states: true, false, and null when never set.
	 */
	private Boolean direct;
	private Date endDate;
	private Long entitlement_applicationId;
	private String entitlement_applicationName;
	private String entitlement_description;
	/**
	 * entitlement_enabled is numeric while the three entitlement_incomp flags beside it are
	 * Boolean; each of them can be null independently.
	 */
	private Long entitlement_enabled;
	private Boolean entitlement_incompHigh;
	private Boolean entitlement_incompLow;
	private Boolean entitlement_incompMedium;
	private Long entitlement_type;
	private String group_code;
	private String group_description;
	/**
	 * Group and hierarchy are held as an id plus name and description copies; nothing here keeps
	 * them consistent with each other or with a GroupBean.
	 */
	private Long group_id;
	private String group_name;
	private String hierarchy_description;
	private Long hierarchy_id;
	private String hierarchy_name;
	private Date lastCertTime;
	private Date lastModTime;
	private String lastModUser;
	private String represented_code;
	private Long represented_id;
	private String represented_name;
	private String represented_surname;
	/**
	 * startDate and endDate are set independently, with no check that start comes before end.
	 */
	private Date startDate;
	private Long state;
	/**
	 * visibilityViolation is a Long here, while JobRoleBean keeps a field of the same name as a
	 * Boolean, so values cannot be copied between them without conversion.
	 */
	private Long visibilityViolation;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list are seen through
	 * this field.
	 */
	public void setAccounts(List<AccountBean> accounts) {
		this.accounts = accounts;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	/**
	 * Date values are mutable and are stored as given; a caller that later changes a passed Date
	 * changes this bean's value too, and the same holds for every Date setter here.
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public void setDirect(Boolean direct) {
		this.direct = direct;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setEntitlement_applicationId(Long entitlement_applicationId) {
		this.entitlement_applicationId = entitlement_applicationId;
	}

	public void setEntitlement_applicationName(String entitlement_applicationName) {
		this.entitlement_applicationName = entitlement_applicationName;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}

	public void setEntitlement_enabled(Long entitlement_enabled) {
		this.entitlement_enabled = entitlement_enabled;
	}

	public void setEntitlement_incompHigh(Boolean entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	public void setEntitlement_incompLow(Boolean entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}

	public void setEntitlement_incompMedium(Boolean entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public void setGroup_description(String group_description) {
		this.group_description = group_description;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setHierarchy_description(String hierarchy_description) {
		this.hierarchy_description = hierarchy_description;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public void setRepresented_code(String represented_code) {
		this.represented_code = represented_code;
	}

	public void setRepresented_id(Long represented_id) {
		this.represented_id = represented_id;
	}

	public void setRepresented_name(String represented_name) {
		this.represented_name = represented_name;
	}

	public void setRepresented_surname(String represented_surname) {
		this.represented_surname = represented_surname;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}
}
