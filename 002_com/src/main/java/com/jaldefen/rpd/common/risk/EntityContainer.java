package com.jaldefen.rpd.common.risk;

import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A role that gives an activity, with the permissions (profiles) through which it does.
 */
public class EntityContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntitlementBean jrBean;
	/**
	 * Profiles are kept in the order they are added, duplicates included. The list starts empty
	 * and has no setter.
	 */
	private List<EntitlementBean> profiles = new ArrayList<EntitlementBean>();

	public EntitlementBean getJrBean() {
		return jrBean;
	}

	public void setJrBean(EntitlementBean jrBean) {
		this.jrBean = jrBean;
	}

	public void addProfile(EntitlementBean profile) {
		profiles.add(profile);
	}

}
