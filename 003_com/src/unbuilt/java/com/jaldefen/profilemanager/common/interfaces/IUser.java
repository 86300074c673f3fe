/*
 * Declares the user operations: create, update, delete and search users, and attach or detach job
 * roles, delegations, representations, resources, services (direct and pending), remediations and
 * applications. Every method may throw PMSecurityException, and most take a security token,
 * usually after the operator's logon name or id. The addRole, removeRole, delegation, resource and
 * modifyService methods also take an applApprove string. Several deprecated overloads remain
 * beside their replacements, some of which differ only by an added JobRoleBean or matchStart
 * argument, so callers should check the annotation when picking an overload.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;

public interface IUser {
	/**
	 * Of insert, update and delete, only insert returns a bean; user properties are passed as a
	 * separate BeanList here and in update.
	 */
	public AbstractBean insert(UserBean user, BeanList userProperties, boolean errorOnMailNotification, String login, String securityToken) throws PMSecurityException;

	public void update(UserBean user, BeanList userProperties, String login, String securityToken)  throws PMSecurityException;

	/**
	 * Unlike insert and update, delete takes no property list; its forceCleanLogically flag is
	 * chosen per call.
	 */
	public void delete(UserBean user, boolean forceCleanLogically, String login, String securityToken) throws PMSecurityException;

	public BeanList find(UserBean user, Paging paging, String login, String securityToken)  throws PMSecurityException;

	public BeanList findUserExtInfo(UserBean user, String searchString, String securityToken) throws PMSecurityException;

	public BeanList getSelectedExtInfo(String searchString, String securityToken) throws PMSecurityException;

	/**
	 * This addRole overload takes one UserBean and an owner string; the next one takes a
	 * personAndChildren BeanList, a fromRatUser source user and a competence string instead.
	 */
	public void addRole(BeanList jobRoles, OrgUnitBean parentOrgUnit, UserBean user, String owner, boolean isPrimary, String userID, String securityToken, String applApprove)
			throws PMSecurityException;
	
	public void addRole(BeanList jobRoles, OrgUnitBean parentOrgUnit, BeanList personAndChildren, UserBean fromRatUser,
			String competence, boolean isPrimary, String userID, String securityToken, String applApprove) throws PMSecurityException;
	
	/**
	 * removeRole matches the single-user addRole signature but has no owner or isPrimary argument.
	 */
	public void removeRole(BeanList jobRoles, OrgUnitBean parentOrgUnit, UserBean user, String userID, String securityToken, String applApprove) throws PMSecurityException;

	/**
	 * operationType is a plain int, so its allowed values are not fixed by this signature; the
	 * moved items arrive in the usersOrOuissoDaSpostare list, and no applApprove is taken.
	 */
	public void moveRole(OrgUnitBean ouMovedFrom, OrgUnitBean ouMovedTo, BeanList usersOrOuissoDaSpostare, int operationType, String OperatorLogonName, String securityToken) throws PMSecurityException;
		
	/**
	 * Overloaded below by a version that also takes an ApplicationBean before the user.
	 */
	public BeanList findRole(JobRoleBean jobRole, UserBean user, Paging paging, String userID, String securityToken)
			throws PMSecurityException;
	
	// overload
	public BeanList findRole(JobRoleBean jobRole, ApplicationBean applicationBean, UserBean user, Paging paging, String userID, String securityToken) throws PMSecurityException ;

	public BeanList findService(ServiceBean serviceBean, UserBean userBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	/**
	 * modifyService takes a BeanList of entities plus applApprove and no Paging, unlike
	 * findService.
	 */
	public void modifyService(BeanList entityBeanList, UserBean userBean, String OperatorLogonName, String securityToken, String applApprove) throws PMSecurityException;
	
	public BeanList findDelegated(UserBean userBean, JobRoleBean jobRoleBean, UserBean delegatedUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	/**
	 * Deprecated; the non-deprecated findDelegatedRoles takes a JobRoleBean first instead of an
	 * OrgUnitBean.
	 */
	@Deprecated
	public BeanList findDelegatedRoles(UserBean fromUserBean, OrgUnitBean orgUnitBean, UserBean delegatedUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	/**
	 * Deprecated overload with neither a role nor an org unit argument.
	 */
	@Deprecated
	public BeanList findDelegatedRoles(UserBean fromUserBean, UserBean delegatedUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	public BeanList findDelegatedRoles(JobRoleBean jobRoleBean, UserBean fromUserBean, UserBean delegatedUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	/**
	 * Deprecated; the overload below adds a leading JobRoleBean, and both return a typed
	 * BeanList<JobRoleBean>.
	 */
	@Deprecated
	public BeanList<JobRoleBean> findRoleDelegation(UserBean delegatedUserBean, UserBean delegateUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;
	
	public BeanList<JobRoleBean> findRoleDelegation(JobRoleBean jobRoleBean, UserBean delegatedUserBean, UserBean delegateUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;
	
	public BeanList findRepresented(UserBean represantitiveOrRepresentedBean, JobRoleBean roleBean, UserBean delegatedUserBean, Paging paging, String logonName, String securityToken) throws PMSecurityException;

	/**
	 * Deprecated; here competence is a String and a target org unit id is passed encoded, while
	 * the replacement below takes a boolean competence and a second BeanList named remItem.
	 */
	@Deprecated
	public void addDelegated(UserBean fromUserBean, UserBean delegatedUserBean, BeanList beanList, String competence,
			String userID, String securityToken, String applApprove, String targetOrgUnitIdEncoded) throws PMSecurityException;
	
	public void addDelegated(UserBean delegatedUserBean, UserBean delegateUserBean, BeanList beanList,
			BeanList remItem, boolean competence,
			String userID, String securityToken, String applApprove) throws PMSecurityException;
		
	public void removeDelegated(UserBean fromUserBean, UserBean delegatedUserBean, BeanList jobRoles, String userID, String securityToken, String applApprove) throws PMSecurityException;

	/**
	 * addResource and removeResource sit beside the deprecated addResources and removeResources,
	 * which also take an OrgUnitBean and name the operator userIDOperation.
	 */
	public void addResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList resources, String userId, String securityToken, String applApprove) throws PMSecurityException;

	@Deprecated
	public void addResources(OrgUnitBean orgUnitBean, UserBean userBean, JobRoleBean jobRoleBean, BeanList resources, String userIDOperation, String securityToken, String applApprove)
			throws PMSecurityException;
	
	public void removeResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList resources, String userId, String securityToken, String applApprove) throws PMSecurityException;

	@Deprecated
	public void removeResources(OrgUnitBean orgUnitBean, UserBean userBean, JobRoleBean jobRoleBean, BeanList resources, String userIDOperation, String securityToken, String applApprove)
			throws PMSecurityException;

	/**
	 * This findResources overload takes a matchStart flag and ends with a circuit string where the
	 * deprecated one below takes the security token; serecRes is an int whose values this
	 * signature does not define.
	 */
	public BeanList findResources(AbstractBean parent, UserBean userBean, JobRoleBean jobRoleBean, int serecRes, boolean matchStart,
			Paging paging, String userId, String circuit) throws PMSecurityException;

	@Deprecated
	public BeanList findResources(AbstractBean parent, UserBean userBean, JobRoleBean jobRoleBean, int serecRes,
			Paging paging, String userId, String securityToken) throws PMSecurityException;
		
	/**
	 * findOU and findAccount take no Paging, unlike most other find methods here.
	 */
	public BeanList findOU(UserBean userBean, String userId, String securityToken) throws PMSecurityException;
	public BeanList findAccount(UserBean userBean, String userId, String securityToken) throws PMSecurityException;
	
	/**
	 * The pending-service methods identify the org unit by an encoded id string rather than an
	 * OrgUnitBean; removeServicePending takes no entity list at all.
	 */
	public void addServicePending(BeanList entityBeanList, String ouBeanPrinKey_IDEncoded, UserBean userBean, String OperatorLogonName, String securityToken) throws PMSecurityException;
	
	public void removeServicePending(String ouBeanPrinKey_IDEncoded, UserBean userBean,
			String OperatorLogonName, String securityToken) throws PMSecurityException;
	
	public BeanList findServicePending(ServiceBean serviceBean, String ouBeanPrimaryKey_IDEncoded, UserBean userBean,
			String OperatorLogonName, String securityToken) throws PMSecurityException;

	/**
	 * checkService names its token secToken and also takes a circuit string, as the matchStart
	 * findResources overloads do.
	 */
	public BeanList checkService(BeanList serviceBeanList, UserBean personBeanPrimaryKey, String secToken, String circuit) throws PMSecurityException;
	
	public BeanList findWithDelegatedRole(UserBean delegatedBean, JobRoleBean roleBean, Paging paging, String userName, String securityToken) throws PMSecurityException;

	// overload
	public BeanList findResources(AbstractBean parent, UserBean userBean, ProfileBean profileBean, int serecRes, boolean matchStart,
			Paging paging, String userId, String circuit) throws PMSecurityException;
	/**
	 * Deprecated ProfileBean overload; the ProfileBean pair mirrors the JobRoleBean findResources
	 * pair, including circuit in place of securityToken.
	 */
	@Deprecated
	public BeanList findResources(AbstractBean parent, UserBean userBean, ProfileBean profileBean, int serecRes,
			Paging paging, String userId, String securityToken) throws PMSecurityException;

	public BeanList findRemediation(RemediationBean remediationBean, UserBean userBean, Paging paging, String logonName,
			String securityToken) throws PMSecurityException;

	/**
	 * addRemediation and removeRemediation take no applApprove argument, unlike the role and
	 * resource changes.
	 */
	public void addRemediation(BeanList remediationBeanList, UserBean userBean, String userID, String securityToken)
			throws PMSecurityException;

	public void removeRemediation(BeanList remediationBeanList, UserBean userBean, String userID, String securityToken)
			throws PMSecurityException;

	/**
	 * Takes a typed BeanList of TaskIncompBean and returns a map keyed by TaskIncompBean whose
	 * values are typed BeanList<RemediationBean>.
	 */
	public HashMap<TaskIncompBean, BeanList<RemediationBean>> findTaskIncompRemediation(
			BeanList<TaskIncompBean> taskIncompBeanList, UserBean user, Paging paging, String loggedLogonName,
			String securityToken) throws PMSecurityException;

	/**
	 * One of the few find methods here with a typed return; most return a raw BeanList.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, UserBean userBean, Paging paging,
			String logonName, String securityToken) throws PMSecurityException;

}
