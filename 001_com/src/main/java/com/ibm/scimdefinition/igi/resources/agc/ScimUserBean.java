/*
 * Extends the SCIM core user with a flat set of profile properties, mapped to JSON by Jackson: the
 * user's own details, plus the organizational unit, person type, master and owner, each inlined as
 * an id with descriptive fields, and password-management data. Many fields carry mutability
 * READ_ONLY through the Attribute annotation. The password is accepted from JSON but never written
 * out. Nulls are left out on output, and unknown input properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.scimdefinition.core.annotations.Attribute;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.utils.AttributeDefinition;
import java.io.Serializable;
import java.util.Date;

/**
 * An IGI user: the SCIM core user with the attributes of the profile manager's user, under the same names.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimUserBean extends ScimUser implements Serializable {

	/**
	 * Kept at 1L; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String surname;
	private String email;
	/**
	 * codfisc, sex and the place and date of birth are stored as given, with no format or value
	 * check in this class.
	 */
	private String codfisc;
	private String sex;
	/**
	 * dateOfBirth and pwdmanagement_expire are java.util.Date, which Jackson writes as epoch
	 * milliseconds unless the mapper is configured otherwise.
	 */
	private Date dateOfBirth;
	private String placeOfBirth;
	private String address;
	private String zipcode;
	private String locality;
	private String country;
	private String nation;
	private String phoneNumber;
	private String register;
	private String attr1;
	private String attr2;
	/**
	 * Of the organizational unit fields, only this id is left without a READ_ONLY mark; its code
	 * and name carry one.
	 */
	private Long organizationalunit_id;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String organizationalunit_code;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String organizationalunit_name;
	/**
	 * As with the unit, persontype_id is unmarked, while persontype_description is marked
	 * READ_ONLY.
	 */
	private Long persontype_id;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String persontype_description;
	/**
	 * state and both master fields are marked READ_ONLY, including master_id. Unlike the unit,
	 * person type and owner, no master field is left unmarked.
	 */
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private Long state;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private Long master_id;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String master_code;
	/**
	 * owner_id is the only unmarked owner field; owner_code, owner_name and owner_surname are
	 * marked READ_ONLY.
	 */
	private Long owner_id;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String owner_code;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String owner_name;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private String owner_surname;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private Long userErc;
	/**
	 * The pwdmanagement_ id and expiry date are both marked READ_ONLY.
	 */
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private Long pwdmanagement_id;
	@Attribute(mutability = AttributeDefinition.Mutability.READ_ONLY)
	private Date pwdmanagement_expire;
	/**
	 * WRITE_ONLY lets Jackson set the password from incoming JSON but keeps it out of serialized
	 * output even when it is non-null. getPassword still returns it to Java callers.
	 */
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String password;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCodfisc() {
		return codfisc;
	}

	public void setCodfisc(String codfisc) {
		this.codfisc = codfisc;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public Long getOrganizationalunit_id() {
		return organizationalunit_id;
	}

	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	public String getOrganizationalunit_code() {
		return organizationalunit_code;
	}

	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	public String getOrganizationalunit_name() {
		return organizationalunit_name;
	}

	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	public Long getPersontype_id() {
		return persontype_id;
	}

	public void setPersontype_id(Long persontype_id) {
		this.persontype_id = persontype_id;
	}

	public String getPersontype_description() {
		return persontype_description;
	}

	public void setPersontype_description(String persontype_description) {
		this.persontype_description = persontype_description;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getMaster_id() {
		return master_id;
	}

	public void setMaster_id(Long master_id) {
		this.master_id = master_id;
	}

	public String getMaster_code() {
		return master_code;
	}

	public void setMaster_code(String master_code) {
		this.master_code = master_code;
	}

	public Long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(Long owner_id) {
		this.owner_id = owner_id;
	}

	public String getOwner_code() {
		return owner_code;
	}

	public void setOwner_code(String owner_code) {
		this.owner_code = owner_code;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getOwner_surname() {
		return owner_surname;
	}

	public void setOwner_surname(String owner_surname) {
		this.owner_surname = owner_surname;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public Long getPwdmanagement_id() {
		return pwdmanagement_id;
	}

	public void setPwdmanagement_id(Long pwdmanagement_id) {
		this.pwdmanagement_id = pwdmanagement_id;
	}

	public Date getPwdmanagement_expire() {
		return pwdmanagement_expire;
	}

	public void setPwdmanagement_expire(Date pwdmanagement_expire) {
		this.pwdmanagement_expire = pwdmanagement_expire;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
