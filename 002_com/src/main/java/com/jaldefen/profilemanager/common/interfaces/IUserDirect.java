/*
 * Declares the user operations offered through the IDirect contract. These cover creating,
 * updating, deleting and moving users, and granting or revoking entitlements, delegations,
 * resources and remediations. They also cover searches over users, entitlements, assignments,
 * accounts, groups, risks and applications. Every method takes a caller-supplied DAO and can throw
 * BackendException, and the searches return BeanList results, most of them limited by a Paging
 * argument. The deprecated insert, addEntitlement, moveUser and findOU methods are scoped by
 * OrgUnitBean, and each has a GroupBean-scoped counterpart in insertInGroup,
 * addEntitlementByGroup, moveUserInGroup and findGroup.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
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

import common.direct.IDirect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Interface that contains methods offered by User Direct
 */
public interface IUserDirect extends IDirect {

	/**
	 * Interface fields are implicitly public, static and final, so this licence text is a constant
	 * inherited by every implementation and no operation uses it.
	 */
	final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp" +
			"\n5725-T18" +
			"\n(C)Copyright Example Corp. 2014-2016." +
			"\nUS Government Users Restricted Rights - Use, duplication or" +
			"\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Deprecated form that places the user under an OrgUnitBean; insertInGroup takes the same
	 * user, extended-info and reason arguments with a GroupBean instead.
	 */
	@Deprecated
	UserBean insert(UserBean userBean, BeanList<UserExtInfoBean> userExtInfos, OrgUnitBean orgUnitBean, String reason, DAO dao) throws BackendException;
	
	/**
	 * Creates the user with its extended-info list inside the given group and records the reason
	 * text; the result is handed back as a UserBean.
	 */
	UserBean insertInGroup(UserBean userBean, BeanList<UserExtInfoBean> userExtInfos, GroupBean groupBean, String reason, DAO dao) throws BackendException;
	
	/**
	 * Unlike insert and delete, update takes no reason argument.
	 */
	UserBean update(UserBean user, BeanList<UserExtInfoBean> userExtInfoResult, DAO dao) throws BackendException;

	/**
     * @param user UserBean
     * @param reason String
     * @param dao DAO
     */
	void delete(UserBean user, String reason, DAO dao) throws BackendException;

    /**
     * It retrieves UserAttributeMappings object configuration.
     * @param dao
     * @return
     * @throws BackendException
     */
	UserAttributeMappings findUserAttributesConfig(DAO dao) throws BackendException;
	
	/**
	 * Overload that narrows the attribute mapping lookup to one system identifier; the
	 * single-argument form above takes none.
	 */
	UserAttributeMappings findUserAttributesConfig(String systemId, DAO dao) throws BackendException;
	
