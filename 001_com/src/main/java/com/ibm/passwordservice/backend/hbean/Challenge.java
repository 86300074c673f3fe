package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import java.io.Serializable;

/**
 * Challenge question of an account configuration: its text is the localized message of its
 * localization code; status 1 active, 0 inactive.
 */
public class Challenge extends Bean implements Serializable {

	private static final long serialVersionUID = -7031532394712860385L;

	private Pwdcfg pwdcfg;
	private String localizationCode;
	private Long status;

	public Challenge() {
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(String localizationCode) {
		this.localizationCode = localizationCode;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
}
