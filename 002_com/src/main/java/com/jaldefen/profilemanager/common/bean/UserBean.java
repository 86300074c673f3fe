package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.io.Serializable;
import java.util.Date;

public class UserBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String code;
	private String codfisc;
	private String country;
	private Date dateOfBirth;
	private String email;
	private String genericFilter;
	private Long id;
	private Integer incompEnvDiff;
	private Boolean incompHigh;
	private Boolean incompLow;
	private Boolean incompMedium;
	private String locality;
	private String master_code;
	private Long master_id;
	private String name;
	private String nation;
	private String organizationalunit_code;
	private Long organizationalunit_id;
	private String organizationalunit_name;
	private String owner_code;
	private Long owner_id;
	private String owner_name;
	private String owner_surname;
	private String password;
	private String phoneNumber;
	private String placeOfBirth;
	private Long pwdmanagement_disabled;
	private String register;
	private Long remediated;
	private String sex;
	private String showProgressBar;
	private Long state;
	private String surname;
	private UmeType umeType = UmeType.NONE;
	private Long userErc;
	private String zipcode;
	private String attr1;
	private String attr2;
	private Long hierarchy_id;
	private String hierarchy_name;
	private Boolean isOwner;
	private Long overRemediated;
	private String owner_email;
	private String persontype_description;
	private Long persontype_id;
	private Date pwdmanagement_expire;
	private Long pwdmanagement_id;
	private Long underRemediated;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodfisc() {
		return codfisc;
	}

	public void setCodfisc(String codfisc) {
		this.codfisc = codfisc;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGenericFilter() {
		return genericFilter;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getIncompEnvDiff() {
		return incompEnvDiff;
	}

	public void setIncompEnvDiff(Integer incompEnvDiff) {
		this.incompEnvDiff = incompEnvDiff;
	}

	public Boolean getIncompHigh() {
		return incompHigh;
	}

	public void setIncompHigh(Boolean incompHigh) {
		this.incompHigh = incompHigh;
	}

	public Boolean getIncompLow() {
		return incompLow;
	}

	public void setIncompLow(Boolean incompLow) {
		this.incompLow = incompLow;
	}

	public Boolean getIncompMedium() {
		return incompMedium;
	}

	public void setIncompMedium(Boolean incompMedium) {
		this.incompMedium = incompMedium;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getMaster_code() {
		return master_code;
	}

	public void setMaster_code(String master_code) {
		this.master_code = master_code;
	}

	public Long getMaster_id() {
		return master_id;
	}

	public void setMaster_id(Long master_id) {
		this.master_id = master_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getOrganizationalunit_code() {
		return organizationalunit_code;
	}

	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	public Long getOrganizationalunit_id() {
		return organizationalunit_id;
	}

	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	public String getOrganizationalunit_name() {
		return organizationalunit_name;
	}

	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	public String getOwner_code() {
		return owner_code;
	}

	public void setOwner_code(String owner_code) {
		this.owner_code = owner_code;
	}

	public Long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(Long owner_id) {
		this.owner_id = owner_id;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public Long getPwdmanagement_disabled() {
		return pwdmanagement_disabled;
	}

	public void setPwdmanagement_disabled(Long pwdmanagement_disabled) {
		this.pwdmanagement_disabled = pwdmanagement_disabled;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public Long getRemediated() {
		return remediated;
	}

	public void setRemediated(Long remediated) {
		this.remediated = remediated;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getShowProgressBar() {
		return showProgressBar;
	}

	public void setShowProgressBar(String showProgressBar) {
		this.showProgressBar = showProgressBar;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public UmeType getUmeType() {
		return umeType;
	}

	public void setUmeType(UmeType umeType) {
		this.umeType = umeType;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public void setIsOwner(Boolean isOwner) {
		this.isOwner = isOwner;
	}

	public void setOverRemediated(Long overRemediated) {
		this.overRemediated = overRemediated;
	}

	public void setOwner_email(String owner_email) {
		this.owner_email = owner_email;
	}

	public void setPersontype_description(String persontype_description) {
		this.persontype_description = persontype_description;
	}

	public void setPersontype_id(Long persontype_id) {
		this.persontype_id = persontype_id;
	}

	public void setPwdmanagement_expire(Date pwdmanagement_expire) {
		this.pwdmanagement_expire = pwdmanagement_expire;
	}

	public void setPwdmanagement_id(Long pwdmanagement_id) {
		this.pwdmanagement_id = pwdmanagement_id;
	}

	public void setUnderRemediated(Long underRemediated) {
		this.underRemediated = underRemediated;
	}
}
