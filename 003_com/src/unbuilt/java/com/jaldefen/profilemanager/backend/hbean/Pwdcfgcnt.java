/*
 * Holds one named string value with a description, tied to a Pwdcfg, plus the state, lastModUser
 * and lastModTime fields inherited from Bean. Both constructors set the inherited id, pwdcfg and
 * name; only the long one also fills value, state, description and the inherited fields, which
 * otherwise stay unset until a setter runs.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class Pwdcfgcnt extends Bean implements Serializable {

	private Pwdcfg pwdcfg;
	private String name;
	private String value;
	private String description;

	public Pwdcfgcnt() {
	}

	public Pwdcfgcnt(long id, Pwdcfg pwdcfg, String name) {
		this.id = id;
		this.pwdcfg = pwdcfg;
		this.name = name;
	}

	/**
	 * The argument order puts state between value and description, unlike Pwddictionary, where
	 * state comes last.
	 */
	public Pwdcfgcnt(long id, Pwdcfg pwdcfg, String name, String value,
			Long state, String description, String lastModUser, Date lastModTime) {
		this.id = id;
		this.pwdcfg = pwdcfg;
		this.name = name;
		this.value = value;
		this.state = state;
		this.description = description;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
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
	 * Ids of 0 or less give null; id 9 is boxed and returned as Long 9.
	 */
	public Serializable getKey() {
		return (id < 1 ? null : Long.valueOf(id));
	}	
	
}
