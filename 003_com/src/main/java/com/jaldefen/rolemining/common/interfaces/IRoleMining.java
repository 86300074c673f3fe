/*
 * Declares the one role-mining operation, adding an entitlement to a user for a token and realm.
 */
package com.jaldefen.rolemining.common.interfaces;

import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IRoleMining{
	
	/**
	 * Adds a role to a user.
	 */	
	
	public void addRoleToUser(EntitlementBean eBean, String token, String realm) throws BackendException;
	
	
	
}
