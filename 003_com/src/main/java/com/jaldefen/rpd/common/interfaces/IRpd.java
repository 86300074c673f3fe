/*
 * Declares the conflict checks of the Rpd EJB interface. Each check returns an IncompInfo and
 * takes an EnvironmentBean, a token and a realm, and may throw PMSecurityException or
 * BackendException. The checks on a single org unit, user, job role or IT role come in pairs: one
 * takes only the item, and its WillBe partner also takes a list of the items below it. The last
 * three methods check a whole list of job roles, IT roles or profiles at once.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

import common.errorhandling.PMSecurityException;
import com.jaldefen.toolkit.common.BackendException;

/**
 * @ejb.interface name="Rpd"
 */
public interface IRpd {
	
	// ***
	// Conflitti diretti
	// ***
	
	public IncompInfo checkOUIs(OrgUnitBean orgUnitPar,EnvironmentBean environmentPar,
			String token,String realm) throws PMSecurityException, BackendException;

	/**
	 * Unlike checkOUIs, this also takes a list of job roles to weigh together with the org unit.
	 */
	public IncompInfo checkOUWillBe(OrgUnitBean orgUnitPar,BeanList<JobRoleBean> jobRolesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	public IncompInfo checkUserIs(UserBean user,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	/**
	 * Takes the same kind of job role list as checkOUWillBe, but for a user instead of an org
	 * unit.
	 */
	public IncompInfo checkUserWillBe(UserBean user,BeanList<JobRoleBean> jobRolesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	public IncompInfo checkJobRoleIs(JobRoleBean jobRolePar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	/**
	 * The extra list here holds IT roles, one level below the job role passed in.
	 */
	public IncompInfo checkJobRoleWillBe(JobRoleBean jobRolePar,BeanList<ITRoleBean> itRolesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	public IncompInfo checkITRoleIs(ITRoleBean itRolePar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	/**
	 * The extra list here holds profiles, which have no single-item check of their own.
	 */
	public IncompInfo checkITRoleWillBe(ITRoleBean itRolePar,BeanList<ProfileBean> profilesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;

	// ***
	// Conflitti Complessivi
	// ***
	
	public IncompInfo checkJobRolesIncompInfo(BeanList<JobRoleBean> jobRolesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;
	

	/**
	 * Like checkJobRolesIncompInfo, this takes only the list and the environment, with no owning
	 * user or role.
	 */
	public IncompInfo checkItRolesIncompInfo(BeanList<ITRoleBean> itRolesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException;
	
	public IncompInfo checkProfilesIncompInfo(BeanList<ProfileBean> profilesPar,EnvironmentBean environmentPar,
			String token, String realm) throws PMSecurityException, BackendException; 

	
	
}
