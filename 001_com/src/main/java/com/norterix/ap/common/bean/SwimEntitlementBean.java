/*
 * Extends the profile manager's EntitlementBean with one extra property: a map from entitlements
 * to their lists of service attributes.
 */
package com.norterix.ap.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.Serializable;
import java.util.Map;

/**
 * An entitlement as an access request carries it.
 */
public class SwimEntitlementBean extends EntitlementBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, since no map is created by default, so readers must expect null; lookups in it
	 * go by EntitlementBean's equals and hashCode.
	 */
	private Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap;

	public Map<EntitlementBean, BeanList<ServiceAttributeBean>> getServiceattributeMap() {
		return serviceattributeMap;
	}

	public void setServiceattributeMap(Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap) {
		this.serviceattributeMap = serviceattributeMap;
	}
}
