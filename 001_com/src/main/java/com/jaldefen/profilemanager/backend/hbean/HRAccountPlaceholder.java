package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Persistent link between a placeholder string and two numeric keys, pwdCfgAttrKey and pwdCfg; no
 * equals, hashCode or getKey override appears here.
 */
public class HRAccountPlaceholder extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";

	private static final long serialVersionUID = -7745239483017382373L;
	private String placeholder;
	/**
	 * Kept as plain ids, so no associated entity is loaded through this record.
	 */
	private Long pwdCfgAttrKey;
	private Long pwdCfg;

	/**
	 * @return the placeholder
	 */
	public String getPlaceholder() {
		return placeholder;
	}
	
	/**
	 * @param placeholder the placeholder to set
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	
	/**
	 * @return the pwdCfgAttrKey
	 */
	public Long getPwdCfgAttrKey() {
		return pwdCfgAttrKey;
	}

	/**
	 * @param pwdCfgAttrKey the pwdCfgAttrKey to set
	 */
	public void setPwdCfgAttrKey(Long pwdCfgAttrKey) {
		this.pwdCfgAttrKey = pwdCfgAttrKey;
	}

	/**
	 * @return the pwdCfg
	 */
	public Long getPwdCfg() {
		return pwdCfg;
	}

	/**
	 * @param pwdCfg the pwdCfg to set
	 */
	public void setPwdCfg(Long pwdCfg) {
		this.pwdCfg = pwdCfg;
	}
}