	/**
	 * Searches by a list of attribute beans combined with a status string and a GroupBean; the
	 * boolean filter and Paging further shape the returned list.
	 */
	BeanList<UserBean> findAdvanced(List<UserAttributeBean> userAttributeBeanList, String status, GroupBean hierarchyBean, boolean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * The UserBean is the search input and Paging bounds the returned list.
	 */
	BeanList<UserBean> find(UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * Searches EntitlementBean records for the given user, using the entitlement bean as the
	 * search input.
	 */
	BeanList<EntitlementBean> findProfile(EntitlementBean entitlement, UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * The calculate flag is passed through with the user and selects how the extended-info list is
	 * produced.
	 */
	BeanList<UserExtInfoBean> findUserExtInfo(UserBean user, boolean calculate, DAO dao) throws BackendException;
	
	/**
	 * This method search the Account of the specific System and retrieve the 
	 * user basic data on the found Account.
	 * 
	 * @param accountUserId
	 * @param systemId
	 * @param dao
	 * @return
	 * @throws BackendException
	 */
	HashMap<String, String> findPersonalDataFromAccount(String accountUserId, String systemId, DAO dao) throws BackendException;

	/**
	 * Takes no user, so the result depends only on what the DAO reaches.
	 */
	BeanList<UserExtInfoBean> getSelectedExtInfo(DAO dao) throws BackendException;

	/**
	 * Deprecated org-unit form; withReason and reason travel together, as in the group forms.
	 */
	@Deprecated
	void addEntitlement(BeanList<EntitlementBean> entitlements, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations, UserBean user, OrgUnitBean orgUnit, boolean withReason, String reason, DAO dao) throws BackendException;
	
	/**
	 * Deprecated because it lacks the Map<Long, AccountBean> that the newer group overloads take.
	 */
	@Deprecated
	void addEntitlementByGroup(BeanList<EntitlementBean> entitlements, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations, UserBean user, GroupBean group, boolean withReason, String reason, DAO dao) throws BackendException;
	
	/**
	 * Adds an account map keyed by Long alongside the entitlements, user rights and remediations.
	 */
	void addEntitlementByGroup(BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accountMap, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations, UserBean user, 
			   GroupBean group, boolean withReason, String reason, DAO dao) throws BackendException;

	/**
	 * Same as the overload above plus ignoreHierarchy, which appears as the extra boolean before
	 * reason.
	 */
	void addEntitlementByGroup(BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accountMap, BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations, UserBean user, 
			   GroupBean group, boolean withReason, boolean ignoreHierarchy, String reason, DAO dao) throws BackendException;

    /**
     * Adds entitlements without checking the SOD again.
     */
    void addEntitlementByGroupNOcheckSOD(List<EntitlementBean> entitlements, Map<Long, AccountBean> accountMap,
                                         BeanList<UserRightsBean> userRights, BeanList<RemediationBean> remediations,
                                         UserBean user, GroupBean group, boolean banHierConfig, boolean ignoreHierarchy, String reason, DAO dao) throws BackendException;

    /**
     * Method to remove entitlements
     * @param entitlements
     * @param user
     * @param dao
     * @throws BackendException
     */
	@Deprecated
    void removeEntitlement(BeanList<EntitlementBean> entitlements, UserBean user, DAO dao) throws BackendException;

	/**
	 * Overload that adds a single Integer entitlement id next to the list.
	 */
	void removeEntitlement(BeanList<EntitlementBean> entitlements, Integer entitlementId, UserBean user, DAO dao) throws BackendException;

    /**
     * Removal counterpart of addEntitlementByGroupNOcheckSOD.
     */
    void removeEntitlementNOcheckSOD(BeanList<EntitlementBean> entitlements, UserBean user, DAO dao) throws BackendException;

    /**
     * Overload resolution picks this form when the third argument's static type is HierarchyBean.
     */
    void removeEntitlement(BeanList<EntitlementBean> entitlementBeanList, UserBean user, HierarchyBean hierarchyBean, DAO dao) throws BackendException;

    /**
     * Chosen when the third argument's static type is GroupBean.
     */
    void  removeEntitlement(BeanList<EntitlementBean> entitlementBeanList, UserBean user, GroupBean groupBean, DAO dao) throws BackendException;

	/**
	 * Deprecated org-unit form; the int action is passed unchanged in the group form as well.
	 */
	@Deprecated
	void moveUser(BeanList<UserBean> userList, OrgUnitBean startOU, OrgUnitBean finishOU, int action, String reason, DAO dao) throws BackendException;
	
	/**
	 * Moves every user in the list from startGroup to finishGroup, recording the reason.
	 */
	void moveUserInGroup(BeanList<UserBean> userList, GroupBean startGroup, GroupBean finishGroup, int action, String reason, DAO dao) throws BackendException;
	
	/**
	 * @param entitlement
	 * @param application
	 * @param user
	 * @param paging
	 * @param isPartial
	 * @param dao
	 * @return
	 * @throws BackendException
	 */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, ApplicationBean application, UserBean user, Paging paging, String isPartial, DAO dao) throws BackendException;
    
    /**
     * Adds an AccountBean and a second GroupBean to the criteria of the first findEntitlement
     * form.
     */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, ApplicationBean application, AccountBean account, GroupBean reliferGroup, UserBean user, Paging paging, String isPartial, DAO dao) throws BackendException;

    /**
     * Scoped by one GroupBean; isPartial is a String, not a boolean, in all four overloads.
     */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, ApplicationBean application, GroupBean group, UserBean user, Paging paging, String isPartial, DAO dao) throws BackendException;
	
