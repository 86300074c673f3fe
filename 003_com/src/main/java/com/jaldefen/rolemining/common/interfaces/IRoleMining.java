package com.jaldefen.rolemining.common.interfaces;

import com.jaldefen.profilemanager.common.bean.JobRoleBean;

import common.errorhandling.PMSecurityException;

/**
 * Role mining operations, exposed through both the EJB local and remote views.
 */
public interface IRoleMining{
	
	/**
	 * Adds a role to a user.
	 */	
	
	public void addRoleToUser(JobRoleBean jRolesBL, String familyName, String code_scope) throws PMSecurityException;
	
	
	
}
