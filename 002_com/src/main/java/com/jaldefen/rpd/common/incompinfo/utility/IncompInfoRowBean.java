/*
 * Holds the five names of one conflict row as produced by IncompInfoIterable.next: the domain, the
 * two conflicting entitlements and the two activities they come from. It is a plain mutable holder
 * with getters and setters, and toString prints the fields in bracketed form.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

public class IncompInfoRowBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";

	/**
	 * Each field holds only a name string, not the underlying object.
	 */
	private String domain;
	private String entitlement;
	private String entitlementIncomp;
	private String activity;
	private String activityIncomp;
	
	/**
	 * The parameter order is domain, entitlement, entitlementIncomp, activity, activityIncomp,
	 * which differs from the order toString prints.
	 */
	public IncompInfoRowBean(String domain, String entitlement,
			String entitlementIncomp, String activity, String activityIncomp) {
		this.activity = activity;
		this.activityIncomp = activityIncomp;
		this.domain = domain;
		this.entitlement = entitlement;
		this.entitlementIncomp = entitlementIncomp;

	}
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(String entitlement) {
		this.entitlement = entitlement;
	}

	public String getEntitlementIncomp() {
		return entitlementIncomp;
	}

	public void setEntitlementIncomp(String entitlementIncomp) {
		this.entitlementIncomp = entitlementIncomp;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getActivityIncomp() {
		return activityIncomp;
	}

	public void setActivityIncomp(String activityIncomp) {
		this.activityIncomp = activityIncomp;
	}

	/**
	 * Example: a row built as ("D","E1","E2","A1","A2") prints [D][A1][E1][E2][A2], with each
	 * activity placed next to the entitlement from its own side.
	 */
	public String toString() {
		return "[" + this.domain + "][" + this.activity + "]["
				+ this.entitlement + "][" + this.entitlementIncomp + "]["
				+ this.activityIncomp + "]";
	}
}
