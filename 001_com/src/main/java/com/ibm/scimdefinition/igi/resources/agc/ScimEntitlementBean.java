/*
 * Holds the extra attributes of an entitlement as a Serializable, Jackson-mapped bean. The owning
 * application and the entitlement family are inlined as id and name fields, and a list of
 * ScimUserRightsBean entries is nested inside. Serializing the bean walks into that list, where
 * each entry carries a ScimEntitlement, a ScimAccountBean and service attributes, so those types
 * must also be mappable. Nulls are left out on output, and unknown properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The IGI attributes of an entitlement (the extension of ScimEntitlement), with the rights asked for it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimEntitlementBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The application_ fields copy the application's id, name and description onto the
	 * entitlement, so a reader gets them without a second lookup.
	 */
	private Long application_id;
	private String application_name;
	private String application_description;
	/**
	 * administrative and enabled are Long and published is an Integer, while defaultOption is a
	 * Boolean. Each can be null, and unboxing a null would throw NullPointerException.
	 */
	private Long administrative;
	private Long enabled;
	private Boolean defaultOption;
	private String externalRef;
	private Long entitlementFamily_id;
	private String entitlementFamily_name;
	private String functionalityType_name;
	private Long group_id;
	private Long hierarchy_id;
	private Integer published;
	private String attr2;
	private String attr4;
	private String nameI18n;
	private String descriptionI18n;
	/**
	 * creationDate and enddate are java.util.Date. Absent dates stay null and are left out of the
	 * output; present ones use the mapper's date format, epoch milliseconds by default.
	 */
	private Date creationDate;
	private Date enddate;
	/**
	 * The setter stores the caller's list itself without copying, so later changes to that list
	 * show through this bean. A null list leaves the property out of the JSON.
	 */
	private List<ScimUserRightsBean> userRightsBean;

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

	public String getApplication_description() {
		return application_description;
	}

	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public Long getEnabled() {
		return enabled;
	}

	public void setEnabled(Long enabled) {
		this.enabled = enabled;
	}

	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public Long getEntitlementFamily_id() {
		return entitlementFamily_id;
	}

	public void setEntitlementFamily_id(Long entitlementFamily_id) {
		this.entitlementFamily_id = entitlementFamily_id;
	}

	public String getEntitlementFamily_name() {
		return entitlementFamily_name;
	}

	public void setEntitlementFamily_name(String entitlementFamily_name) {
		this.entitlementFamily_name = entitlementFamily_name;
	}

	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public Integer getPublished() {
		return published;
	}

	public void setPublished(Integer published) {
		this.published = published;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(String nameI18n) {
		this.nameI18n = nameI18n;
	}

	public String getDescriptionI18n() {
		return descriptionI18n;
	}

	public void setDescriptionI18n(String descriptionI18n) {
		this.descriptionI18n = descriptionI18n;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public List<ScimUserRightsBean> getUserRightsBean() {
		return userRightsBean;
	}

	public void setUserRightsBean(List<ScimUserRightsBean> userRightsBean) {
		this.userRightsBean = userRightsBean;
	}
}
