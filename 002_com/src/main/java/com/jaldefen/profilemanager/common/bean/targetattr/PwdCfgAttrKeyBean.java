/*
 * Describes a configuration attribute key through an id, a name, a default value, attr2 and
 * keepAlign, each with a getter and a setter.
 */
package com.jaldefen.profilemanager.common.bean.targetattr;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PwdCfgAttrKeyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr2;
	private String defaultValue;
	private Long id;
	private String name;
	/**
	 * A Long, not a Boolean; the class gives no meaning to its values.
	 */
	private Long keepAlign;

	public PwdCfgAttrKeyBean() {
	}

	/**
	 * Sets only the id and leaves every other field null, just as the no-argument constructor
	 * leaves all of them null.
	 */
	public PwdCfgAttrKeyBean(Long id) {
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getKeepAlign() {
		return keepAlign;
	}

	public void setKeepAlign(Long keepAlign) {
		this.keepAlign = keepAlign;
	}
}
