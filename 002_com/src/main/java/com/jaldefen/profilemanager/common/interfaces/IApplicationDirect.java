/*
 * Declares the data-access contract for applications and what hangs off them: functionality types,
 * application properties, entitlements, external roles with their child links, and the users,
 * groups and org units tied to an application. Every method takes a DAO as its last argument and
 * declares BackendException, so the caller supplies the DAO each call runs against. Search methods
 * take a Paging and return a BeanList. Each OrgUnitBean-based lookup is marked deprecated and has
 * a counterpart that takes a GroupBean plus a HierarchyBean. insertFuntionalityType,
 * insertExternalRole and fulfillEntitlement also come in an overload that adds a boolean ldap
 * flag.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.GroupCBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IApplicationDirect extends IDirect {

	public String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public ApplicationBean insert(ApplicationBean application, DAO dao) throws BackendException;

	public ApplicationBean update(ApplicationBean application, DAO dao) throws BackendException;

	public void delete(ApplicationBean application, DAO dao) throws BackendException;

	/**
	 * Takes a PropertyBean as well as the ApplicationBean, which no other search method here does.
	 */
	public BeanList<ApplicationBean> find(ApplicationBean applicationToFind, PropertyBean property, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * The overload below adds a boolean ldap between the bean and the DAO. This form has no flag,
	 * so which value it implies is left to the implementation.
	 */
	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean functionality, DAO dao) throws BackendException;

	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean functionality, boolean ldap, DAO dao)
			throws BackendException;

	public FunctionalityTypeBean updateFuntionalityType(FunctionalityTypeBean functionality, DAO dao) throws BackendException;

	public void deleteFuntionalityType(FunctionalityTypeBean functionality, DAO dao) throws BackendException;

	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functionality, Paging paging, DAO dao)
			throws BackendException;

	public BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean funcType, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * addProperties, modifyProperties and removeProperties each take a whole BeanList of
	 * PropertyBean for one ApplicationBean and return nothing. The only sign of failure a caller
	 * gets is a BackendException.
	 */
	public void addProperties(BeanList<PropertyBean> properties, ApplicationBean application, DAO dao) throws BackendException;

	public void modifyProperties(BeanList<PropertyBean> properties, ApplicationBean application, DAO dao) throws BackendException;

	public void removeProperties(BeanList<PropertyBean> properties, ApplicationBean application, DAO dao) throws BackendException;

	public BeanList<PropertyBean> findProperty(PropertyBean property, ApplicationBean application, Paging paging, DAO dao)
			throws BackendException;

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, ApplicationBean application, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * Takes exactly the same parameters as findEntitlement, so the two can only be told apart by
	 * name.
	 */
	public BeanList<EntitlementBean> findApplicationAccess(EntitlementBean entitlement, ApplicationBean application, Paging paging,
			DAO dao) throws BackendException;

	public BeanList<ApplicationBean> findMissingApplicationForUser(ApplicationBean applicationToFind, UserBean user, Paging paging,
			DAO dao) throws BackendException;

	/**
	 * Adds an ApplicationBean to the user that findMissingApplicationForUser takes.
	 */
	public BeanList<EntitlementBean> findMissingEntitlementsForUser(EntitlementBean entitlementToFind,
			ApplicationBean application, UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * Deprecated. findMissingEntitlementForGroup takes a GroupBean plus a HierarchyBean where this
	 * takes an OrgUnitBean.
	 */
	@Deprecated
	public BeanList<EntitlementBean> findMissingEntitlementForOU(EntitlementBean entitlementToFind, ApplicationBean application,
			OrgUnitBean ou, Paging paging, DAO dao) throws BackendException;

	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementToFind,
			ApplicationBean application, GroupBean group, HierarchyBean hierarchy, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * Deprecated in favour of findEntitlementByGroup. Both take the same recursive flag and lang
	 * string, so moving a caller over only means replacing the OrgUnitBean with a group and a
	 * hierarchy.
	 */
	@Deprecated
	public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementToFind, OrgUnitBean ou,
			ApplicationBean application, boolean recursive, Paging paging, String lang, DAO dao) throws BackendException;

	public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementToFind, GroupBean group,
			HierarchyBean hierarchy, ApplicationBean application, boolean recursive, Paging paging, String lang, DAO dao)
			throws BackendException;

	@Deprecated
	public BeanList<UserBean> findUser(UserBean userToFind, OrgUnitBean ou, ApplicationBean application, boolean recursive,
			Paging paging, String lang, DAO dao) throws BackendException;

	/**
	 * The two findUser overloads differ in arity, seven arguments against eight, so a null passed
	 * for the org unit or the group can never make a call ambiguous.
	 */
	public BeanList<UserBean> findUser(UserBean userToFind, GroupBean group, HierarchyBean hierarchy, ApplicationBean application,
			boolean recursive, Paging paging, String lang, DAO dao) throws BackendException;

	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementToFind,
			FunctionalityTypeBean functionalBean, Paging paging, DAO dao) throws BackendException;

	public EntitlementBean insertExternalRole(EntitlementBean entitlement, DAO dao) throws BackendException;

	public EntitlementBean insertExternalRole(EntitlementBean entitlement, boolean ldap, DAO dao) throws BackendException;

	/**
	 * Adds a whole list of children to one parent, with the list first. removeExtRoleChild takes a
	 * single pair with the parent first, so argument order differs between the two.
	 */
	public void addExtRoleChild(BeanList<EntitlementBean> roles, EntitlementBean parentRole, DAO dao) throws BackendException;

	public void removeExtRoleChild(EntitlementBean parentRole, EntitlementBean childRole, DAO dao) throws BackendException;

	public void deleteExternalRole(EntitlementBean entitlement, DAO dao) throws BackendException;

	/**
	 * Deprecated, and its wildcard BeanList<?> means callers must cast each element. findGroup
	 * returns a typed BeanList<GroupBean>.
	 */
	@Deprecated
	public BeanList<?> findOU(OrgUnitBean ouToFind, ApplicationBean application, Paging paging, DAO dao)
			throws BackendException;

	public BeanList<GroupBean> findGroup(GroupBean groupToFind, HierarchyBean hierarchy, ApplicationBean application, Paging paging,
			DAO dao) throws BackendException;

	/**
	 * Returns a single OrgUnitCBean rather than a BeanList even though it takes a Paging. Marked
	 * deprecated in favour of findGroupHier.
	 */
	@Deprecated
	public OrgUnitCBean findOuHier(EntitlementBean entitlement, OrgUnitBean ou, OrgUnitBean orgUnFirst,
			ApplicationBean application, Paging paging, DAO dao) throws BackendException;

	public GroupCBean findGroupHier(EntitlementBean entitlement, GroupBean group, HierarchyBean hierarchy, GroupBean grpFirst,
			ApplicationBean aApplication, Paging paging, DAO dao) throws BackendException;

	/**
	 * The overload below adds the ldap flag. unFulfillEntitlement has no such overload.
	 */
	public void fulfillEntitlement(BeanList<EntitlementBean> beanListAppo, DAO dao) throws BackendException;

	public void fulfillEntitlement(BeanList<EntitlementBean> beanListAppo, boolean ldap, DAO dao) throws BackendException;

	public void unFulfillEntitlement(BeanList<EntitlementBean> beanListAppo, DAO dao) throws BackendException;

}
