/*
 * Static entry points that rule-engine actions use to read and change entitlements, families,
 * properties, dependencies and the users, org units and applications linked to them. Every method
 * first rejects a null caller DAO, either directly or through the method it delegates to. Most
 * then create a fresh backend DAO with the caller's logger, bind it to the caller's DAO with
 * setDAO, and forward a single call. Some overloads only reshape their arguments and call a
 * sibling method. No state is kept between calls, and every failure reaches the caller as a thrown
 * exception.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDependDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

/**
 * Holds only static methods; each call builds its own DAO objects, so nothing from one call is
 * visible to the next.
 */
public class _EntitlementAction {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Base entitlement search: whatever fields are set on entBean act as the filter, and both
	 * entBean and paging are passed to EntitlementDAO.findEntitlement unchanged, null included.
	 */
	public static BeanList<EntitlementBean> findEntitlement(DAO sql, EntitlementBean entBean, Paging paging)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		// The DAO gets the caller's logger here and is bound to sql on the next line, before any
		// query; every method below repeats this pairing.
		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlement(entBean, paging);
	}

	/**
	 * Published filter with three states: null leaves entBean's published field as it is, true
	 * writes 1 and false writes 0. This changes the caller's bean; for example, published=false
	 * with entBean=null builds an empty bean with published 0 and searches with that.
	 */
	public static BeanList<EntitlementBean> findEntitlement(DAO sql, Boolean published, EntitlementBean entBean,
			Paging paging)
					throws Exception {
		if (published != null) {
			// A fresh bean is needed only when there is a flag to store, so the published flag can
			// filter on its own.
			if (entBean == null) {
				entBean = new EntitlementBean();
			}

			if (published) {
				entBean.setPublished(1);
			} else {
				entBean.setPublished(0);
			}
		}

		// The null check on sql happens in the delegated call, so a bad sql is reported only after
		// entBean has already been changed.
		return findEntitlement(sql, entBean, paging);
	}

	/**
	 * Application lookup through PublishedEntitlementDAO; the application filter and the
	 * entitlement are forwarded unchecked.
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql, ApplicationBean application,
			EntitlementBean entitlementBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findApplication(application, entitlementBean, paging);
	}

	/**
	 * Property lookup for an entitlement through EntitlementPropertyDAO; only sql is checked, so
	 * either filter may be null.
	 */
	public static BeanList<PropertyBean> findProperties(DAO sql, PropertyBean propBean, EntitlementBean entitlementBean,
			Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findProperties(propBean, entitlementBean, paging);
	}

	/**
	 * Family search through EntitlementDAO; the family filter is not checked and is forwarded as
	 * given.
	 */
	public static BeanList<JobRoleFamilyBean> findFamily(DAO sql, JobRoleFamilyBean entitlementFamily,
			Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		BeanList<JobRoleFamilyBean> entFamilyList = dao.findFamily(entitlementFamily, paging);

		return entFamilyList;
	}

	/**
	 * Builds a filter that holds only the name, plus the type when it is between 1 and 3
	 * inclusive. For example, type 2 becomes setType(2L), while 0 or 4 leaves the type unset so
	 * only the name filters.
	 */
	public static BeanList<EntitlementBean> findEntitlementByName(DAO sql, String name, int entitlementType)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementBean entitlement = new EntitlementBean();
		entitlement.setName(name);

		// only types 1 to 3 are used as a filter
		if (entitlementType >= 1
				&& entitlementType <= 3) {
			entitlement.setType(new Long(entitlementType));
		}

		// Goes through the base findEntitlement with a default Paging, so sql is checked a second
		// time there.
		return findEntitlement(sql, entitlement, new Paging());
	}

	/**
	 * Holders of an entitlement, read through PublishedEntitlementDAO; the last argument to
	 * findUser is always null from here.
	 */
	public static BeanList<UserBean> findUsersByEntitlement(DAO sql, UserBean user, EntitlementBean entitlement,
			Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUser(user, entitlement, paging, null);
	}

	/**
	 * Users holding the entitlement by delegation, read through PersonDAO rather than an
	 * entitlement DAO.
	 */
	public static BeanList<UserBean> findUsersByDelegatedEntitlement(DAO sql, UserBean userBean,
			EntitlementBean entitlementBean, Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUserWithDelegatedRole(userBean, entitlementBean, paging);
	}

	/**
	 * Rejects a null bean before any DAO is created and returns the DAO's result rather than the
	 * argument.
	 */
	public static EntitlementBean insertEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.insertEntitlement(entitlementBean);
	}

	/**
	 * Same checks as insertEntitlement; the returned bean is the one findFamily's DAO produced,
	 * not necessarily the input object.
	 */
	public static JobRoleFamilyBean insertFamily(DAO sql, JobRoleFamilyBean entitlementFamily)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementFamily == null) {
			throw new Exception("JobRoleFamilyBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		entitlementFamily = dao.insertFamily(entitlementFamily);

		return entitlementFamily;
	}

	/**
	 * Wraps the single child in a one-element BeanList and calls the list overload, so both forms
	 * share the DAO path. The parent is checked before the child, so when both are null the
	 * message names the parent.
	 */
	public static void addEntitlementChild(DAO sql, EntitlementBean entitlementChildBean,
			EntitlementBean entitlementParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementParentBean == null) {
			throw new Exception("EntitlementBean master is null");
		}
		if (entitlementChildBean == null) {
			throw new Exception("EntitlementBean child is null");
		}

		BeanList<EntitlementBean> listEntBean = new BeanList<EntitlementBean>();
		listEntBean.add(entitlementChildBean);

		addEntitlementChild(sql, listEntBean, entitlementParentBean);
	}

	/**
	 * Only the list reference is checked; an empty list or null elements are passed to the DAO as
	 * given.
	 */
	public static void addEntitlementChild(DAO sql, BeanList<EntitlementBean> entitlementChildBeans,
			EntitlementBean entitlementParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementParentBean == null) {
			throw new Exception("EntitlementBean master is null");
		}
		if (entitlementChildBeans == null) {
			throw new Exception("Entitlement child list is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.addEntitlementChild(entitlementChildBeans, entitlementParentBean);
	}

	/**
	 * The properties list is not checked here, only sql and the entitlement.
	 */
	public static void addProperties(DAO sql, BeanList<PropertyBean> properties, EntitlementBean entitlementBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.addProperties(properties, entitlementBean);
	}

	/**
	 * Update is forwarded as a whole bean; validation beyond null is left to EntitlementDAO.
	 */
	public static void updateEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.updateEntitlement(entitlementBean);
	}

	/**
	 * Deletes one entitlement; the list overload below calls this once per element.
	 */
	public static void deleteEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.deleteEntitlement(entitlementBean);
	}

	/**
	 * Deletes element by element, each through the single overload with its own DAO. A null
	 * element throws at that point, after the earlier elements have already been passed to the
	 * DAO.
	 */
	public static void deleteEntitlement(DAO sql, BeanList<EntitlementBean> entitlements) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		for (EntitlementBean current : entitlements) {
			deleteEntitlement(sql, current);
		}
	}

	/**
	 * Unlinks one child from one parent; both beans are required and the parent is checked first.
	 */
	public static void removeEntitlementChild(DAO sql, EntitlementBean entitlementChildBean,
			EntitlementBean entitlementParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementParentBean == null) {
			throw new Exception("EntitlementBean master is null");
		}
		if (entitlementChildBean == null) {
			throw new Exception("EntitlementBean child is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.removeEntitlementChild(entitlementChildBean, entitlementParentBean);
	}

	/**
	 * Collects the holders first with an empty UserBean filter and a default Paging, then removes
	 * the role from each user. Only the users returned by that one query are processed.
	 */
	public static void removeEntitlementFromAllUsers(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		BeanList<UserBean> users = findUsersByEntitlement(sql, new UserBean(), entitlementBean, new Paging());
		// A one-element list is built once and reused for every user, because
		// UserAction.removeRole takes a list of entitlements.
		BeanList<EntitlementBean> entitlements = new BeanList<EntitlementBean>();
		entitlements.add(entitlementBean);

		for (UserBean current : users) {
			UserAction.removeRole(sql, current, entitlements);
		}
	}

	/**
	 * Publishes with null as the second argument, unlike setPublishedEntitlement, which passes
	 * "Rule Engine". It returns the same bean object it received.
	 */
	public static EntitlementBean publishEntitlement(DAO sql, EntitlementBean entitlementBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.publishEntitlement(entitlementBean, null);

		return entitlementBean;
	}

	/**
	 * Returns the input bean object after unpublishing; the caller must not expect a reloaded
	 * copy.
	 */
	public static EntitlementBean unPublishEntitlement(DAO sql, EntitlementBean entitlementBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.unPublishEntitlement(entitlementBean);

		return entitlementBean;
	}

	/**
	 * Extension records of an entitlement; both filters are forwarded unchecked.
	 */
	public static BeanList<EntitlementObjExtBean> findEntitlementObjExt(DAO sql,
			EntitlementObjExtBean entitlementObjExtBean, EntitlementBean entitlementBean, Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlementObjExt(entitlementObjExtBean, entitlementBean, paging);
	}

	/**
	 * Neither the property list nor the entitlement is checked, so a null in either goes straight
	 * to EntitlementPropertyDAO.
	 */
	public static void removeProperties(DAO sql, BeanList<PropertyBean> blPropertyBean,
			EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.removeProperties(blPropertyBean, entitlementBean);
	}

	/**
	 * Returns a raw BeanList, so callers must cast its elements themselves.
	 */
	public static BeanList findEntitlementChild(DAO sql, EntitlementBean entitlementChildBean,
			EntitlementBean entitlementParentBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlementChild(entitlementChildBean, entitlementParentBean, paging);
	}

	/**
	 * Reuses one DAO for all children, unlike deleteEntitlement, which makes one per element. The
	 * parent and list are not null-checked here.
	 */
	public static void removeEntitlementChildren(DAO sql, BeanList<EntitlementBean> blEntitlementChildBean,
			EntitlementBean entitlementParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		// Each child is unlinked separately, so a failure partway leaves the earlier children
		// already passed to removeEntitlementChild.
		for (EntitlementBean current : blEntitlementChildBean) {
			dao.removeEntitlementChild(current, entitlementParentBean);
		}
	}

	/**
	 * Parent search always passes null as the first argument, so only entitlementBean and paging
	 * narrow the result.
	 */
	public static BeanList findEntitlementParent(DAO sql, EntitlementBean entitlementBean, Paging paging)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlementParent(null, entitlementBean, paging);
	}

	/**
	 * Returns only when the DAO reports 0; every other result becomes a DBMSException. So a normal
	 * return always yields 0.
	 */
	public static int checkHierarchy(DAO sql, EntitlementBean entitlementChildBean,
			EntitlementBean entitlementParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		// The initial -1 is always overwritten by the DAO result on the next statement.
		int res = -1;

		// Calls getId on both beans without a null check, so a null child or parent throws before
		// any hierarchy check runs.
		res = dao.checkEntitlementHierarchy(entitlementChildBean.getId(), entitlementParentBean.getId());

		// any non-zero result is turned into its matching error code
		if (res != 0) {
			// The mapping is -1 to 340, -2 to 341 and -3 to 342; any other non-zero value, such as
			// 5 or -4, falls to the default.
			switch (res) {
				case -1: {
					throw new DBMSException(340);
				}

				case -2: {
					throw new DBMSException(341);
				}

				case -3: {
					throw new DBMSException(342);
				}

				default: {
					throw new DBMSException(343);
				}
			}
		}

		return res;
	}

	/**
	 * Chooses between publish and unpublish on one DAO; the publish path passes "Rule Engine" as
	 * its second argument, and the bean itself is not null-checked.
	 */
	public static void setPublishedEntitlement(DAO sql, boolean publish, EntitlementBean entitlementBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		if (publish) {
			dao.publishEntitlement(entitlementBean, "Rule Engine");
		} else {
			dao.unPublishEntitlement(entitlementBean);
		}
	}

	/**
	 * User search through OrgUnitDAO with fixed arguments null, true and "1" around the caller's
	 * filters and paging.
	 */
	public static BeanList<UserBean> findUser(DAO sql, UserBean userBean, EntitlementBean entitlementBean,
			Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUser(userBean, entitlementBean, null, true, paging, "1");
	}

	/**
	 * Profile search for a list of entitlements, with the same fixed arguments as the single-bean
	 * overload below.
	 */
	public static BeanList<UserBean> findUserByProfile(DAO sql, UserBean userBean,
			BeanList<EntitlementBean> entitlementBeans, Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUserByProfile(userBean, null, entitlementBeans, true, paging, "1");
	}

	/**
	 * Single-entitlement form; it differs from the list overload only in the type of the third
	 * argument passed to findUserByProfile.
	 */
	public static BeanList<UserBean> findUserByProfile(DAO sql, UserBean userBean, EntitlementBean entitlementBean,
			Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUserByProfile(userBean, null, entitlementBean, true, paging, "1");
	}

	/**
	 * Org units linked to an entitlement, read through PublishedEntitlementDAO.findOU.
	 */
	public static BeanList<OrgUnitBean> findOrgUnit(DAO sql, OrgUnitBean orgUnitBean, EntitlementBean entitlementBean,
			Paging paging)
					throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findOU(orgUnitBean, entitlementBean, paging);
	}

	/**
	 * Profile lookup that takes a permission bean and an entitlement bean, both forwarded
	 * unchecked.
	 */
	public static BeanList<EntitlementBean> findProfile(DAO sql, EntitlementBean permissionBean,
			EntitlementBean entitlementBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findProfile(permissionBean, entitlementBean, paging);
	}

	/**
	 * Always forces published to 1 on the caller's bean, overwriting a 0, and creates an empty
	 * bean when none is given. The effect matches findEntitlement with published=true.
	 */
	public static BeanList<EntitlementBean> findEntitlementPublished(DAO sql, EntitlementBean entitlementBean,
			Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		if (entitlementBean == null) {
			entitlementBean = new EntitlementBean();
		}

		entitlementBean.setPublished(1);

		return dao.findEntitlement(entitlementBean, paging);
	}

	/**
	 * The property filter is required, while a missing entitlement filter is replaced by an empty
	 * bean so only the property narrows the search.
	 */
	public static BeanList<EntitlementBean> findEntitlementByProperty(DAO sql, PropertyBean propertyBean,
			EntitlementBean entitlementBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (propertyBean == null) {
			throw new Exception("PropertyBean is null");
		}

		if (entitlementBean == null) {
			entitlementBean = new EntitlementBean();
		}

		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlement(entitlementBean, propertyBean, paging);
	}

	/**
	 * The permission is required; a missing entitlement filter is replaced by an empty bean before
	 * PublishedEntitlementDAO.findEntitlementByProfile runs.
	 */
	public static BeanList<EntitlementBean> findEntitlementByPermission(DAO sql, EntitlementBean entitlementBean,
			EntitlementBean permissionBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (permissionBean == null) {
			throw new Exception("Permission is null");
		}

		if (entitlementBean == null) {
			entitlementBean = new EntitlementBean();
		}

		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findEntitlementByProfile(entitlementBean, permissionBean, paging);
	}

	/**
	 * Steps back to the prior revision, then commits, then cleans the rollback history. If the
	 * rollback throws, neither the commit nor the cleanup runs.
	 */
	public static void revertEntitlementHistory(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		HistoryDAO dao = new HistoryDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.rollbackToPreviuosRevision(entitlementBean);

		// The only explicit commit in this class; the cleanup comes after it so it acts on the
		// committed state.
		dao.commit();
		dao.cleanRollbackHistory();
	}

	/**
	 * Sign-off is forwarded whole to EntitlementDAO after the usual null checks.
	 */
	public static void signOffEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.signOffEntitlement(entitlementBean);
	}

	/**
	 * The entitlement is required but the filter may be null; the result comes straight from
	 * EntitlementDependDAO.
	 */
	public static BeanList<EntitlementBean> findDependency(DAO sql, EntitlementBean filterEntBean,
			EntitlementBean entitlementBean, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}

		EntitlementDependDAO dao = new EntitlementDependDAO(sql.getLogger());
		dao.setDAO(sql);

		BeanList<EntitlementBean> result = dao.findDependency(filterEntBean, entitlementBean, paging);

		return result;
	}

	/**
	 * Takes a java.util.List rather than a BeanList; the list must be non-null, but it may be
	 * empty.
	 */
	public static void addDependency(DAO sql, List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}
		if (listDependencyBean == null) {
			throw new Exception("List of dependencies is null");
		}

		EntitlementDependDAO dao = new EntitlementDependDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.addDependency(listDependencyBean, entitlementBean);
	}

	/**
	 * Mirror of addDependency with the same null rules, removing the listed dependencies instead.
	 */
	public static void removeDependency(DAO sql, List<EntitlementBean> listDependencyBean,
			EntitlementBean entitlementBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementBean == null) {
			throw new Exception("EntitlementBean is null");
		}
		if (listDependencyBean == null) {
			throw new Exception("List of dependencies is null");
		}

		EntitlementDependDAO dao = new EntitlementDependDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.removeDependency(listDependencyBean, entitlementBean);
	}

	/**
	 * Family update through EntitlementDAO after null checks on sql and the family.
	 */
	public static void updateFamily(DAO sql, JobRoleFamilyBean entitlementFamilyBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementFamilyBean == null) {
			throw new Exception("EntitlementFamilyBean is null");
		}

		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.updateFamily(entitlementFamilyBean);
	}

	/**
	 * Family removal with the same checks as updateFamily.
	 */
	public static void deleteFamily(DAO sql, JobRoleFamilyBean entitlementFamilyBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (entitlementFamilyBean == null) {
			throw new Exception("EntitlementFamilyBean is null");
		}

		// As in the other methods, the DAO is bound to the caller's DAO.
		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.deleteFamily(entitlementFamilyBean);
	}
}
