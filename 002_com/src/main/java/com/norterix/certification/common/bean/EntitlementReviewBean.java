package com.norterix.certification.common.bean;

import com.norterix.certification.common.bean.abs.ReviewBean;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * The Class EntitlementReviewBean.
 */
public class EntitlementReviewBean extends ReviewBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4315814146866782074L;

	/** The application_id. */
	private Long application_id;

	/** The application_name. */
	private String application_name;

	private String genericFilter;

	/** The application_description. */
	private String application_description;

	/** The entitlement_id. */
	protected Long entitlement_id = null;

	/** The entitlement_type. */
	protected Long entitlement_type;

	/** The entitlement_name. */
	protected String entitlement_name;

	/** The entitlement_description. */
	protected String entitlement_description;

	/** The entitlement_name i18n *. */
	protected String entitlement_nameI18n;

	/** The entitlement_description i18n *. */
	protected String entitlement_descriptionI18n;

	/** The entitlement_code. */
	protected String entitlement_code;

	/** The sod. */
	protected Long entitlement_sod;

	/** The entitlement_creation date. */
	protected Date entitlement_creationDate;

	/** The entitlement_lastReview date. */
	protected Date entitlement_lastReviewDate;

	/** The entitlement_functionality type_id. */
	protected Long entitlement_functionalityType_id;

	/** The entitlement_functionality type_name. */
	protected String entitlement_functionalityType_name;

	/** The entitlement_incomp. */
	private Boolean entitlement_incomp;

	/** The entitlement_incompHigh. */
	private Boolean entitlement_incompHigh;

	/** The entitlement_incompMedium. */
	private Boolean entitlement_incompMedium;

	/** The entitlement_incompLow. */
	private Boolean entitlement_incompLow;

	/** The entitlement_attributeBased. */
	private Long entitlement_attributeBased;

	/** The entitlement_required. */
	private Long entitlement_required;

	/** The entitlement family id. */
	private Long entitlementfamily_id;

	/** The entitlement family name. */
	private String entitlementfamily_name;



	/**
	 * To String.
	 * @return the string
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Same scheme as the other review beans: the runtime class's declared fields, then those
		// of its direct superclass, each rendered as "name = value" and followed by ", ",
		// including after the last entry. Static constants are listed too, and fields from deeper
		// ancestors are skipped.
		Field[] fields = this.getClass().getDeclaredFields();
		StringBuffer sb = new StringBuffer("[");
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		// Because getClass() is the runtime class, a subclass calling this would list this class
		// as its "superclass" part, and the ReviewBean fields would then be left out.
		fields = this.getClass().getSuperclass().getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	private String toString(String attrName) {
		// The name goes to getAttribute unchanged, so it must be the exact declared field name.
		return attrName + " = " + getAttribute(attrName);
	}

	/**
	 * Get the application id *
	 * @return the application id *
	 */
	public Long getApplication_id() {
		return application_id;
	}

	/**
	 * Get the application name *
	 * @return the application name *
	 */
	public String getApplication_name() {
		return application_name;
	}

	/**
	 * Get the application description *
	 * @return the application description *
	 */
	public String getApplication_description() {
		return application_description;
	}


	/**
	 * Set the application id *
	 * @param application_id
	 */
	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	/**
	 * Set the application name *
	 * @param application_name
	 */
	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	/**
	 * Set application description *
	 * @param application_description
	 */
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}
	/**
	 * Get the entitlement id *
	 * @return entitlement_id
	 */
	public Long getEntitlement_id() {
		return entitlement_id;
	}

	/**
	 * Get the entitlement code *
	 * @return the entitlement code *
	 */
	public String getEntitlement_code() {
		return entitlement_code;
	}

	/**
	 * Get the entitlement type *
	 * @return entitlement_type
	 */
	public Long getEntitlement_type() {
		return entitlement_type;
	}

	/**
	 * Get the entitlement name *
	 * @return entitlement_name
	 */
	public String getEntitlement_name() {
		return entitlement_name;
	}

	/**
	 * Get the entitlement description *
	 * @return entitlement_description
	 */
	public String getEntitlement_description() {
		return entitlement_description;
	}

	/**
	 *Get the entitlement_name internationalized *
	 *@return the entitlement_name internationalized	 *
	 */
	public String getEntitlement_nameI18n()   {
		return entitlement_nameI18n;
	}
	/**
	 *Get the entitlement_description internationalized *
	 *@return the entitlement_description internationalized	 *
	 */
	public String getEntitlement_descriptionI18n()    {
		return entitlement_descriptionI18n;
	}
	/**
	 * Get the sod *
	 * @return sod
	 */
	public Long getEntitlement_sod() {
		return entitlement_sod;
	}

	/**
	 * Get the creation date *
	 * @return entitlement_creationDate
	 */
	public Date getEntitlement_creationDate() {
		return entitlement_creationDate;
	}

	/**
	 * Get the last review date *
	 * @return entitlement_lastReviewDate
	 */
	public Date getEntitlement_lastReviewDate() {
		return entitlement_lastReviewDate;
	}

	/**
	 * Get the entitlement_incompsod *
	 * @return the entitlement_incompsod *
	 */
	public Boolean getEntitlement_incomp() {
		// This flag is kept separately from the three level flags, and nothing in this class keeps
		// it in step with them.
		return entitlement_incomp;
	}

	/**
	 * Get the entitlement_incompHigh *
	 * @return the entitlement_incompHigh *
	 */
	public Boolean getEntitlement_incompHigh() {
		return entitlement_incompHigh;
	}

	/**
	 * Get the entitlement_incompMedium *
	 * @return the entitlement_incompMedium *
	 */
	public Boolean getEntitlement_incompMedium() {
		return entitlement_incompMedium;
	}

	/**
	 * Get the entitlement_incompLow *
	 * @return the entitlement_incompLow *
	 */
	public Boolean getEntitlement_incompLow() {
		return entitlement_incompLow;
	}

	/**
	 * Set the entitlement id *
	 * @param entitlement_id
	 */
	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	/**
	 * Set the entitlement code *
	 * @param entitlement_code the entitlement code *
	 */
	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	/**
	 * Set the entitlement type *
	 * @param entitlement_type
	 */
	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	/**
	 * Set the entitlement name *
	 * @param entitlement_name
	 */
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	/**
	 * Set the entitlement description *
	 * @param entitlement_description
	 */
	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}
	/**
	 * Set the entitlement_nameI18n *
	 * @param entitlement_nameI18n the entitlement name internationalized
	 */

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}
	/**
	 * Set the entitlement_descriptionI18n *
	 * @param entitlement_descriptionI18n the entitlement description internationalized
	 */

	public void setEntitlement_descriptionI18n(String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}


	/**
	 * Set the entitlement sod *
	 * @param entitlement_sod
	 */
	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	/**
	 * Set the creation date *
	 * @param entitlement_creationDate
	 */
	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Set the last review date *
	 * @param entitlement_lastReviewDate
	 */
	public void setEntitlement_lastReviewDate(Date entitlement_lastReviewDate) {
		this.entitlement_lastReviewDate = entitlement_lastReviewDate;
	}


	/**
	 * Set the entitlement_incomp *
	 * @param entitlement_incomp the entitlement_incomp
	 */
	public void setEntitlement_incomp(Boolean entitlement_incomp) {
		this.entitlement_incomp = entitlement_incomp;
	}

	/**
	 * Set the entitlement_incompHigh *
	 * @param entitlement_incompHigh the entitlement_incompHigh
	 */
	public void setEntitlement_incompHigh(Boolean entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	/**
	 * Set the entitlement_incompMedium *
	 * @param entitlement_incompMedium the entitlement_incompMedium
	 */
	public void setEntitlement_incompMedium(Boolean entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	/**
	 * Set the entitlement_incompLow *
	 * @param entitlement_incompLow the entitlement_incompLow
	 */
	public void setEntitlement_incompLow(Boolean entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}

	/**
	 * Get the entitlement Attribute Based *
	 * @return the entitlement Attribute Based *
	 */
	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	/**
	 * Set the entitlement Attribute Based *
	 * @param entitlement_attributeBased *
	 */
	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	/**
	 * Get the entitlement Required *
	 * @return the entitlement Required *
	 */
	public Long getEntitlement_required() {
		return entitlement_required;
	}

	/**
	 * Set the entitlement Required *
	 * @param entitlement_required *
	 */
	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	/**
	 * Get the entitlement family id*
	 * @return the entitlement family id *
	 */
	public Long getEntitlementfamily_id() {
		return entitlementfamily_id;
	}

	/**
	 * Set the entitlement family id *
	 * @param entitlementfamily_id *
	 */
	public void setEntitlementfamily_id(Long entitlementfamily_id) {
		this.entitlementfamily_id = entitlementfamily_id;
	}

	/**
	 * Get the entitlement family name*
	 * @return the entitlement family name *
	 */
	public String getEntitlementfamily_name() {
		return entitlementfamily_name;
	}

	/**
	 * Set the entitlement family name *
	 * @param entitlementfamily_name *
	 */
	public void setEntitlementfamily_name(String entitlementfamily_name) {
		this.entitlementfamily_name = entitlementfamily_name;
	}

	/**
	 * Get the highest sod incompatibility level *
	 * @return 2 for high, 1 for medium, 0 for low, -1 for none *
	 */
	public int getSodMax() {
		// A null flag counts as false, so unset levels never raise the result and no unboxing
		// NullPointerException can occur. Only the highest level that is set decides the value.
		// For example, low=true, medium=null, high=false gives 0, and low=true with high=true
		// gives 2. When all three are null or false the result is -1.
		Boolean low = entitlement_incompLow == null?Boolean.FALSE:entitlement_incompLow;
		Boolean medium = entitlement_incompMedium == null?Boolean.FALSE:entitlement_incompMedium;
		Boolean high = entitlement_incompHigh == null?Boolean.FALSE:entitlement_incompHigh;
		// entitlement_incomp is not consulted here; only the three level flags affect the result.
		int sodMax = high?2:(medium?1:(low?0:-1));
		return sodMax;
	}
	/**
	 * Get the functionality type id *
	 * @return the functionality type id *
	 */
	public Long getEntitlement_functionalityType_id() {
		return entitlement_functionalityType_id;
	}
	/**
	 * Set the functionality type id *
	 * @param entitlement_functionalityType_id the functionality type id *
	 */
	public void setEntitlement_functionalityType_id(Long entitlement_functionalityType_id) {
		this.entitlement_functionalityType_id = entitlement_functionalityType_id;
	}

	/**
	 * Get the functionality type name *
	 * @return the functionality type name *
	 */
	public String getEntitlement_functionalityType_name() {
		return entitlement_functionalityType_name;
	}

	/**
	 * Set the functionality type name *
	 * @param entitlement_functionalityType_name the functionality type name *
	 */
	public void setEntitlement_functionalityType_name(String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
	}

	public String getGenericFilter() {
		return genericFilter;
	}

	public void setGenericFilter(String genericFilter) {
		this.genericFilter = genericFilter;
	}
}
