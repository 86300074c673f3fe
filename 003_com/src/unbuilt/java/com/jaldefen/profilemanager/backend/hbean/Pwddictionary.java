/*
 * Holds a named string value with a description tied to a Pwdcfg, shaped like Pwdcfgcnt: the short
 * constructor sets id, pwdcfg and name, and the long one also fills value, description and the
 * inherited lastModUser, lastModTime and state fields.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class Pwddictionary extends Bean implements Serializable {

	private Pwdcfg pwdcfg;
	private String name;
	private String value;
	private String description;

	public Pwddictionary() {
	}

	public Pwddictionary(long id, Pwdcfg pwdcfg, String name) {
		this.id = id;
		this.pwdcfg = pwdcfg;
		this.name = name;
	}

	/**
	 * Here state comes last, after lastModTime, so argument lists written for the Pwdcfgcnt
	 * constructor do not match this order.
	 */
	public Pwddictionary(long id, Pwdcfg pwdcfg, String name, String value,
			String description, String lastModUser, Date lastModTime,
			Long state) {
		this.id = id;
		this.pwdcfg = pwdcfg;
		this.name = name;
		this.value = value;
		this.description = description;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
		this.state = state;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns null for any id below 1, otherwise the id boxed as a Long.
	 */
	public Serializable getKey() {
		return (id < 1 ? null : Long.valueOf(id));
	}	
}
