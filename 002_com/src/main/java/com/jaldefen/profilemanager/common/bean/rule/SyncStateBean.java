/*
 * Groups one profile entitlement with four lists of entitlements: compatible ones, compatile
 * delegate ones, sync delegate ones and sync ones. The profile can be read and set, but the four
 * lists can only be set here. Each setter stores the list reference it is given in place of the
 * previous one, so later changes to that list object show through this bean.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.Serializable;

public class SyncStateBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A single EntitlementBean, unlike the four BeanList fields below it.
	 */
	private EntitlementBean profile;
	private BeanList<EntitlementBean> compatibleEntitlements;
	private BeanList<EntitlementBean> compatileDelegateEntitlements;
	private BeanList<EntitlementBean> syncDelegateEntitlements;
	private BeanList<EntitlementBean> syncEntitlements;

	public EntitlementBean getProfile() {
		return profile;
	}

	public void setProfile(EntitlementBean profile) {
		this.profile = profile;
	}

	public void setCompatibleEntitlements(BeanList<EntitlementBean> compatibleEntitlements) {
		this.compatibleEntitlements = compatibleEntitlements;
	}

	public void setCompatileDelegateEntitlements(BeanList<EntitlementBean> compatileDelegateEntitlements) {
		this.compatileDelegateEntitlements = compatileDelegateEntitlements;
	}

	public void setSyncDelegateEntitlements(BeanList<EntitlementBean> syncDelegateEntitlements) {
		this.syncDelegateEntitlements = syncDelegateEntitlements;
	}

	public void setSyncEntitlements(BeanList<EntitlementBean> syncEntitlements) {
		this.syncEntitlements = syncEntitlements;
	}
}
