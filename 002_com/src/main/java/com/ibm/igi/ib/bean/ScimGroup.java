/*
 * Holds a SCIM group only as a map from attribute name to its set of text values.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class ScimGroup extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setAttributes is called; the setter keeps the caller's map itself, not a copy.
	 */
	private Map<String, Set<String>> attributes;

	public Map<String, Set<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Set<String>> attributes) {
		this.attributes = attributes;
	}
}
