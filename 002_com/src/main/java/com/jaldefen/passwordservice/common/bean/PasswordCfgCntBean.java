/*
 * Extends PropertyBean with the id and name of a password configuration, each null until set. Both
 * fields are public, so code can read or write them directly as well as through the getters and
 * setters, which only copy the value in or out.
 */
package com.jaldefen.passwordservice.common.bean;

import com.jaldefen.profilemanager.common.bean.PropertyBean;

public class PasswordCfgCntBean extends PropertyBean {
	private static final long serialVersionUID = -1129968539742041168L;
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public Long passwordCfg_id = null;
	public String passwordCfg_name = null;

	/**
	 * @return the id
	 */
	public Long getPasswordCfg_id() {
		return this.passwordCfg_id;
	}

	/**
	 * @param passwordCfg_id
	 *            to set
	 */
	public void setPasswordCfg_id(Long passwordCfg_id) {
		// Accepts null, which puts the id back to its initial state.
		this.passwordCfg_id = passwordCfg_id;
	}

	/**
	 * @return the name
	 */
	public String getPasswordCfg_name() {
		return this.passwordCfg_name;
	}

	/**
	 * @param passwordCfg_name
	 *            to set
	 */
	public void setPasswordCfg_name(String passwordCfg_name) {
		this.passwordCfg_name = passwordCfg_name;
	}
}
