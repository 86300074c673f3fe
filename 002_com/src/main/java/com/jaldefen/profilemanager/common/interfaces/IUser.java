package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AssignmentBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeMappings;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The User Service Interface
 * 
 * 
 */
public interface IUser extends IEjb {

	/**
	 * Fields declared in an interface are implicitly public, static and final, so this constant is
	 * visible through every implementation of the interface. It holds only the notice text and
	 * changes nothing in the service contract.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Saves a user of an organization unit of an hierarchy
	 * The new user is added as last leaf on the tree; The new user is vertically inherited
	 * 
	 * @param user user
	 * @param ues user extended info
	 * @param ou organization unit which will be the new user's parent in the hierarchy
	 * @param requestor who makes the request
	 * @param requestId the unique identifier for the request
	 * @return the created user included creationDate, creationUser, and uuid if stored
	 * @throws BackendException if an error occurs
	 */
	@Deprecated
	public UserBean insert ( UserBean user, BeanList<UserExtInfoBean> ues, OrgUnitBean ou, String requestor, String requestId ) throws BackendException;



	/**
	 * Saves a user of an organization unit of an hierarchy
	 * The new user is added as last leaf on the tree; The new user is vertically inherited
	 * 
	 * @param user user
	 * @param ues user extended info
	 * @param group group which will be the new user's parent in the hierarchy
	 * @param requestor who makes the request
	 * @param requestId the unique identifier for the request
	 * @return the created user included creationDate, creationUser, and uuid if stored
	 * @throws BackendException if an error occurs
	 */
	public UserBean insertInGroup ( UserBean user, BeanList<UserExtInfoBean> ues, GroupBean group, String requestor, String requestId ) throws BackendException;


	/**
	 * Saves a user on db
	 * 
	 * @param user user
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @return the saved user
	 * @throws BackendException if an error occurs
	 */
	@Deprecated
	public UserBean insert ( UserBean user, BeanList<UserExtInfoBean> ues, String requestor, String requestId ) throws BackendException;
	
	/**
	 * Update a user in database
	 * (N.B. to invalid the login the user itself has to use modify method)
	 * 
	 * @param user user
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @return the updated user
	 * @throws BackendException if an error occurs
	 */
	public  UserBean update ( UserBean user, BeanList<UserExtInfoBean> ues, String requestor, String requestId) throws BackendException;

	/**
	 * Deletes a user. Du to db constraints if a user has been ever assigned, his status will be set to 'D' deleted
	 * Else the user will be definitely destroyed.
	 * 
	 * @param user user
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @throws BackendException if an error occurs
	 */
	public void delete ( UserBean user, String requestor, String requestId  ) throws BackendException;
	
	/**
	 * Find user attributes config
	 * 
	 * @param languageCode the language to return label
	 * @param applicationId application id, default 1
	 * @return user attributes
	 * @throws BackendException if an error occurs 
	 */
	public UserAttributeMappings findUserAttributesConfig ( String applicationId, String languageCode ) throws BackendException;


