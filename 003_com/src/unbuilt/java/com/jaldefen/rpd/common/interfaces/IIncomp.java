package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;

import common.errorhandling.PMSecurityException;

/**
 * Searches that can take incompatibility into account; each call is paged and identifies its
 * caller by session and role.
 */
public interface IIncomp {
	/**
	 * Return the list of users as suiting the provided user bean and the other paramaters
	 * @param user the UserBean object with all the parameters to be used for the matching search
	 * @param orgunit the OrgUnitBean to be used for the search
	 * @param environment the EnvironmentBean to be used
	 * @param checkIncomp boolean to decide if the invoked search will be performed on static or dynamic entites
	 * @param paging the page to be displayed.
	 * @param sessionId when this method is invoked with the logged client userid 
	 * @param role when this method is invoked with the relvant client role
	 * @return a BeanList of users containing the results of the search
	 * @throws PMSecurityException thrown to forward server side exceptions to the client side.
	 *
	 */
	public BeanList<UserBean> findUser(UserBean user, OrgUnitBean orgunit, EnvironmentBean environment, boolean checkIncomp, Paging paging, String sessionId, String role) throws PMSecurityException;
	
	/**
	 * Return the list of jobroles as suiting the provided jobrole bean and the other paramaters
	 * @param jobrole the JobRoleBean object with all the parameters to be used for the matching search
	 * @param app the ApplicationBean to be used
	 * @param environment the EnvironmentBean to be used
	 * @param paging the page to be displayed.
	 * @param sessionId when this method is invoked with the logged client userid 
	 * @param role when this method is invoked with the relvant client role
	 * @return a BeanList of jobroles containing the results of the search
	 * @throws PMSecurityException thrown to forward server side exceptions to the client side.
	 *
	 */
	public BeanList<JobRoleBean> findJobRole(JobRoleBean jobrole, ApplicationBean app, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
	
	 /**
	  * Ritorna la lista di tec roles che hanno relazioni
	  * di incompatibilita' con qualsiasi entita'
	  * 
	* @param itrole ITRoleBean
	* @param environment EnvironmentBean
	* @param paging Paging
	* @param sessionId String
	* @param role String
	* @return BeanList<ITRoleBean>
	 * @throws PMSecurityException
	  */
	public BeanList<ITRoleBean> findITRole(ITRoleBean itrole, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
	
	/**
	 * Returns the profiles matching the filter in the environment, a page at a time.
	 */
	public BeanList<ProfileBean> findProfile(ProfileBean profile, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;

}
