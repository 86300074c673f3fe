package com.jaldefen.profilemanager.backend.hbean.targetattr;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import java.io.Serializable;

/**
 * Attribute key of an account configuration, with its position and default.
 */
public class PwdCfgAttrKey extends Bean implements Serializable {

	private static final long serialVersionUID = 2360873493676527377L;

	private String attr2;
	private String defaultValue;
	private Long keepAlign;
	private String name;
	private Long position;
	private Pwdcfg pwdCfg;
	private String uiRendering;

	public PwdCfgAttrKey() {
	}

	public PwdCfgAttrKey(Long id) {
		this.id = id;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getKeepAlign() {
		return keepAlign;
	}

	public void setKeepAlign(Long keepAlign) {
		this.keepAlign = keepAlign;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Pwdcfg getPwdCfg() {
		return pwdCfg;
	}

	public void setPwdCfg(Pwdcfg pwdCfg) {
		this.pwdCfg = pwdCfg;
	}

	public String getUiRendering() {
		return uiRendering;
	}

	public void setUiRendering(String uiRendering) {
		this.uiRendering = uiRendering;
	}
}
