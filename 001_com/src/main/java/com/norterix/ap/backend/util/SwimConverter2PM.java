/*
 * Converts a list of profile-manager EntitlementBeans into access-request SwimEntitlementBeans in
 * the same order, with one new bean per input bean.
 */
package com.norterix.ap.backend.util;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.norterix.ap.common.bean.SwimEntitlementBean;

/**
 * Turns the profile manager's entitlements into the entitlements of an access request.
 */
public class SwimConverter2PM {

	public BeanList<SwimEntitlementBean> listPM2Swim(BeanList<EntitlementBean> list) {
		BeanList<SwimEntitlementBean> result = new BeanList<SwimEntitlementBean>();
		// A null input gives an empty list rather than null, so callers can iterate the result
		// without a check.
		if (list == null)
			return result;
		for (EntitlementBean e : list) {
			SwimEntitlementBean s = new SwimEntitlementBean();
			// The new bean starts empty, so its fields hold only what copyClass copies from e.
			ConverterTester.copyClass(e, s);
			result.add(s);
		}
		return result;
	}
}