    /**
     * Also narrows the search by an explicit list of Long entitlement ids.
     */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, List<Long> entitlementIds, ApplicationBean application, GroupBean group, UserBean user, Paging paging, String isPartial, DAO dao) throws BackendException;

    /**
     * Returns AssignmentBean rows instead of entitlements; isGroupChild is the extra boolean
     * criterion.
     */
    BeanList<AssignmentBean> findAssignment(EntitlementBean entitlement, ApplicationBean application, AccountBean account, GroupBean reliefGroup, UserBean user, boolean isGroupChild, Paging paging, String isPartial, DAO dao) throws BackendException;
	
	/**
	 * Delegation searches in this block share the user, delegate, business flag and Paging
	 * arguments.
	 */
	BeanList<UserBean> findDelegated(UserBean user, EntitlementBean proEntitlement, UserBean delegate, boolean business, Paging paging, DAO dao) throws BackendException;
	
	BeanList<UserBean> findDelegatedByProfile(UserBean user, EntitlementBean entitlement, UserBean delegate, boolean business, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean proEntitlement, UserBean user, UserBean delegate, boolean business, Paging paging, DAO dao) throws BackendException;

	/**
	 * The in-group form adds GroupBean and HierarchyBean criteria to findDelegatedEntitlement.
	 */
	BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean proEntitlement, UserBean user, UserBean delegate, GroupBean group, HierarchyBean hierarchy, boolean business, Paging paging, DAO dao) throws BackendException;

	BeanList<UserBean> findRepresented(UserBean user, EntitlementBean proEntitlement, UserBean delegate, boolean business, Paging paging, DAO dao) throws BackendException;
	
	BeanList<UserBean> findDelegantByProfile(UserBean user, EntitlementBean entitlement, UserBean delegate, boolean business, Paging paging, DAO dao) throws BackendException;

	/**
	 * Grants entitlements from userFrom to userTo together with remediations; isBSA is a further
	 * flag.
	 */
	void addDelegatedEnt(UserBean userFrom, UserBean userTo, BeanList<EntitlementBean> entitlements, BeanList<RemediationBean> remediations, boolean isBSA, DAO dao) throws BackendException;

	/**
	 * Takes no remediations, unlike addDelegatedEnt.
	 */
	void removeDelegatedEnt(UserBean userFrom,UserBean userTo, BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException;

	void addResource(UserBean user, EntitlementBean entitlement, BeanList<AbstractBean> resources, DAO dao) throws BackendException;

	/**
	 * Overload that scopes the resources to a GroupBean.
	 */
	void addResource(UserBean user, EntitlementBean entitlement, GroupBean group, BeanList<AbstractBean> resources, DAO dao) throws BackendException;

	/**
	 * The resources list is a raw BeanList, so its element type is not checked at compile time.
	 */
	void removeResource(UserBean user, EntitlementBean entitlement, BeanList resources, DAO dao) throws BackendException;
	
	/**
	 * The resource kind is selected by an int code here, while findResourcesByProfile takes an
	 * IntResource.
	 */
	BeanList<? extends AbstractBean> findResources(AbstractBean resource, UserBean user, EntitlementBean entitlement, int resourceCode, boolean includeGlobal, Paging paging, String context, DAO dao) throws BackendException;

	/**
	 * Deprecated org-unit lookup; findGroup is the group form.
	 */
	@Deprecated
	BeanList<OrgUnitBean> findOU(UserBean user, String context, DAO dao) throws BackendException;

	BeanList<GroupBean> findGroup(GroupBean group, HierarchyBean hierarchy, UserBean user, String context, DAO dao) throws BackendException;

	/**
	 * getNotActive widens the search to accounts that are not active.
	 */
	BeanList<AccountBean> findAccount(AccountBean account, UserBean user, boolean getNotActive, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * As HashMap keys, EntitlementBean entries are matched through their equals and hashCode.
	 */
	void addServicePending(HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> hierProfileServices_insertPendingList, String context, UserBean user, DAO dao) throws BackendException;
	
	/**
	 * Clears pending services by context and user only, with no entitlement argument.
	 */
	void removeServicePending(String context, UserBean user, DAO dao) throws BackendException;
	
	/**
	 * Returns the same map shape that addServicePending accepts.
	 */
	HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> findServicePending(ServiceAttributeBean servAttr, String context, UserBean user, Paging paging, DAO dao) throws BackendException;

	BeanList findResourcesByProfile(AbstractBean profile, UserBean user, EntitlementBean entitlement, IntResource resource, boolean onlyGlobal, Paging paging, String context, DAO dao) throws BackendException;

	BeanList<RemediationBean> findRemediation(RemediationBean remediation, UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * The only method here that also declares IOException.
	 */
	BeanList<CIARiskScoreBean> findRiskScore(CIARiskScoreBean scoreBean, Paging paging, DAO dao) throws BackendException, IOException;
	
	/**
	 * isDeletedTrigger is passed alongside the remediation list and the user.
	 */
	void addRemediation(BeanList<RemediationBean> remediationBeans, UserBean user, boolean isDeletedTrigger, DAO dao) throws BackendException;

	void removeRemediation(BeanList<RemediationBean> remediations, UserBean user, DAO dao) throws BackendException;
	
	/**
	 * Overload that adds a trailing general flag after the DAO.
	 */
	void removeRemediation(BeanList<RemediationBean> remediations, UserBean user, DAO dao, boolean general) throws BackendException;

	/**
	 * Groups remediations per RiskBean in the returned map, within the given EnvironmentBean.
	 */
	HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation(BeanList<RiskBean> riskBeans, UserBean user, EnvironmentBean environmentBean, Paging paging, DAO dao) throws BackendException;

	BeanList<ApplicationBean> findApplication(ApplicationBean app, UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * Unlike findResources, this takes the user's entitlement list, an int operation and a
	 * readOnly flag.
	 */
	BeanList<? extends AbstractBean> findResource(AbstractBean resource, UserBean user, BeanList<EntitlementBean> userEntitlementResults, int operation, boolean readOnly, Paging paging, String context, DAO dao) throws BackendException;

	/**
	 * Deprecated; returns a list of AbstractBean.
	 */
	@Deprecated
	BeanList<AbstractBean> findOwnership(UserBean user, DAO dao) throws BackendException;

	/**
	 * Returns a list of entitlements rather than a boolean.
	 */
	BeanList<EntitlementBean> checkPermission(UserBean user, EntitlementBean entitlementBean, DAO dao) throws BackendException;
	
	/**
	 * Both the application and the role are passed as EntitlementBean.
	 */
	BeanList<PersonProfileBean> checkPersonProfileByRole(UserBean user, EntitlementBean application, EntitlementBean role, Long notificationId, DAO dao) throws BackendException;
	
	/**
	 * The action string, the expiration date and the notification id are supplied by the caller.
	 */
	void notifyUserProfile(UserBean user, EntitlementBean entBean, Long notificationId, String action, Date expirationDate, DAO dao) throws BackendException;
	
	/**
	 * Returns a raw BeanList, with the resource kind chosen by IntResource.
	 */
	BeanList findOwnerResources(AbstractBean resource, UserBean user, IntResource resourceType, Paging paging, DAO dao) throws BackendException;

	/**
	 * Service counterpart of checkPersonProfileByRole, with the same arguments.
	 */
	BeanList<PersonProfileServiceBean> checkPersonProfileServiceByRole(UserBean user, EntitlementBean app, EntitlementBean role, Long notificationId, DAO dao) throws BackendException;

	/**
	 * Takes no reason text, only the withReason flag.
	 */
	void addEntitlementNoDefHierGroup(BeanList<EntitlementBean> userEntitlementResults, BeanList<UserRightsBean> arrUserRights, BeanList<RemediationBean> arrRemediation, UserBean user, 
			   GroupBean group, boolean withReason, DAO dao) throws BackendException;

	/**
	 * Removal counterpart of addEntitlementNoDefHierGroup.
	 */
	void removeEntitlementNotDefHier(UserBean user, GroupBean group, BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException;
	
	/**
	 * Returns a two-level map from String to String to Boolean; the public modifier is implicit in
	 * an interface.
	 */
	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean userAccount, UserBean user, DAO dao) throws BackendException;
	
	/**
	 * Takes a concrete ArrayList of entitlement names, so callers cannot pass other List types.
	 */
	public boolean checkUserEntitlement(Long ownerId, ArrayList<String> entitlementsName, DAO dao) throws BackendException;
	
	/**
	 * That method retrieves the User Profiles list.
	 * @param application
	 * @param user
	 * @param paging
	 * @param dao
	 * @return
	 * @throws BackendException
	 */
	BeanList<EntitlementBean> findFlatUserProfileList(ApplicationBean application, UserBean user, Paging paging, DAO dao) throws BackendException;
	
}
