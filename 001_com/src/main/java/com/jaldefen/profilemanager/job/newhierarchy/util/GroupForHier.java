package com.jaldefen.profilemanager.job.newhierarchy.util;

import java.io.Serializable;

/**
 * A node of a hierarchical hierarchy carried by a GroupPacket: its code is the path of its tokens
 * joined with "/", its parent the path one level up (null at the top).
 */
public class GroupForHier implements Serializable {

	/**
	 * Kept fixed so that serialized nodes still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = -1529137316823908217L;

	private final String code;

	private final String parent;

	public GroupForHier(String code, String parent) {
		this.code = code;
		this.parent = parent;
	}

	public String getCode() {
		return code;
	}

	public String getParent() {
		return parent;
	}
}
