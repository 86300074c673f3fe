package com.jaldefen.profilemanager.backend.hbean.targetattr;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import java.io.Serializable;

/**
 * Value of an account configuration attribute for an account.
 */
public class PwdManagementAttrVal extends Bean implements Serializable {

	private static final long serialVersionUID = 760753424198932713L;

	private PwdCfgAttrKey pwdCfgAttrKey;
	private Pwdmanagement pwdManagement;
	private String value;

	public PwdManagementAttrVal() {
	}

	public PwdCfgAttrKey getPwdCfgAttrKey() {
		return pwdCfgAttrKey;
	}

	public void setPwdCfgAttrKey(PwdCfgAttrKey pwdCfgAttrKey) {
		this.pwdCfgAttrKey = pwdCfgAttrKey;
	}

	public Pwdmanagement getPwdManagement() {
		return pwdManagement;
	}

	public void setPwdManagement(Pwdmanagement pwdManagement) {
		this.pwdManagement = pwdManagement;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