	/**
	 * Find user attributes config
	 * 
	 * @param languageCode the language to return label
	 * @param applicationId application id, default 1
	 * @param profile profile if was previously defined
	 * @return user attributes
	 * @throws BackendException if an error occurs 
	 */
	public UserAttributeMappings findUserAttributesConfig ( String applicationId, String languageCode, String profile ) throws BackendException;
	
	
	/**
	 * Retrieves all user qualifying by attributes and with user-rights entitlements. 
	 * If you are going to search only by group parameter then you get all related users, else
	 * if you search for other entities, then the utilization of parameter group allows you to refers the search by it. 
	 * If you search by entities different than group and criteria (operator) is explain then only the groups involved by your entities are considerated.
	 * 
	 * @param attributes user attributes to search by 
	 * @param operator 'AND/and' or 'OR/or'
	 * @param group group used to filter
	 * @param onlyOut if true only the users out of hierarchy
	 * @param paging paging
	 * @param sortField field to order by
	 * @param sortOrder order
	 * @return a collection of selected users
	 * @throws BackendException if an error occurs
	 */
	public BeanList<UserBean> findAdvanced ( List<UserAttributeBean> attributes, String operator
			, GroupBean group, boolean onlyOut
			, Paging paging
			, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Retrieves users with specific optional criteria searched in conjunction.
	 * 
	 * @param user search condition for attributes
	 * @param paging the paing parameters, if null returns all data
	 * @param sortField field to order, if fields are "uuid" "lastName" "firstName" "matricola" "company" "email" or other one tries to translate it via property UserService
	 * @param sortOrder ascending or descending
	 * @return a collection of selected users
	 * @throws BackendException if an error occurs
	 */
	public BeanList<UserBean> find ( UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;
	
	/**
	 * Get user extend info attributes list
	 * 
	 * @param user user
	 * @param language the language to return label
	 * @param applicationId apllication id
	 * @return a collection of selected user extend info
	 * @throws BackendException if an error occurred
	 */
	@Deprecated
	public BeanList<UserExtInfoBean> findUserExtInfo (  UserBean user, String language, String applicationId ) throws BackendException;

	/**
	 * Get user extend info attributes list
	 * 
	 * @param user user
	 * @param returnAllUeis include all ueis
	 * @param language the language to return label
	 * @param applicationId apllication id
	 * @return a collection of selected user extend info
	 * @throws BackendException if an error occurred
	 */
	public BeanList<UserExtInfoBean> findUserExtInfo (  UserBean user, boolean returnAllUeis, String language, String applicationId ) throws BackendException;
	
	/**
	 * Get user extend info selected attributes list
	 * 
	 * @param groupId the group id
	 * @param language the language to return label
	 * @return a collection of selected user extend info
	 * @throws BackendException if an error occurred
	 */
	public BeanList<UserExtInfoBean> getSelectedExtInfo ( String groupId, String language ) throws BackendException;

	/**
	 * Add a list of user-rights entitlements to a list of user 
	 * Add a list of user as long as possible.
	 * If you selected entitlement categories, then after you choices the granted entitlements will be returned. 
	 * 
	 * @param entitlement the entitlement
	 * @param userRights the user rights
	 * @param remediations the remediations
	 * @param user user 
	 * @param ou  organization unit used to select the not inherit vertical users
	 * @param onlyVertical include also the vertical users to grant
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs
	 */
	@Deprecated
	public void addEntitlement ( BeanList<EntitlementBean> entitlement, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations
			, UserBean user, OrgUnitBean ou, boolean onlyVertical, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * This overload has no parameter for accounts, so callers that need to pass accounts must use
	 * the overload below that takes a map of accounts keyed by Long. Both overloads share a name,
	 * so passing null for a typed argument can make the call ambiguous at compile time and may
	 * need an explicit cast.
	 */
	@Deprecated
	public void addEntitlementByGroup ( BeanList<EntitlementBean> entitlements, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations
			, UserBean user, GroupBean group, boolean onlyVertical, String requestor, String requestId, String requestReason ) throws BackendException;

	
	/**
	 * Add a list of entitlements to a list of user.
	 * Options: 
	 * - verify SOD and/or ACL 
	 * 
	 * @param entitlements the entitlements
	 * @param accounts the accounts 
	 * @param userRights the user rights
	 * @param remediations the remediations
	 * @param user user 
	 * @param group  organization unit used to select the not inherit vertical users
	 * @param onlyVertical include also the vertical users to grant
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs
	 */
	public void addEntitlementByGroup ( BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations
			, UserBean user, GroupBean group, boolean onlyVertical, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * Add a list of entitlements to a list of user - NO check SOD
	 */
	public void addEntitlementByGroupNOcheckSOD ( List<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations
			, UserBean user, GroupBean group, boolean onlyVertical, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * Revoke entitlement to a list of user
	 * ugly but true !!!
	 * 
	 * @param entitlement the entitlement
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	@Deprecated
	public void removeEntitlement ( BeanList<EntitlementBean> entitlement, UserBean user, String requestor, String requestId, String requestReason ) throws BackendException;



	/**
	 * Revoke entitlement to a list of user-hierarchy
	 * ugly but true !!!
	 * 
	 * @param entitlements the entitlements
	 * @param role role
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	public void removeEntitlement ( BeanList<EntitlementBean> entitlements, Integer role, UserBean user, String requestor, String requestId, String requestReason ) throws BackendException;



	/**
	 * Revoke entitlement to a list of user-hierarchy
	 * ugly but true !!!
	 * 
	 * @param entitlement the entitlement
	 * @param user user 
	 * @param hierarchy hierarchy
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	public void removeEntitlement ( BeanList<EntitlementBean> entitlement, UserBean user, HierarchyBean hierarchy, String requestor, String requestId, String requestReason ) throws BackendException;


	/**
	 * Revoke entitlement to a list of user-hierarchy
	 * ugly but true !!!
	 * 
	 * @param entitlement the entitlement
	 * @param user user 
	 * @param group group 
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	public void removeEntitlement ( BeanList<EntitlementBean> entitlement, UserBean user, GroupBean group,  String requestor, String requestId, String requestReason ) throws BackendException;


	/**
	 * Revoke entitlement to a list of user-hierarchy - NO check SOD
	 * 
	 * @param entitlements the entitlements
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	public void removeEntitlementNOcheckSOD ( BeanList<EntitlementBean> entitlements, UserBean user, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * Move user from an OU to another one.
	 * There are two options: 
	 * 1 - keeps or not all entitlements for the vertical-folder leaf 
	 * 2 - keeps the horizontal inherited entitlements for the previous  
	 * 
	 * @param user user 
	 * @param workFrom the OU from
	 * @param workTo the OU to
	 * @param keepOrRole keeps-removes roles for the vertical-folder leaf 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @throws BackendException if an error occur
	 */
	@Deprecated
	public void moveUser ( BeanList<UserBean> user,  OrgUnitBean workFrom, OrgUnitBean workTo, int keepOrRole, String requestor, String requestId ) throws BackendException;
	
	
	
	/**
	 * Move user from an OU to another one.
	 * There are two options: 
	 * 1 - keeps or not all entitlements for the vertical-folder leaf 
	 * 2 - keeps the horizontal inherited entitlements for the previous  
	 * 
	 * @param user user 
	 * @param workFrom the OU from
	 * @param workTo the OU to
	 * @param keepOrRole keeps-removes roles for the vertical-folder leaf 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @throws BackendException if an error occur
	 */
	public void moveUserInGroup ( BeanList<UserBean> user,  GroupBean workFrom, GroupBean workTo, int keepOrRole, String requestor, String requestId ) throws BackendException;

	
	/**
	 * Find all entitlements of a selected hierarchy ou.
	 * Support paging.
	 * 
	 * @param entitlement the entitlement search condition
	 * @param application the application search condition
	 * @param user user
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> findEntitlement ( EntitlementBean entitlement, ApplicationBean application
			, UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;

	/**
	 * Find all entitlements of a selected hierarchy ou.
	 * Support paging.
	 * 
	 * @param entitlement the entitlement search condition
	 * @param user user
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> findEntitlement ( EntitlementBean entitlement, ApplicationBean application
			, GroupBean group
			, UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Find all assignments of an hierarchy ou).
	 * Support paging.
	 * 
	 * @param entitlement the entitlement to search
	 * @param application the application to search
	 * @param account the account to search
	 * @param group group
	 * @param user user
	 * @param flagDeleted true = executed for history flag-deleted false = other 
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<AssignmentBean> findAssignment ( EntitlementBean entitlement, ApplicationBean application, AccountBean account
			, GroupBean group, UserBean user, boolean flagDeleted
			, Paging paging, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Find all users that delegate the user in parameter
	 * 
	 * @param user user
	 * @param entitlement the entitlement 
	 * @param userDelegate userDelegate
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return users 
	 * @throws BackendException if an error occur
	 */
	public BeanList<UserBean> findDelegated ( UserBean user, EntitlementBean entitlement, UserBean userDelegate
			, Paging paging, String sortField, String sortOrder ) throws BackendException;

	
	/**
	 * Find all users that delegate the user in parameter by profile
	 * 
	 * @param user user
	 * @param entitlement the entitlement 
	 * @param userDelegate userDelegate
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return users 
	 * @throws BackendException if an error occur
	 */
	public BeanList<UserBean> findDelegatedByProfile ( UserBean user, EntitlementBean entitlement, UserBean userDelegate
			, Paging paging, String sortField, String sortOrder ) throws BackendException;

	
	/**
	 * Find all delegated entitlements of an user.
	 * Support paging.
	 * 
	 * @param entitlement the entitlement to search
	 * @param user user
	 * @param userDelegate userDelegate
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> findDelegatedEntitlement ( EntitlementBean entitlement
			, UserBean user, UserBean userDelegate
			, Paging paging, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Find all delegation entitlements of an user.
	 * Support paging.
	 * 
	 * @param entitlement the entitlement to search (start name must not null)
	 * @param user user
	 * @param userParent the other user: the parent/user to find delegation
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> findEntitlementDelegation ( EntitlementBean entitlement
			, UserBean user, UserBean userParent
			, Paging paging, String sortField, String sortOrder ) throws BackendException;
	
	
	/**
	 * Find all users that represent the user in parameter
	 * 
	 * @param user user
	 * @param entitlement the entitlement 
	 * @param userRep userDelegate
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return users 
	 * @throws BackendException if an error occur
	 */
	public BeanList<UserBean> findRepresented ( UserBean user, EntitlementBean entitlement, UserBean userRep
			, Paging paging, String sortField, String sortOrder ) throws BackendException;
	
	
	/**
	 * Find all users that are delegant by profile of the user in parameter
	 * 
	 * @param user user
	 * @param entitlement the entitlement 
	 * @param userDel userDel
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return users 
	 * @throws BackendException if an error occur
	 */
	public BeanList<UserBean> findDelegantByProfile ( UserBean user, EntitlementBean entitlement, UserBean userDel
			, Paging paging, String sortField, String sortOrder ) throws BackendException;
	
	
	/**
	 * Add a list of delegated entitlement to user
	 * 
	 * @param user user
	 * @param userDelegate userDelegate
	 * @param entitlements the entitlement  
	 * @param remediations the remediations
	 * @param onlyVertical include also the vertical users to grant
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason 
	 * @throws BackendException if an error occurs 
	 */
	public void addDelegatedEnt ( UserBean user, UserBean userDelegate, BeanList<EntitlementBean> entitlements, BeanList<RemediationBean> remediations
			, boolean onlyVertical
			, String requestor, String requestId, String requestReason ) throws BackendException;


	/**
	 * Remove a list of delegatd entitlement from user
	 * 
	 * @param user user
	 * @param userDelegate userDelegate
	 * @param entitlements the entitlement 
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs 
	 */
	public void removeDelegatedEnt ( UserBean user, UserBean userDelegate, BeanList<EntitlementBean> entitlements
			, String requestor, String requestId, String requestReason ) throws BackendException;

	
	/**
	 * Add a list of global resource to an user
	 * 
	 * @param user user 
	 * @param entitlement the entitlement 
	 * @param resource the AbstractBean resource (Ex. orgUnitBean) 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs  
	 */
	public void addResource ( UserBean user, EntitlementBean entitlement, BeanList<AbstractBean> resource
			, String requestor, String requestId, String requestReason ) throws BackendException;
	
	/**
	 * Add a list of global resource to an user
	 * 
	 * @param user user 
	 * @param entitlement the entitlement 
	 * @param group ou to horizontal inherit (only for roles)
	 * @param resource the AbstractBean resource (Ex. orgUnitBean) 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs  
	 */
	public void addResource ( UserBean user, EntitlementBean entitlement, GroupBean group, BeanList<AbstractBean> resource, String requestor, String requestId, String requestReason ) throws BackendException;


	/**
	 * Remove a list of global resource from user (globalResourceAttrs)
	 * 
	 * @param user user 
	 * @param ent the entitlement
	 * @param resource resource
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs  
	 */
	public void removeResource ( UserBean user, EntitlementBean ent, BeanList resource, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * Find all global resource to an user or ent
	 * 
	 * @param abstractBean bean related to the resource to search (Ex. if you search orgUnit->orgUnitBean)
	 * @param user user_id not null
	 * @param entitlement not null
	 * @param collLabel if true use for value-descr std format, else not
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the resources
	 * @throws BackendException if an error occurs
	 */
	public BeanList<? extends AbstractBean> findResources ( AbstractBean abstractBean, UserBean user
			, EntitlementBean entitlement, int colType, boolean collLabel
			, Paging paging, String sortField, String sortOrder ) throws BackendException;
	

	/**
	 * Find all ou to an user
	 * 
	 * @param user user
	 * @param language the language to return label
	 * @param applicationId apllication id
	 * @return a collection of OrgUnitBean
	 * @throws BackendException if an error occurred
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOU ( UserBean user, String language, String applicationId ) throws BackendException;
	
	
	/**
	 * Find the groups related to an hierarchy. Support paging.
	 * 
	 * @param group group like filer
	 * @param hierarchy hierarchy
	 * @param user user
	 * @param sortField field to order, if fields are "ouid" "name" "company" translate it via property UserService
	 * @param sortOrder ascending or descending
	 * @return the ou list
	 * @throws BackendException if an error occur
	 */
	public BeanList<GroupBean> findGroup ( GroupBean group, HierarchyBean hierarchy, UserBean user, String sortField, String sortOrder ) throws BackendException;
	
	
	/**
	 * Find the linked accounts to user
	 * 
	 * @param account account -> modality not implemented
	 * @param user user
	 * @param paging paging
	 * @param sortField field to order, if fields are "ouid" "name" "company" translate it via property UserService
	 * @param sortOrder ascending or descending
	 * @return the ou list
	 * @throws BackendException if an error occur
	 */
	public BeanList<AccountBean> findAccount ( AccountBean account, UserBean user
			, Paging paging, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Add pending service to the user
	 * 
	 * @param map services related to resources 
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestName requestName 
	 * @param requestId requestId 
	 * @throws BackendException if an erro occurs
	 */
	public void addServicePending ( HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> map, String requestor, UserBean user, String requestName, String requestId ) throws BackendException;


	/**
	 * Remove pending service to the user
	 * 
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @throws BackendException if an erro occurs
	 */
	public void removeServicePending ( String requestor, UserBean user, String requestName, String requestId ) throws BackendException;

	
	/**
	 * Find service pending to the user
	 * 
	 * @param sa the attributes related to the service
	 * @param sortField fields order (only group#label)
	 * @param user user 
	 * @param sortOrder ascending/descending order 
	 * @param language language 
	 * @return the services related to resources
	 * @throws BackendException if an erro occurs 
	 */
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> findServicePending ( ServiceAttributeBean sa, String sortField, UserBean user, String sortOrder, String language ) throws BackendException;

	
	/**
	 * Find the global resources of an user by profile
	 * 
	 * @param abstractBean bean related to the resource to search (Ex. if you search orgUnit->orgUnitBean)
	 * @param user user 
	 * @param entitlement the entitlement 
	 * @param colType the resource type
	 * @param collLabel if true use for value-descr std format, else not 
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the resources
	 * @throws BackendException if an error occurs  
	 */
	public BeanList findResourcesByProfile ( AbstractBean abstractBean, UserBean user, EntitlementBean entitlement, IntResource colType, boolean collLabel, Paging paging, String sortField, String sortOrder ) throws BackendException;

	
	/**
	 * Find remediations (not virtual)
	 * 
	 * @param remediation the remediation conditions
	 * @param user user 
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the remediations (sorted)
	 * @throws BackendException if an error occurs  
	 */
	public BeanList<RemediationBean> findRemediation ( RemediationBean remediation, UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;

	
	/**
	 * Find user risk score by id
	 *   
	 * @param riskScore contains the ID of the userCiuuid (bpid)
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the CIARiskScoreBean (populated only some of it's attributes)
	 * @throws BackendException if an error occurs  
	 */
	public BeanList<CIARiskScoreBean> findRiskScore ( CIARiskScoreBean riskScore, Paging paging, String sortField, String sortOrder ) throws BackendException, IOException;



	/**
	 * Add a list of remendiations
	 * 
	 * @param remediations remediations
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @throws BackendException if an erro occurs
	 */
	public void addRemediation ( BeanList<RemediationBean> remediations, UserBean user, String requestor, String requestId ) throws BackendException;

	
	/**
	 * Remove a list of remendiations
	 * 
	 * @param remediations remediations
	 * @param user user 
	 * @param requestor who makes the request
	 * @param requestId requestId 
	 * @throws BackendException if an erro occurs 
	 */
	public void removeRemediation ( BeanList<RemediationBean> remediations, UserBean user, String requestor, String requestId ) throws BackendException;

	
	/**
	 * Retrieves all remediations for risks
	 * 
	 * @param risks risks	
	 * @param user user 
	 * @param environment environment
	 * @param paging paging
	 * @param sortField field to order
	 * @param sortOrder ascending or descending
	 * @return a map key risk, value its remendiations bean
	 * @throws BackendException if an error occurs
	 */
	public HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation ( BeanList<RiskBean> risks, UserBean user, EnvironmentBean environment, Paging paging, String sortField, String sortOrder ) throws BackendException;
	

	/**
	 * Find all applications.
	 * Support paging.
	 * 
	 * @param application the application
	 * @param user user
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return a collection of selected applications
	 * @throws BackendException if an error occur
	 */
	public BeanList<ApplicationBean> findApplication ( ApplicationBean application, UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;

	
	/**
	 * Find all resources with specific optional criteria searched in conjunction.
	 * This method can be used to find resources assigned to users and resources "assignable"
	 * to users.
	 * 
	 * @param resourceToFind list of resources in which search
	 * @param user the resource to find (all user can be null)
	 * @param entitlement entitlements on which resource has to be searched
	 * @param resourceType the resource type
	 * @param collLabel if true use for value-descr std format, else not
	 * @param paging the paging parameters, if null returns all data
	 * @param sortField field to order, if fields are "id" "name" translate it via property UserService
	 * @param sortOrder ascending or descending
	 * @return a collection of selected resources
	 * @throws BackendException if an error occurs
	 */
	public BeanList<? extends AbstractBean> findResource ( AbstractBean resourceToFind, UserBean user, BeanList<EntitlementBean> entitlement, int resourceType, boolean collLabel, Paging paging, String sortField, String sortOrder ) throws BackendException;
	

	/**
	 * @param resourceToFind the AbstractBean of the resource to search
	 * @param user the user
	 * @param paging paging
	 * @param sortField order by field
	 * @param sortOrder order 
	 * @return the ownership abstractbeans
	 * @throws BackendException if an error occur
	 */
	public BeanList<AbstractBean> findOwnership ( AbstractBean resourceToFind, UserBean user
			, Paging paging, String sortField, String sortOrder ) throws BackendException;

	/**
	 * @param user the user
	 * @param entName the entitlement name
	 * @param operation string operation
	 * @param language language
	 * @return the permitted entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> checkPermission ( UserBean user, EntitlementBean entName, String operation, String language ) throws BackendException;


	/**
	 * Find all person profile with criteria searched in conjunction.
	 * 
	 * @param credential credential
	 * @param entRole the role entitlement
	 * @param flowRole the flow role entitlement
	 * @param orgId the organization id
	 * @param matricola matricola
	 * @param language language
	 * @return a collection of selected person profiles
	 * @throws BackendException if an error occur
	 */
	public BeanList<PersonProfileBean> checkPersonProfileByRole ( UserBean credential, EntitlementBean entRole, EntitlementBean flowRole, Long orgId, String matricola, String language ) throws BackendException;

	/**
	 * Find the resources owned by an user.
	 * 
	 * @param resourceToFind the AbstractBean of the resource to search
	 * @param user the user
	 * @param resourceType the resource type
	 * @param paging the paging parameters, if null returns all data
	 * @param sortField field to order, if fields are "id" "name" translate it via property UserService
	 * @param sortOrder ascending or descending
	 * @return a collection of selected resources
	 * @throws BackendException if an error occurs
	 */
	public BeanList<?> findOwnerResources ( AbstractBean resourceToFind, UserBean user, IntResource resourceType, Paging paging, String sortField, String sortOrder ) throws BackendException;


	/**
	 * Find all person profile services with criteria searched in conjunction.
	 * 
	 * @param targetUser the user
	 * @param ent the role entitlement
	 * @param eBean the flow role entitlement
	 * @param serviceId the service id
	 * @param matricola matricola
	 * @param language language
	 * @return a collection of selected person profile services
	 * @throws BackendException if an error occurs
	 */
	public BeanList<PersonProfileServiceBean> checkPersonProfileServiceByRole ( UserBean targetUser, EntitlementBean ent
			, EntitlementBean eBean
			, Long serviceId, String matricola, String language ) throws BackendException;


	/**
	 * Add a list of user-rights entitlements to a list of user, but do not check if no permission can be granted
	 * Add a list of user as long as possible.
	 * If you selected entitlement categories, then after you choices the granted entitlements will be returned. 
	 * NON controlla che l'hie da propagare sia definito
	 * 
	 * @param entitlement the entitlement
	 * @param userRights the user rights
	 * @param remediations the remediations
	 * @param user user 
	 * @param group  group used to select the not inherit vertical users
	 * @param onlyVertical include also the vertical users to grant
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @param requestReason requestReason
	 * @throws BackendException if an error occurs
	 */
	public void addEntitlementNoDefHierGroup ( BeanList<EntitlementBean> entitlement, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations
			, UserBean user, GroupBean group, boolean onlyVertical, String requestor, String requestId, String requestReason ) throws BackendException;

	/**
	 * Revoke entitlement to a list of user-hierarchy
	 * ugly but true !!!
	 * NON controlla che il grp (e relativo hie), in cui ri rimuove l'enti esista effettivamente e l'enti sia definito nell'hie di propagazione
	 * 
	 * @param user user 
	 * @param group group 
	 * @param entitlement the entitlement for each user
	 * @param requestor who makes the request
	 * @param requestId requestId
	 * @throws BackendException if an error occurs 
	 */
	public void removeEntitlementNotDefHier ( UserBean user, GroupBean group, BeanList<EntitlementBean> entitlement, String requestor, String requestId ) throws BackendException;


	/**
	 * Find the map of accounts (user,application) assigned to a specific account user
	 * 
	 * @param account the account with optional application system (with property string)
	 * @param user user
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the map with for each user and each application a boolean -> true linked/ false not-linked
	 * @throws BackendException if an error occur
	 */
	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap ( AccountBean account, UserBean user, String sortField, String sortOrder ) throws BackendException;
	

	/**
	 * Find flat user profiles
	 * 
	 * @param flatProfile the entitlement search condition
	 * @param application the application search condition
	 * @param user user
	 * @param paging paging
	 * @param sortField the sort field
	 * @param sortOrder the sort order
	 * @return the list of flat profile entitlements
	 * @throws BackendException if an error occur
	 */
	public BeanList<EntitlementBean> findFlatUserProfileList ( ApplicationBean flatProfile, UserBean user, Paging paging, String sortField, String sortOrder ) throws BackendException;
}
