/*
 * Holds an account configuration as a Serializable, Jackson-mapped bean. The linked password
 * policy is inlined through its pwdPolicy_ id, name and isPwdSync fields. Nulls are left out on
 * output, and unknown input properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * An account configuration (password configuration).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimPwdCfgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String attr1;
	private Long pwdPolicy_id;
	private String pwdPolicy_name;
	/**
	 * The policy's isPwdSync is a Long, while sync on this configuration is a String. The two are
	 * held independently, and neither is derived from the other here.
	 */
	private Long pwdPolicy_isPwdSync;
	private String sync;
	/**
	 * userAccountCardinality is a Long kept as given; null means it was not supplied.
	 */
	private Long userAccountCardinality;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public Long getPwdPolicy_id() {
		return pwdPolicy_id;
	}

	public void setPwdPolicy_id(Long pwdPolicy_id) {
		this.pwdPolicy_id = pwdPolicy_id;
	}

	public String getPwdPolicy_name() {
		return pwdPolicy_name;
	}

	public void setPwdPolicy_name(String pwdPolicy_name) {
		this.pwdPolicy_name = pwdPolicy_name;
	}

	public Long getPwdPolicy_isPwdSync() {
		return pwdPolicy_isPwdSync;
	}

	public void setPwdPolicy_isPwdSync(Long pwdPolicy_isPwdSync) {
		this.pwdPolicy_isPwdSync = pwdPolicy_isPwdSync;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public Long getUserAccountCardinality() {
		return userAccountCardinality;
	}

	public void setUserAccountCardinality(Long userAccountCardinality) {
		this.userAccountCardinality = userAccountCardinality;
	}
}
