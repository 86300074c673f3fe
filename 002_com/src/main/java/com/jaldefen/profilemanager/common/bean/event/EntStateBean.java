package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * This JavaBean holds the master and child entitlements, together with their
 * applications, involved in a state change.
 */
public class EntStateBean extends AbstractBean {

	/**
	 * The notice is a public constant, so it stays readable at runtime from the class itself
	 * rather than living only in the source text.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final long serialVersionUID = 8134823452578478301L;

	// Master entitlement
	private EntitlementBean master;
	
	// Child entitlement (profile)
	private EntitlementBean child;
	
	// Master Application
	private ApplicationBean masterApplication;	
	
	// Child Application
	private ApplicationBean childApplication;

	/**
	 * @return the master
	 */
	public EntitlementBean getMaster() {
		return master;
	}

	/**
	 * @param role the master to set
	 */
	public void setMaster(EntitlementBean role) {
		// The setter stores the caller's bean as given, so later edits to that bean show through
		// this holder too.
		this.master = role;
	}

	/**
	 * @return the profile
	 */
	public EntitlementBean getProfile() {
		return child;
	}

	/**
	 * @param profile the profile to set
	 */
	public void setProfile(EntitlementBean profile) {
		this.child = profile;
	}

	/**
	 * @return the application
	 */
	public ApplicationBean getApplication() {
		// This getter and its setter act on the master application field, although their names
		// carry no master prefix.
		return masterApplication;
	}

	/**
	 * @param application the application to set
	 */
	public void setApplication(ApplicationBean application) {
		this.masterApplication = application;
	}

	/**
	 * @return the childApplication
	 */
	public ApplicationBean getChildApplication() {
		return childApplication;
	}

	/**
	 * @param childApplication the childApplication to set
	 */
	public void setChildApplication(ApplicationBean childApplication) {
		this.childApplication = childApplication;
	}
	
	/**
	 * True only when a master entitlement is set and carries an id of 1 or more; a bean that is
	 * set but has no id yet counts as absent.
	 */
	public boolean existsMaster() {
		return this.existsEnt(master);
	}
	
	/**
	 * Checks the child entitlement held under the profile accessors by the same rule as the
	 * master, so an unsaved profile reads as absent.
	 */
	public boolean existsProfile() {
		return this.existsEnt(child);
	}

	// An entitlement exists only if it has an id of at least 1
	private boolean existsEnt(EntitlementBean eBean) {
		if (eBean == null)
			return false;
		
		// A null id is tested first, because comparing a null Long with 1 would unbox it and throw
		// NullPointerException; an id of 0 or below also fails.
		if (eBean.getId() == null || eBean.getId() < 1)
			return false;
		
		return true;
	}
}
