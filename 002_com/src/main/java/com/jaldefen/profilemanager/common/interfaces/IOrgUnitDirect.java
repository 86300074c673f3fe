/*
 * Declares the organizational unit operations reached through IDirect, mirroring IOrgUnit but with
 * a caller-supplied DAO named conn in place of the locale string. Type and property methods also
 * drop perspectiveId and take only the bean and conn. Beyond the IOrgUnit set, it adds findUser
 * overloads that accept a TaskBean with an isPendingOperation flag, a nullable Boolean isDeleted,
 * or a List of units, together with findUserWithoutOU and findUserSlim. It also adds
 * findEntitlement overloads that take lists of applications or one or more users. Results come
 * back as BeanList beans, and errors as BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.List;

public interface IOrgUnitDirect extends IDirect {
	/**
	 * Implicitly public, static and final as an interface field, so every implementation shares
	 * this license notice text.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Same inputs as IOrgUnit.insert, with the DAO conn replacing the locale string.
	 */
	public OrgUnitBean insert(OrgUnitBean orgUnit, OrgUnitBean parent, boolean isDynamic, boolean checkGroups, String perspectiveId, DAO conn)
			throws BackendException;

	public OrgUnitBean update(OrgUnitBean orgUnit, OrgUnitBean newOUInfo, String perspectiveId, DAO conn)
			throws BackendException;

	/**
	 * The canCheckRef flag travels with the unit to delete, as in the other interface.
	 */
	public void delete(OrgUnitBean orgUnit, boolean canCheckRef, String perspectiveId, DAO conn)
			throws BackendException;

	public BeanList<OrgUnitBean> find(OrgUnitBean ouFilter, OrgUnitBean atParentOU, Paging page, String perspectiveId, DAO conn)
			throws BackendException;

	/**
	 * Unlike IOrgUnit.addResources, there is no trailing argument string; conn closes the list.
	 */
	public void addResources(BeanList<ResourceBean> resources, OrgUnitBean sourceOU, boolean canCheckRef, boolean canSynchLists, String perspectiveId, DAO conn)
			throws BackendException;

	public void removeResources(BeanList<ResourceBean> resources, OrgUnitBean targetOU, boolean canCheckRef, String perspectiveId, DAO conn)
            throws BackendException;

	public BeanList<ResourceBean> findResource(ResourceBean reFilter, OrgUnitBean orgUnit, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Takes no Paging, matching the IOrgUnit form.
	 */
	public BeanList<OrgUnitBean> findParent(OrgUnitBean orgUnit, boolean onlyFirstLevel, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * The paged findInHier that the deprecated overload directs callers to.
	 */
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, boolean removeDynamicBranches, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * @deprecated
	 *
	 * Deprecated.  Use
	 * findInHier(OrgUnitBean ouFilter, boolean removeDynamicBranches, Paging page, String perspectiveId, DAO conn)
	 * instead.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, boolean removeDynamicBranches, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Type methods take no perspectiveId, only the bean and conn.
	 */
	public OUTypeBean insertType(OUTypeBean type, DAO conn)
            throws BackendException;

	public void updateType(OUTypeBean type, DAO conn)
			throws BackendException;

	public void deleteType(OUTypeBean type, DAO conn)
            throws BackendException;

	public BeanList<OUTypeBean> findType(OUTypeBean type, Paging page, DAO conn)
            throws BackendException;

	/**
	 * First of six findUser overloads; the first three take one starting unit and perspectiveId,
	 * the last three take a List of units and no perspectiveId.
	 */
	public BeanList<UserBean> findUser(UserBean userFilter, EntitlementBean enFilter, OrgUnitBean fromOrgUnit, boolean inHier, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Adds a TaskBean and an isPendingOperation flag to the overload above.
	 */
	public BeanList<UserBean> findUser(UserBean userFilter, EntitlementBean enFilter, OrgUnitBean fromOrgUnit, boolean inHier, TaskBean task,
			boolean isPendingOperation, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * isDeleted is a Boolean wrapper, so unlike the primitive flags it can be passed as null.
	 */
	public BeanList<UserBean> findUser (UserBean userFilter, EntitlementBean enFilter, Boolean isDeleted, OrgUnitBean fromouFilter, boolean inHier, TaskBean task,
			boolean isPendingOperation, Paging page, String perspectiveId, DAO conn)
			throws BackendException;

	/**
	 * Takes a List of OrgUnitBean as the starting units and drops perspectiveId.
	 */
	public BeanList<UserBean> findUser(UserBean userFilter, EntitlementBean enFilter, List<OrgUnitBean> fromouOuCodes, boolean inHier, Paging page, DAO conn)
            throws BackendException;

	/**
	 * List-of-units form with the TaskBean and isPendingOperation pair added.
	 */
	public BeanList<UserBean> findUser(UserBean userFilter, EntitlementBean enFilter, List<OrgUnitBean> fromouOuCodes, boolean inHier, TaskBean task,
			boolean isPendingOperation, Paging page, DAO conn)
            throws BackendException;

	/**
	 * List-of-units form that also takes the nullable Boolean isDeleted.
	 */
	public BeanList<UserBean> findUser (UserBean userFilter, EntitlementBean enFilter, Boolean isDeleted, List<OrgUnitBean> fromouFilter, boolean inHier, TaskBean task,
			boolean isPendingOperation, Paging page, DAO conn)
            throws BackendException;

	/**
	 * Finds the users not assigned to any organizational unit.
	 */
	public BeanList<UserBean> findUserWithoutOU (UserBean userFilter, Paging page, DAO conn)
            throws BackendException;

	/**
	 * Takes canSynchFollower and canSynchLists together, in one method instead of the two addRoles
	 * overloads of IOrgUnit, and has no tokenId.
	 */
	public void addRoles(BeanList<EntitlementBean> roles, OrgUnitBean orgUnit, boolean canSynchFollower, boolean canSynchLists, String perspectiveId, DAO conn)
            throws BackendException;

	public void modifyRoles(BeanList<EntitlementBean> enFilter, OrgUnitBean orgUnit, boolean checkGroups, boolean canCheckRef, String perspectiveId, DAO conn)
            throws BackendException;

	public void removeRoles(BeanList<EntitlementBean> roles, OrgUnitBean orgUnit, boolean canSynchLists, String perspectiveId, DAO conn)
            throws BackendException;

	public BeanList<ApplicationBean> findApplication(ApplicationBean appFilter, OrgUnitBean orgUnit, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Takes checkGroups where IOrgUnit.modifySOD takes autoReconcile.
	 */
	public void modifySOD(OrgUnitBean orgUnit, boolean canCheckRef, boolean checkGroups, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Property methods here take only the beans and conn, with no perspectiveId.
	 */
	public void removeProperties(BeanList<PropertyBean> property, OrgUnitBean owner, DAO conn)
            throws BackendException;

	public BeanList<PropertyBean> findProperty(PropertyBean propertyFilter, OrgUnitBean owner, Paging page, DAO conn)
            throws BackendException;

	public void addProperties(BeanList<PropertyBean> property, OrgUnitBean owner, DAO conn)
            throws BackendException;

	/**
	 * First findEntitlement form, with a single ApplicationBean reference and an inheritance flag.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, ApplicationBean appRef, OrgUnitBean orgUnit, boolean inheritance, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appFilter, EntitlementBean enFilter, OrgUnitBean orgUnit, Paging page, String perspectiveId, DAO conn)
            throws BackendException;

	/**
	 * Replaces the single application reference with a List of ApplicationBean.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, List<ApplicationBean> appRefs, OrgUnitBean orgUnit, boolean inheritance, Paging page, String perspectiveId, DAO conn)
			throws BackendException;
	
	/**
	 * Adds the TaskBean and isPendingOperation pair to the list-based form.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, List<ApplicationBean> appRefs, OrgUnitBean orgUnit, boolean inheritance,
			TaskBean task, boolean isPendingOperation, Paging page, String perspectiveId, DAO conn)
			throws BackendException;
	
	/**
	 * Searches by one UserBean instead of a unit, with no inheritance flag and no perspectiveId.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, List<ApplicationBean> appRefs, UserBean user, Paging page, DAO conn)
			throws BackendException;

	/**
	 * User-based form with the TaskBean and isPendingOperation pair added.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, List<ApplicationBean> appRefs, UserBean user, TaskBean task,
			boolean isPendingOperation, Paging page, DAO conn)
			throws BackendException;

	/**
	 * Takes a List of UserBean instead of a single user.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, List<ApplicationBean> appRefs, List<UserBean> users, TaskBean task,
			boolean isPendingOperation, Paging page, DAO conn)
			throws BackendException;

	/**
	 * Has exactly the parameters of the single-unit findUser overload with isDeleted, and also
	 * returns a BeanList of UserBean.
	 */
	public BeanList<UserBean> findUserSlim (UserBean userFilter, EntitlementBean enFilter, Boolean isDeleted, OrgUnitBean fromouFilter, boolean inHier, TaskBean task,
			boolean isPendingOperation, Paging page, String perspectiveId, DAO conn)
			throws BackendException;

}
