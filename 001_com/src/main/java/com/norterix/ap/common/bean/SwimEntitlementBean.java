package com.norterix.ap.common.bean;

import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.Serializable;

/**
 * An entitlement as an access request carries it.
 */
public class SwimEntitlementBean extends EntitlementBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
