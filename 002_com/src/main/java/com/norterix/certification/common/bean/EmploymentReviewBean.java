/*
 * Holds one row of an employment review, on top of the inherited ReviewUserBean. The row covers
 * the entitlement under review, its application, external identifiers, conflict flags, a risk
 * score and target account data. Most members are plain accessors. Two carry logic:
 * getEntitlement_genericFilter rewrites its stored filter each time it is read. toString builds
 * its text by reflection, listing the fields declared in the runtime class and its direct
 * superclass and asking the inherited getAttribute for each value by name.
 */
package com.norterix.certification.common.bean;

import com.norterix.certification.common.bean.abs.ReviewUserBean;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class EmploymentReviewBean extends ReviewUserBean 
{
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n"+
		      "5725-T18\n"+
		      "(C)Copyright ExampleCo Corp. 2014-2016.\n"+
		      "US Government Users Restricted Rights - Use, duplication or\n"+
		      "disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	
	/**
	 * The protected entitlement fields can be read directly by subclasses and same-package code,
	 * while the private flags and counters are reachable only through their accessors.
	 */
	protected Long entitlement_id = null;
	protected String entitlement_genericFilter;
	protected Long entitlement_type;
	protected String entitlement_name;
	protected String entitlement_description;
	protected String entitlement_nameI18n;
	protected String entitlement_descriptionI18n;
	protected String entitlement_code;
	protected Long entitlement_sod;
	protected Date entitlement_creationDate;
	protected Date entitlement_lastDateReviewed;
	/**
	 * The four conflict flags are boxed Booleans that start null, unlike hasRights, so a getter
	 * can return null, and unboxing that in a condition throws a NullPointerException.
	 */
	private Boolean entitlement_incomp;
	private Boolean entitlement_incompHigh;
	private Boolean entitlement_incompMedium;
	private Boolean entitlement_incompLow;
	protected Long entitlement_functionalitytype_id;
	protected String entitlement_functionalitytype_name;
	private Long entitlement_attributeBased;
	private Long entitlement_required;
	private String externalPersonId;
	private String externalEntitlementId;
	private String externalAccountId;
	/**
	 * As a primitive float, riskScore starts at 0.0 and cannot be null, so a score that was never
	 * set looks the same as a score of zero.
	 */
	private float riskScore;
	
	/**
	 * Starts as false rather than null, so getHasRights returns a usable value even when
	 * setHasRights was never called.
	 */
	private Boolean hasRights = false;
	private Map<String, String> accountMap;	// mappa per account target
	private String accountId;  // account target
	
	private Long application_id;
	private String application_name;
	private String application_description;
	private String application_owner_name = null;
	private String application_owner_surname = null;
	private String application_owner_code = null;

	private static final long serialVersionUID = -6758202229111941893L;	
	
	
    public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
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
	
	public String getApplication_description() {
		return application_description;
	}
		
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}
	
	public String getApplication_owner_name() {
		return application_owner_name;
	}
		
	public void setApplication_owner_name(String application_owner_name) {
		this.application_owner_name = application_owner_name;
	}
	
	public String getApplication_owner_surname() {
		return application_owner_surname;
	}
	
	public void setApplication_owner_surname(String application_owner_surname) {
		this.application_owner_surname = application_owner_surname;
	}
	
	public String getApplication_owner_code() {
		return application_owner_code;
	}
		
	public void setApplication_owner_code(String application_owner_code) {
		this.application_owner_code = application_owner_code;
	}
	
	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}
	
	public Long getEntitlement_type() {
		return entitlement_type;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}
	
	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}
	
	public String getEntitlement_description() {
		return entitlement_description;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}
	
	public String getEntitlement_nameI18n() {
		return entitlement_nameI18n;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}
	
	public String getEntitlement_descriptionI18n() {
		return entitlement_descriptionI18n;
	}
	
	public void setEntitlement_descriptionI18n(String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}
	
	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}
	
	public Long getEntitlement_sod() {
		return entitlement_sod;
	}

	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	public Date getEntitlement_creationDate() {
		return entitlement_creationDate;
	}

	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}
	
	public Date getEntitlement_lastDateReviewed() {
		return entitlement_lastDateReviewed;
	}

	public void setEntitlement_lastDateReviewed(Date entitlement_lastDateReviewed) {
		this.entitlement_lastDateReviewed = entitlement_lastDateReviewed;
	}

	public Boolean getEntitlement_incomp() {
		return entitlement_incomp;
	}

	public void setEntitlement_incomp(Boolean entitlement_incomp) {
		this.entitlement_incomp = entitlement_incomp;
	}
	
	public Boolean getEntitlement_incompHigh() {
		return entitlement_incompHigh;
	}

	public void setEntitlement_incompHigh(Boolean entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	public Boolean getEntitlement_incompMedium() {
		return entitlement_incompMedium;
	}

	public void setEntitlement_incompMedium(Boolean entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	public Boolean getEntitlement_incompLow() {
		return entitlement_incompLow;
	}

	public void setEntitlement_incompLow(Boolean entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}
		
	/**
	 * These two are ordinary instance fields even though they sit among the methods, and toString
	 * still lists them because getDeclaredFields returns fields wherever they appear in the class
	 * body.
	 */
	private Long employment_id;
	private Long visibilityViolation;
	
	public Long getEmployment_id() {
		return employment_id;
	}

	public void setEmployment_id(Long employment_id) {
		this.employment_id = employment_id;
	}
	
	public Long getVisibilityViolation() {
		return visibilityViolation;
	}
	
	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}
	
	@Override
	public String toString() {

		Field[] fields = this.getClass().getDeclaredFields();
		StringBuffer sb = new StringBuffer("[");

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();

			sb.append(toString(fieldName));
			sb.append(", ");

		}

		// The superclass is taken from the runtime class: on an instance of this class it is
		// ReviewUserBean, but on a subclass instance it is this class, and fields further up the
		// hierarchy are not listed.
		fields = this.getClass().getSuperclass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();

			sb.append(toString(fieldName));
			sb.append(", ");
		}
				
		// Each entry is followed by ", ", so fields a and b with values 1 and 2 give "[a = 1, b =
		// 2, ]", and two classes with no fields give "[]".
		sb.append("]");

		return sb.toString();
	}

	/**
	 * String concatenation turns a null from getAttribute into the text "null" instead of
	 * throwing.
	 */
	private String toString(String attrName) {
		return attrName + " = " + getAttribute(attrName);
	}

	public Boolean getHasRights() {
		return hasRights;
	}

	public void setHasRights(Boolean hasRights) {
		this.hasRights = hasRights;
	}

	public Map<String, String> getAccountMap() {
		return accountMap;
	}

	/**
	 * The caller's map itself is stored, so later changes to that map are visible through
	 * getAccountMap.
	 */
	public void setAccountMap(Map<String, String> accountMap) {
		this.accountMap = accountMap;
	}

	public String getEntitlement_functionalitytype_name() {
		return entitlement_functionalitytype_name;
	}

	public void setEntitlement_functionalitytype_name(
			String entitlement_functionalitytype_name) {
		this.entitlement_functionalitytype_name = entitlement_functionalitytype_name;
	}


	public Long getEntitlement_functionalitytype_id() {
		return entitlement_functionalitytype_id;
	}

	public void setEntitlement_functionalitytype_id(
			Long entitlement_functionalitytype_id) {
		this.entitlement_functionalitytype_id = entitlement_functionalitytype_id;
	}
  
	// empty filter becomes null, otherwise a trailing wildcard is ensured
	public String getEntitlement_genericFilter() {
		// The normalised value is written back to the field, so reading it changes state. "abc"
		// becomes "abc%", and a second read leaves it as "abc%" because it already ends with the
		// wildcard. "a%b" becomes "a%b%", "" becomes null and null stays null.
		if (entitlement_genericFilter != null) {
			if (entitlement_genericFilter.isEmpty())
				entitlement_genericFilter = null;
			else
				if (!entitlement_genericFilter.endsWith("%"))
					entitlement_genericFilter = entitlement_genericFilter + "%";
		}
		
		return entitlement_genericFilter;
	}
	
	/**
	 * The value is stored unchanged, so the field can hold an empty or unsuffixed filter until the
	 * next call to getEntitlement_genericFilter normalises it.
	 */
	public void setEntitlement_genericFilter(String entitlement_genericFilter) {
		this.entitlement_genericFilter = entitlement_genericFilter;
	}
	
	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public Long getEntitlement_required() {
		return entitlement_required;
	}

	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	public String getExternalPersonId() {
		return externalPersonId;
	}

	public void setExternalPersonId(String externalPersonId) {
		this.externalPersonId = externalPersonId;
	}

	public String getExternalEntitlementId() {
		return externalEntitlementId;
	}

	public void setExternalEntitlementId(String externalEntitlementId) {
		this.externalEntitlementId = externalEntitlementId;
	}

	public String getExternalAccountId() {
		return externalAccountId;
	}

	public void setExternalAccountId(String externalAccountId) {
		this.externalAccountId = externalAccountId;
	}

	public float getRiskScore() {
		return riskScore;
	}

	public void setRiskScore(float riskScore) {
		this.riskScore = riskScore;
	}	
}
