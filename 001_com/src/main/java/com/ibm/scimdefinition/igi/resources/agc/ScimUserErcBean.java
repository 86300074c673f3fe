/*
 * Collects a user's extension attributes into a list that starts empty and grows only through
 * addAttribute, since no setter replaces it. It carries no Jackson annotations, so null and
 * unknown properties follow the mapper's defaults.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extension attributes (ERC) of a user that hold a value.
 */
public class ScimUserErcBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ScimUserErcAttributes> attributes = new ArrayList<ScimUserErcAttributes>();

	/**
	 * Returns the live list, which is never null; changes a caller makes to it alter this bean.
	 */
	public List<ScimUserErcAttributes> getAttributes() {
		return attributes;
	}

	/**
	 * Appends at the end, keeping insertion order, with no check for duplicates or null.
	 */
	public void addAttribute(ScimUserErcAttributes attribute) {
		attributes.add(attribute);
	}

	/** One extension attribute: its name, key name and value. */
	public class ScimUserErcAttributes implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;
		private final String keyName;
		private final Object value;

		/**
		 * As a non-static inner class, an instance is created through an existing bean, for
		 * example bean.new ScimUserErcAttributes(name, keyName, value). Its three final fields
		 * never change afterwards.
		 */
		public ScimUserErcAttributes(String name, String keyName, Object value) {
			this.name = name;
			this.keyName = keyName;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getKeyName() {
			return keyName;
		}

		public Object getValue() {
			return value;
		}
	}
}
