package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;

/**
 * Compares a source environment with a target one; the count methods return maps from a key to
 * dashboard rows, and the detail methods return paged bean lists.
 */
public interface ICompareEnvironment{
	

	/**
	 * Return the number of difference between 2 environments for a orgutint (include children)
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param orgUnit OrgUnitBean
	 * @param rec boolean
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return
	 * @throws PMSecurityException
	 */
	public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompUser(EnvironmentBean source, EnvironmentBean target, OrgUnitBean orgUnit, boolean rec,
			String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the number of difference between 2 environments for a jobrole
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return
	 * @throws PMSecurityException
	 */
	public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompRole(EnvironmentBean source, EnvironmentBean target, String sessionId, String sessionLanguage) throws PMSecurityException;

	/**
	 * Return the number of difference between 2 environments for a task
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return
	 * @throws PMSecurityException
	 */
	public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompTask(EnvironmentBean source, EnvironmentBean target,  String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the number of difference between 2 environments for a profile
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return
	 * @throws PMSecurityException
	 */
	public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompProfile(EnvironmentBean source, EnvironmentBean target, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the difference between the given users in source and target 
	 * @param user a partial UserBean
	 * @param orgUnit OrgUnitBean
	 * @param rec boolean
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param paging Paging
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return A BeanList of UserBean
	 * @throws PMSecurityException
	 */
	public BeanList<UserBean> getCompareUser(UserBean user, OrgUnitBean orgUnit, boolean  rec, EnvironmentBean source,  EnvironmentBean target, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the difference between the given jobroles in source and target 
	 * @param jobRole a partial JobRoleBean
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param paging Paging
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return A BeanList of JobRoleBean
	 * @throws PMSecurityException
	 */
	public BeanList<JobRoleBean> getCompareJobRole(JobRoleBean jobRole, EnvironmentBean source, EnvironmentBean target, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the difference between the given itroles in source and target 
	 * @param itRole a partial ITRoleBean
	 * @param source EnvironmentBean
	 * @param target EnvironmentBean
	 * @param paging  Paging
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return A BeanList of ITRoleBean
	 * @throws PMSecurityException
	 */
	public BeanList<ITRoleBean> getCompareItRole(ITRoleBean itRole,  EnvironmentBean source,  EnvironmentBean target, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Return the difference between the given profiles in source and target 
	 * @param profile a partial ProfileBean
	 * @param source
	 * @param target
	 * @param paging Paging
	 * @param sessionId String
	 * @param sessionLanguage String
	 * @return A BeanList of ProfileBean
	 * @throws PMSecurityException
	 */
	public BeanList<ProfileBean> getCompareProfile(ProfileBean profile, EnvironmentBean source, EnvironmentBean target, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
}
