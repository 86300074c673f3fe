package com.norterix.certification.common.bean;

import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * The Class EmploymentReviewRightHistoryBean.
 */
public class EmploymentReviewRightHistoryBean extends ReviewHistoryBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -8502401509403536531L;

	/** The person to review_id. */
	private Long personToReview_id;

	/** The person_name. */
	private String personToReview_name;

	/** The person_surname. */
	private String personToReview_surname;

	/** The person_code. */
	private String personToReview_code;

	/** The person to review_ume type. */
	private String personToReview_umeType;

	/** The application_id. */
	private Long application_id;

	/** The application_name. */
	private String application_name;

	/** The application_description. */
	private String application_description;

	/** The functionality type_id. */
	private Long functionalityType_id = null;

	/** The functionality type_name. */
	private String functionalityType_name = null;

	/** The functionality type_description. */
	private String functionalityType_description = null;

	/** The organizational Unit_id. */
	private Long organizationalunit_id;

	/** The organizational Unit_name. */
	private String organizationalunit_name;

	/** The organizational Unit_description. */
	private String organizationalunit_description;

	/** The organizationalunit_code. */
	private String organizationalunit_code;

	/** The entitlement_id. */
	private Long entitlement_id = null;

	/** The entitlement_type. */
	private Long entitlement_type;

	/** The entitlement_attributeBased. */
	private Long entitlement_attributeBased;

	/** The entitlement_required. */	
	private Long entitlement_required;

	/** The entitlement_name. */
	private String entitlement_name;

	/** The entitlement_code. */
	private String entitlement_code;

	/** The entitlement_description. */
	private String entitlement_description;

	/** The entitlement_name i18n *. */
	protected String entitlement_nameI18n;

	/** The entitlement_description i18n *. */
	protected String entitlement_descriptionI18n;

	/** The entitlement h application_name *. */
	private String application_name_h;

	/** The entitlement h_name. */
	private String entitlement_name_h;

	/** The entitlement h_description. */
	private String entitlement_description_h;

	/** The entitlement h_code. */
	private String entitlement_code_h;

	/** The entitlement h_type. */
	private Long entitlement_type_h;

	/** The entitlement h_attributeBased. */
	private Long entitlement_attributeBased_h;

	/** The entitlement h_required. */
	private Long entitlement_required_h;

	/** The functionality type h_name. */
	private String functionality_type_name_h;

	/** The sod. */
	private Long entitlement_sod;

	/** The entitlement_creation date. */
	private Date entitlement_creationDate;

	/** The entitlement_functionality type_id. */
	protected Long entitlement_functionalityType_id;

	/** The entitlement_functionality type_name. */
	protected String entitlement_functionalityType_name;

	/** The personservice id. */
	private Long personService_id;

	/** The personservice_name. */
	private String personService_name;

	/** The personservice_value. */
	private String personService_value;

	/** The personservice_service attribute id. */
	private Long personService_serviceAttributeId;

	/** The Right name. */
	private String rightName;

	/** The Right value Old. */
	private String rightValueOld;

	/** The Right value New. */
	private String rightValueNew;


	/**
	 *Get the entitlement_name internationalized *
	 *@return the entitlement_name internationalized	 *
	 */

	public String getEntitlement_nameI18n()   {
		// The I18n fields are protected while most of the other fields are private, so subclasses
		// in or outside this package can read them directly as well as through these accessors.
		return entitlement_nameI18n;
	}

	/**
	 * Set the entitlement_name internationalized *
	 * @param entitlement_nameI18n the entitlement_name internationalized *
	 */
	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}

	/**
	 *Get the entitlement_description internationalized *
	 *@return the entitlement_description internationalized	 *
	 */
	public String getEntitlement_descriptionI18n()    {
		return entitlement_descriptionI18n;
	}

	/**
	 * Set the entitlement_description internationalized *
	 * @param entitlement_descriptionI18n the entitlement_description internationalized *
	 */
	public void setEntitlement_descriptionI18n(String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}

	/**
	 *Get the entitlement_description histotical*
	 *@return the entitlement_description histotical	 *
	 */
	public String getEntitlement_description_h() {
		// The _h fields sit beside the plain entitlement and application fields with the same
		// names and types. They are separate storage, and setting one never changes the other.
		return entitlement_description_h;
	}

	/**
	 * Set the entitlement_description histotical *
	 * @param entitlement_description_h the entitlement_description histotical *
	 */
	public void setEntitlement_description_h(String entitlement_description_h) {
		this.entitlement_description_h = entitlement_description_h;
	}

	/**
	 * Get the application_name histotical *
	 * @return the application_name histotical *
	 */
	public String getApplication_name_h() {
		return application_name_h;
	}

	/**
	 * Set the application_name histotical *
	 * @param application_name_h the application_name histotical *
	 */
	public void setApplication_name_h(String application_name_h) {
		this.application_name_h = application_name_h;
	}

	/**
	 * Get the entitlement_name histotical *
	 * @return the entitlement_name histotical *
	 */
	public String getEntitlement_name_h() {
		return entitlement_name_h;
	}

	/**
	 * Set the entitlement_name histotical *
	 * @param entitlement_name_h the entitlement_name histotical *
	 */
	public void setEntitlement_name_h(String entitlement_name_h) {
		this.entitlement_name_h = entitlement_name_h;
	}

	/**
	 * Get the entitlement_code histotical *
	 * @return the entitlement_code histotical *
	 */
	public String getEntitlement_code_h() {
		return entitlement_code_h;
	}

	/**
	 * Set the entitlement_code histotical *
	 * @param entitlement_code_h the entitlement_code histotical *
	 */
	public void setEntitlement_code_h(String entitlement_code_h) {
		this.entitlement_code_h = entitlement_code_h;
	}

	/**
	 * Get the entitlement_type histotical *
	 * @return the entitlement_type histotical *
	 */
	public Long getEntitlement_type_h() {
		return entitlement_type_h;
	}

	/**
	 * Set the entitlement_type histotical *
	 * @param entitlement_type_h the entitlement_type histotical *
	 */
	public void setEntitlement_type_h(Long entitlement_type_h) {
		this.entitlement_type_h = entitlement_type_h;
	}

	/**
	 * Get the functionality_type_name histotical *
	 * @return the functionality_type_name histotical *
	 */
	public String getFunctionality_type_name_h() {
		return functionality_type_name_h;
	}

	/**
	 * Set the functionality_type_name histotical *
	 * @param functionality_type_name_h the functionality_type_name histotical *
	 */
	public void setFunctionality_type_name_h(String functionality_type_name_h) {
		this.functionality_type_name_h = functionality_type_name_h;
	}

	/**
	 * To String.
	 * @return the string
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		Field[] fields = this.getClass().getDeclaredFields();
		StringBuffer sb = new StringBuffer("[");
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		// getClass() is the runtime class, so if a subclass calls this method the second pass
		// lists this class's fields rather than those of ReviewHistoryBean, and the
		// ReviewHistoryBean fields are left out.
		fields = this.getClass().getSuperclass().getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Formats a single entry as "name = value". The attribute name is passed through to
	 * getAttribute unchanged, so it has to match the declared field name exactly, including
	 * underscores and the _h suffix.
	 */
	private String toString(String attrName) {
		return attrName + " = " + getAttribute(attrName);
	}

	/**
	 * Get the person_id PersonToReview *
	 * @return the person_id PersonToReview *
	 */
	public Long getPersonToReview_id() {
		return personToReview_id;
	}

	/**
	 * Set the person_id PersonToReview *
	 * @param personToReview_id the person_id PersonToReview *
	 */
	public void setPersonToReview_id(Long personToReview_id) {
		this.personToReview_id = personToReview_id;
	}

	/**
	 * Get the person_name PersonToReview *
	 * @return the person_name PersonToReview *
	 */
	public String getPersonToReview_name() {
		return personToReview_name;
	}

	/**
	 * Set the person_name PersonToReview *
	 * @param personToReview_name the person_name PersonToReview *
	 */
	public void setPersonToReview_name(String personToReview_name) {
		this.personToReview_name = personToReview_name;
	}

	/**
	 * Get the person_surname PersonToReview *
	 * @return the person_surname PersonToReview *
	 */
	public String getPersonToReview_surname() {
		return personToReview_surname;
	}

	/**
	 * Set the person_surname PersonToReview *
	 * @param personToReview_surname the person_surname PersonToReview *
	 */
	public void setPersonToReview_surname(String personToReview_surname) {
		this.personToReview_surname = personToReview_surname;
	}

	/**
	 * Get the person_code PersonToReview *
	 * @return the person_code PersonToReview *
	 */
	public String getPersonToReview_code() {
		return personToReview_code;
	}

	/**
	 * Set the person_code PersonToReview *
	 * @param personToReview_code the person_code PersonToReview *
	 */
	public void setPersonToReview_code(String personToReview_code) {
		this.personToReview_code = personToReview_code;
	}

	/**
	 * Get the person_personToReview_umeType *
	 * @return the personToReview_umeType *
	 */
	public UmeType getPersonToReview_umeType() {
		// The type is stored as the enum constant's name and converted back on every read. A null
		// field gives null; any other string has to match a UmeType constant exactly, or valueOf
		// throws IllegalArgumentException. A bad value stored through the String setter therefore
		// only fails when this getter is called.
		return (personToReview_umeType == null ? null : UmeType.valueOf(personToReview_umeType));
	}

	/**
	 * Set the person_personToReview_umeType *
	 * @param ume the personToReview_umeType *
	 */
	public void setPersonToReview_umeType(UmeType ume) {
		// Null clears the stored type rather than failing on ume.name(), so the getter returns
		// null again afterwards.
		if (ume == null) {
			this.personToReview_umeType = null;
		} else {
			this.personToReview_umeType = ume.name();
		}
	}

	/**
	 * Get the organizational unit id *
	 * @return the organizational unit id *
	 */
	public Long getOrganizationalunit_id() {
		return organizationalunit_id;
	}

	/**
	 * Set the organizational unit id *
	 * @param organizationalunit_id the organizational unit id *
	 */
	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	/**
	 * Get the organizational unit name *
	 * @return the organizational unit name *
	 */
	public String getOrganizationalunit_name() {
		return organizationalunit_name;
	}

	/**
	 * Set the organizational unit name *
	 * @param organizationalunit_name the organizational unit name *
	 */
	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	/**
	 * Get the organizational unit description *
	 * @return the organizational unit description *
	 */
	public String getOrganizationalunit_description() {
		return organizationalunit_description;
	}

	/**
	 * Set the organizational unit description *
	 * @param organizationalunit_description the organizational unit description *
	 */
	public void setOrganizationalunit_description(String organizationalunit_description) {
		this.organizationalunit_description = organizationalunit_description;
	}

	/**
	 * Get the organizational unit code *
	 * @return the organizational unit code *
	 */
	public String getOrganizationalunit_code() {
		return organizationalunit_code;
	}

	/**
	 * Set the organizational unit code *
	 * @param organizationalunit_code the organizational unit code *
	 */
	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	/**
	 * Get the application id *
	 * @return the application id *
	 */
	public Long getApplication_id() {
		return application_id;
	}

	/**
	 * Set the application id *
	 * @param application_id the application id *
	 */
	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	/**
	 * Get the application name *
	 * @return the application name *
	 */
	public String getApplication_name() {
		return application_name;
	}

	/**
	 * Set the application name *
	 * @param application_name the application name *
	 */
	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	/**
	 * Get the application description *
	 * @return the application description *
	 */
	public String getApplication_description() {
		return application_description;
	}

	/**
	 * Set the application description *
	 * @param application_description the application description *
	 */
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	/**
	 * Get the functionality type id *
	 * @return the functionality type id *
	 */
	public Long getFunctionalityType_id() {
		return functionalityType_id;
	}

	/**
	 * Set the functionality type id *
	 * @param functionalityType_id the functionality type id *
	 */
	public void setFunctionalityType_id(Long functionalityType_id) {
		this.functionalityType_id = functionalityType_id;
	}

	/**
	 * Get the functionality type name *
	 * @return the functionality type name *
	 */
	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	/**
	 * Set the functionality type name *
	 * @param functionalityType_name the functionality type name *
	 */
	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	/**
	 * Get the functionality type description *
	 * @return the functionality type description *
	 */
	public String getFunctionalityType_description() {
		return functionalityType_description;
	}

	/**
	 * Set the functionality type description *
	 * @param functionalityType_description the functionality type description *
	 */
	public void setFunctionalityType_description(String functionalityType_description) {
		this.functionalityType_description = functionalityType_description;
	}

	/**
	 * Get the entitlement id *
	 * @return the entitlement id *
	 */
	public Long getEntitlement_id() {
		return entitlement_id;
	}

	/**
	 * Set the entitlement id *
	 * @param entitlement_id the entitlement id *
	 */
	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	/**
	 * Get the entitlement type *
	 * @return the entitlement type *
	 */
	public Long getEntitlement_type() {
		return entitlement_type;
	}

	/**
	 * Set the entitlement type *
	 * @param entitlement_type the entitlement type *
	 */
	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}


	/**
	 * Get the entitlement name *
	 * @return the entitlement name *
	 */
	public String getEntitlement_name() {
		return entitlement_name;
	}

	/**
	 * Set the entitlement name *
	 * @param entitlement_name the entitlement name *
	 */
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	/**
	 * Get the entitlement description *
	 * @return the entitlement description *
	 */
	public String getEntitlement_description() {
		return entitlement_description;
	}

	/**
	 * Set the entitlement description *
	 * @param entitlement_description the entitlement description *
	 */
	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}
	/**
	 * Get the sod *
	 * @return the sod *
	 */
	public Long getEntitlement_sod() {
		return entitlement_sod;
	}
	/**
	 * Set the sod *
	 * @param entitlement_sod the sod *
	 */
	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}


	/**
	 * Get the creation date *
	 * @return the creation date *
	 */
	public Date getEntitlement_creationDate() {
		return entitlement_creationDate;
	}
	/**
	 * Set the creation date *
	 * @param entitlement_creationDate *
	 */
	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Get the review state *
	 * @return the review state *
	 */
	public Integer getReviewState() {
		// reviewState and reviewDate are not declared in this class; these accessors read and
		// write the fields inherited from ReviewHistoryBean.
		return reviewState;
	}

	/**
	 * Set the review state *
	 * @param reviewState *
	 */
	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	/**
	 * Get the review date *
	 * @return the review date *
	 */
	public Date getReviewDate() {
		return reviewDate;
	}

	/**
	 * Set the review Date *
	 * @param reviewDate *
	 */
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	/**
	 * Get the entitlement code *
	 * @return the entitlement code *
	 */
	public String getEntitlement_code() {
		return entitlement_code;
	}

	/**
	 * Set the entitlement code *
	 * @param entitlement_code the entitlement code *
	 */
	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	/**
	 * Get the functionality type id *
	 * @return the functionality type id *
	 */
	public Long getEntitlement_functionalityType_id() {
		return entitlement_functionalityType_id;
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
	 * Get the historical entitlement Attribute Based *
	 * @return the historical entitlement Attribute Based *
	 */

	public Long getEntitlement_attributeBased_h() {
		return entitlement_attributeBased_h;
	}

	/**
	 * Set the historical entitlement Attribute Based *
	 * @param entitlement_attributeBased_h *
	 */
	public void setEntitlement_attributeBased_h(Long entitlement_attributeBased_h) {
		this.entitlement_attributeBased_h = entitlement_attributeBased_h;
	}

	/**
	 * Get the historical entitlement Required *
	 * @return the historical entitlement Required *
	 */

	public Long getEntitlement_required_h() {
		return entitlement_required_h;
	}

	/**
	 * Set the historical entitlement Required *
	 * @param entitlement_required_h *
	 */
	public void setEntitlement_required_h(Long entitlement_required_h) {
		this.entitlement_required_h = entitlement_required_h;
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


	/**
	 * Get person service Id *
	 * @return person service Id *
	 */
	public Long getPersonService_id() {
		return personService_id;
	}

	/**
	 * Set person service id *
	 * @param personService_id person service id *
	 */
	public void setPersonService_id(Long personService_id) {
		this.personService_id = personService_id;
	}


	/**
	 * Get person service name*
	 * @return person service name *
	 */
	public String getPersonService_name() {
		return personService_name;
	}

	/**
	 * Set person service name *
	 * @param personService_name person service name *
	 */
	public void setPersonService_name(String personService_name) {
		this.personService_name = personService_name;
	}


	/**
	 * Get person service value*
	 * @return person service value *
	 */
	public String getPersonService_value() {
		return personService_value;
	}

	/**
	 * Set person service value *
	 * @param personService_value person service value *
	 */

	public void setPersonService_value(String personService_value) {
		this.personService_value = personService_value;
	}

	/**
	 * Get person service attribute Id *
	 * @return person service attribute Id *
	 */
	public Long getPersonService_serviceAttributeId() {
		return personService_serviceAttributeId;
	}
	/**
	 * Set person service attribute id *
	 * @param personService_serviceAttributeId person service attribute id *
	 */
	public void setPersonService_serviceAttributeId(Long personService_serviceAttributeId) {
		this.personService_serviceAttributeId = personService_serviceAttributeId;
	}

	/**
	 * Get the right name *
	 * @return the right name *
	 */
	public String getRightName() {
		return rightName;
	}

	/**
	 * Set the right name *
	 * @param rightName the right name  *
	 */
	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	/**
	 * Get the right value Old *
	 * @return the right value Old *
	 */
	public String getRightValueOld() {
		return rightValueOld;
	}

	/**
	 * Set the right value Old *
	 * @param rightValueOld the right value  Old *
	 */
	public void setRightValueOld(String rightValueOld) {
		this.rightValueOld = rightValueOld;
	}

	/**
	 * Get the right value New *
	 * @return the right value New *
	 */
	public String getRightValueNew() {
		return rightValueNew;
	}

	/**
	 * Set the right value New *
	 * @param rightValueNew the right value New *
	 */
	public void setRightValueNew(String rightValueNew) {
		this.rightValueNew = rightValueNew;
	}

	/**
	 * Set the personToReview_umeType by its name *
	 * @param personToReview_umeType the personToReview_umeType name *
	 */
	public void setPersonToReview_umeType(String personToReview_umeType) {
		// Stores the name as given, with no check against UmeType. It must be null or the exact
		// name of a constant, otherwise getPersonToReview_umeType throws when it is read. Because
		// this overload and the UmeType one have the same name, a call with a literal null
		// argument is ambiguous and will not compile unless it is cast to one of the two types.
		this.personToReview_umeType = personToReview_umeType;
	}
}
