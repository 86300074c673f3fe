package com.norterix.certification.common.enumeration;

/**
 * The two views of a campaign's review page; the name is what an attestation view row stores in
 * view_name.
 */
public enum ViewType {

	USER_VIEW        ("USER_VIEW"),
	ENTITLEMENT_VIEW ("ENTITLEMENT_VIEW");

	/**
	 * Each name equals its constant's name(), so valueOf(getName()) returns the same constant.
	 */
	private String name;

	private ViewType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
