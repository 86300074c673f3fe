/*
 * Holds one account as a flat, Serializable, Jackson-mapped bean. Related records are inlined as
 * prefixed fields: pwdcfg_ for the account configuration and person_ for the linked person, each
 * an id plus descriptive values. Every property is a wrapper or reference type, so anything not
 * supplied stays null and is left out of JSON output, and unknown input properties are ignored.
 * Each method only reads or replaces one field.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.Date;

/**
 * An account of a user on a target, under the names of the profile manager's account.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimAccountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String password;
	private String name;
	private String surname;
	private String email;
	private String dn;
	private String displayName;
	/**
	 * state, disabled, isDefault and forceChangePwd are Long numbers rather than booleans. The
	 * bean keeps whatever number it is given, and null means the value was not supplied.
	 */
	private Long state;
	private Long disabled;
	private Long isDefault;
	private Long forceChangePwd;
	/**
	 * No format annotation is set on these Date fields, so Jackson writes them as epoch
	 * milliseconds unless the mapper in use is configured otherwise.
	 */
	private Date expire;
	private Date lastlogin;
	private Date lastChangePwd;
	/**
	 * The JSON property names keep the underscore, as in pwdcfg_id and pwdcfg_name, because
	 * Jackson takes them from accessors such as getPwdcfg_id.
	 */
	private Long pwdcfg_id;
	private String pwdcfg_name;
	/**
	 * The person_ fields copy the linked person's id, code, name and surname onto the account.
	 * This class does nothing to keep them in step with that person.
	 */
	private Long person_id;
	private String person_code;
	private String person_name;
	private String person_surname;
	/**
	 * attr1 to attr5 are free string slots passed through unchanged; this class gives them no
	 * fixed meaning.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getDisabled() {
		return disabled;
	}

	public void setDisabled(Long disabled) {
		this.disabled = disabled;
	}

	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault = isDefault;
	}

	public Long getForceChangePwd() {
		return forceChangePwd;
	}

	public void setForceChangePwd(Long forceChangePwd) {
		this.forceChangePwd = forceChangePwd;
	}

	public Date getExpire() {
		return expire;
	}

	public void setExpire(Date expire) {
		this.expire = expire;
	}

	public Date getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(Date lastlogin) {
		this.lastlogin = lastlogin;
	}

	public Date getLastChangePwd() {
		return lastChangePwd;
	}

	public void setLastChangePwd(Date lastChangePwd) {
		this.lastChangePwd = lastChangePwd;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPerson_surname() {
		return person_surname;
	}

	public void setPerson_surname(String person_surname) {
		this.person_surname = person_surname;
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

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}
}
