/*
 * Holds a target as a Serializable, Jackson-mapped bean with its name, value and linked account
 * configuration. Nulls are left out on output, and unknown input properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * A target: the system that accounts live on.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimTargetBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String value;
	/**
	 * The field is pwdcfg_id in Java, but its JSON property is accountcfg_id for both reading and
	 * writing. Jackson joins this annotated field with getPwdcfg_id and setPwdcfg_id, which share
	 * its implicit name. pwdcfg_name keeps its own name.
	 */
	@JsonProperty("accountcfg_id")
	private Long pwdcfg_id;
	private String pwdcfg_name;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
}
