/*
 * Declares the organizational unit operations reached through IEjb. Besides create, update, delete
 * and find for units, they manage unit types, the resources, roles, properties and SOD settings
 * linked to a unit, and searches for users, applications and entitlements within a unit. Nearly
 * every method ends with a perspectiveId and a locale string. Finders take a Paging argument,
 * except findParent and the deprecated findInHier forms, and they return BeanList results. Three
 * findInHier overloads exist, and the two marked deprecated both point to the paged form that
 * takes removeDynamicBranches.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IOrgUnit extends IEjb {
	/**
	 * Interface fields are implicitly public, static and final, so this constant is fixed license
	 * notice text shared by every implementation.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Takes the new unit and its parent as separate beans, plus isDynamic and checkGroups flags,
	 * and returns an OrgUnitBean.
	 */
	public OrgUnitBean insert(OrgUnitBean orgUnit, OrgUnitBean parent, boolean isDynamic, boolean checkGroups,
			String perspectiveId, String locale) throws BackendException;

	/**
	 * Takes the unit to change and a second bean, newOUInfo, carrying the new data, and returns an
	 * OrgUnitBean.
	 */
	public OrgUnitBean update(OrgUnitBean orgUnit, OrgUnitBean newOUInfo, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * The canCheckRef flag is passed through with the unit to delete.
	 */
	public void delete(OrgUnitBean orgUnit, boolean canCheckRef, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * Takes a filter bean and a separate atParentOU bean, plus Paging.
	 */
	public BeanList<OrgUnitBean> find(OrgUnitBean ouFilter, OrgUnitBean atParentOU, Paging page, String perspectiveId,
			String locale) throws BackendException;

	/**
	 * Like removeResources, this ends with an extra string named argument after locale; only this
	 * one also has a canSynchLists flag.
	 */
	public void addResources(BeanList<ResourceBean> resources, OrgUnitBean sourceOU, boolean canCheckRef,
			boolean canSynchLists, String perspectiveId, String locale, String argument) throws BackendException;

	public void removeResources(BeanList<ResourceBean> resources, OrgUnitBean targetOU, boolean canCheckRef,
			String perspectiveId, String locale, String argument) throws BackendException;

	public BeanList<ResourceBean> findResource(ResourceBean reFilter, OrgUnitBean orgUnit, Paging page,
			String perspectiveId, String locale, String argument) throws BackendException;

	/**
	 * The onlyFirstLevel flag is the only option besides the unit; no Paging is taken.
	 */
	public BeanList<OrgUnitBean> findParent(OrgUnitBean orgUnit, boolean onlyFirstLevel, String perspectiveId,
			String locale) throws BackendException;

	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, Paging page, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * Deprecated. Use findInHier (OrgUnitBean ouFilter, boolean
	 * removeDynamicBranches, Paging page, String perspectiveId, String locale)
	 * instead.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * The full findInHier form that both deprecated overloads refer callers to.
	 */
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, boolean removeDynamicBranches, Paging page,
			String perspectiveId, String locale) throws BackendException;

	/**
	 * Deprecated. Use findInHier (OrgUnitBean ouFilter, boolean
	 * removeDynamicBranches, Paging page, String perspectiveId, String locale)
	 * instead.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouFilter, boolean removeDynamicBranches, String perspectiveId,
			String locale) throws BackendException;

	/**
	 * Type operations take just the type bean plus perspectiveId and locale, with no unit
	 * argument.
	 */
	public OUTypeBean insertType(OUTypeBean type, String perspectiveId, String locale) throws BackendException;

	public void updateType(OUTypeBean type, String perspectiveId, String locale) throws BackendException;

	public void deleteType(OUTypeBean type, String perspectiveId, String locale) throws BackendException;

	public BeanList<OUTypeBean> findType(OUTypeBean type, Paging page, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * Adds an EntitlementBean filter to the overload below, and both take an inHier flag and a
	 * starting unit.
	 */
	public BeanList<UserBean> findUser(UserBean userFilter, EntitlementBean enFilter, OrgUnitBean fromOrgUnit,
			boolean inHier, Paging page, String perspectiveId, String locale) throws BackendException;

	public BeanList<UserBean> findUser(UserBean userFilter, OrgUnitBean fromOrgUnit, boolean inHier, Paging page,
			String perspectiveId, String locale) throws BackendException;
	
	/**
	 * Differs from the next overload only by the synchFollower flag, and both name their trailing
	 * strings localeId and tokenId instead of locale and argument.
	 */
	public void addRoles(BeanList<EntitlementBean> roles, OrgUnitBean orgUnit, boolean synchFollower,
			boolean canSynchLists, String perspectiveId, String localeId, String tokenId) throws BackendException;
	
	public void addRoles(BeanList<EntitlementBean> roles, OrgUnitBean orgUnit, boolean canSynchLists,
			String perspectiveId, String localeId, String tokenId) throws BackendException;

	/**
	 * Takes a list named enFilter, and both checkGroups and canCheckRef flags.
	 */
	public void modifyRoles(BeanList<EntitlementBean> enFilter, OrgUnitBean orgUnit, boolean checkGroups,
			boolean canCheckRef, String perspectiveId, String locale, String argument) throws BackendException;

	public void removeRoles(BeanList<EntitlementBean> roles, OrgUnitBean orgUnit, boolean canSynchLists,
			String perspectiveId, String localeId, String tokenId) throws BackendException;

	public BeanList<ApplicationBean> findApplication(ApplicationBean appFilter, OrgUnitBean orgUnit, Paging page,
			String perspectiveId, String locale) throws BackendException;

	/**
	 * This form takes an autoReconcile flag, whereas the direct counterpart takes checkGroups in
	 * that position.
	 */
	public void modifySOD(OrgUnitBean orgUnit, boolean canCheckRef, boolean autoReconcile, String perspectiveId,
			String locale) throws BackendException;

	/**
	 * Property methods take the owning unit as owner; removal and addition return nothing.
	 */
	public void removeProperties(BeanList<PropertyBean> property, OrgUnitBean owner, String perspectiveId,
			String locale) throws BackendException;

	public BeanList<PropertyBean> findProperty(PropertyBean propertyFilter, OrgUnitBean owner, Paging page,
			String perspectiveId, String locale) throws BackendException;

	public void addProperties(BeanList<PropertyBean> property, OrgUnitBean owner, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * The inheritance flag and an ApplicationBean reference narrow the entitlement search
	 * alongside the unit.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean enFilter, ApplicationBean appRef, OrgUnitBean orgUnit, boolean inheritance, Paging page, String perspectiveId, String locale)
			throws BackendException;

	/**
	 * Takes both an application filter and an entitlement filter for the given unit.
	 */
	public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appFilter, EntitlementBean enFilter, OrgUnitBean orgUnit, Paging page, String perspectiveId, String locale)
			throws BackendException;
}
