/*
 * Service layer for applications, functionality types, application properties, external roles and
 * entitlements, exposed under the name given in the Direct annotation. Most methods build a fresh
 * DAO with the logger of the connection DAO passed in, bind it to that connection with setDAO, and
 * forward their arguments to one DAO operation. unFulfillEntitlement chains two DAO operations. No
 * state is shared between calls, so results depend only on the arguments and the caller's
 * connection. Any exception inside a try is handed to ExceptionChecker with the logger and then
 * replaced by a BackendException with code 0. Org unit variants turn OrgUnitBean filters into
 * GroupBean ones and query hierarchy 1.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.external.ExternalRoleDAO;
import com.jaldefen.profilemanager.backend.dao.swim.SwimExtensionDAO;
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
import com.jaldefen.profilemanager.common.interfaces.IApplicationDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * The class holds no connection or DAO as a field; each call receives the connection as its last
 * argument, so one instance can serve calls made on different connections.
 */
@Direct(name = "profilemanager.ApplicationEJB")
public class ApplicationDirect extends AGCoreDirect implements IApplicationDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Systems\n5725-T18\n(C)Copyright Sample Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Systems.\n\n";

	/**
	 * Returns the bean produced by insertApplication, which callers should use instead of their
	 * argument. applBean starts as null but is only returned after the DAO call succeeds, because
	 * every failure ends in the throw below.
	 */
	@Override
	public ApplicationBean insert(ApplicationBean applicationBean, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		ApplicationBean applBean = null;

		try {
			dao.setDAO(connDao);
			applBean = dao.insertApplication(applicationBean);
		} catch (Exception ex) {
			// If check returns, the BackendException thrown next carries only code 0 and not the
			// caught exception, so callers see the code while details exist only in whatever check
			// wrote to the logger.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return applBean;
	}

	/**
	 * The parameter is overwritten with the result of updateApplication, so the returned bean is
	 * the DAO's result rather than necessarily the object passed in.
	 */
	@Override
	public ApplicationBean update(ApplicationBean appBean, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			appBean=dao.updateApplication(appBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return appBean;
	}

	/**
	 * Nothing is returned; a failed deleteApplication shows up only as BackendException(0).
	 */
	@Override
	public void delete(ApplicationBean appBean, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.deleteApplication(appBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists applications that match the example bean and the property filter, one page at a time
	 * as set by paging.
	 */
	@Override
	public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging, DAO connDao)
			throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());

		BeanList<ApplicationBean> blAppl = new BeanList<ApplicationBean>();
		try {
			dao.setDAO(connDao);
			// A null filter becomes an empty bean so the administrative flag can always be set. A
			// non-null bean is changed in place, so after the call the caller's appBean holds
			// administrative = 0.
			if (appBean == null) {
				appBean = new ApplicationBean();
			}
			// only non-administrative applications
			appBean.setAdministrative(0L);
			blAppl = dao.find(appBean, propertyBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return blAppl;
	}

	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean, DAO connDao)
			throws BackendException {
		return insertFuntionalityType(funtcTypeBean, true, connDao);
	}

	/**
	 * Passes safeCreate unchanged to ApplicationDAO.insertFunctionalityType and returns its bean
	 * from inside the try, so a value comes back only on success.
	 */
	@Override
	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean, boolean safeCreate,DAO connDao)
			throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			FunctionalityTypeBean ftBean = dao.insertFunctionalityType(funtcTypeBean, safeCreate);
			return ftBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * The returned bean is the one updateFunctionalityType gives back, assigned over the
	 * parameter.
	 */
	@Override
	public FunctionalityTypeBean updateFuntionalityType(FunctionalityTypeBean funtcTypeBean, DAO connDao)
			throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			funtcTypeBean = dao.updateFunctionalityType(funtcTypeBean);
			
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
		return funtcTypeBean;
	}

	@Override
	public void deleteFuntionalityType(FunctionalityTypeBean funtcTypeBean, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.deleteFuntionalityType(funtcTypeBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A null filter is replaced with an empty FunctionalityTypeBean before findAB runs. Unlike
	 * find, no administrative flag is set here.
	 */
	@Override
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functTypeBean, Paging paging,
			DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());

		BeanList<FunctionalityTypeBean> blFunctType = new BeanList<FunctionalityTypeBean>();
		try {
			dao.setDAO(connDao);
			if (functTypeBean == null) {
				functTypeBean = new FunctionalityTypeBean();
			}
			blFunctType = dao.findAB(functTypeBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return blFunctType;
	}

	/**
	 * No empty-bean substitution is done here, so a null functTypeBean reaches the DAO's
	 * findNoAdministrativeFuncType as null.
	 */
	@Override
	public BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean functTypeBean,Paging paging,DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());

		BeanList<FunctionalityTypeBean> blFunctType = new BeanList<FunctionalityTypeBean>();
		try {
			dao.setDAO(connDao);
			blFunctType = dao.findNoAdministrativeFuncType(functTypeBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return blFunctType;
	}

	/**
	 * Property writes go through ApplicationPropertyDAO instead of ApplicationDAO. The whole list
	 * is handed over in a single call, tied to the given application.
	 */
	@Override
	public void addProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, DAO connDao)
			throws BackendException {
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.addProperties(blProp, appBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void modifyProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, DAO connDao)
			throws BackendException {
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.addProperties(blProp, appBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Removal also passes the whole list in one call; a failure part-way reports only
	 * BackendException(0).
	 */
	@Override
	public void removeProperties(BeanList<PropertyBean> blProp, ApplicationBean appBean, DAO connDao)
			throws BackendException {
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.removeProperties(blProp, appBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The empty list created first is replaced by the DAO result on success. It is never returned
	 * on failure, because the catch always throws.
	 */
	@Override
	public BeanList<PropertyBean> findProperty(PropertyBean propBean, ApplicationBean appBean, Paging paging,
			DAO connDao) throws BackendException {
		ApplicationPropertyDAO dao = new ApplicationPropertyDAO(connDao.getLogger());
		BeanList<PropertyBean> blProfile = new BeanList<PropertyBean>();
		try {
			dao.setDAO(connDao);
			blProfile = dao.findProperties(propBean, appBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blProfile;
	}

	/**
	 * Uses the ApplicationDAO from the entitlement.pub package, written fully qualified because
	 * the simple name ApplicationDAO already refers to the imported application-package class.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean appBean,
			Paging paging, DAO connDao) throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(
				connDao.getLogger());
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		try {

			dao.setDAO(connDao);
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			// The filter sent to the DAO always carries administrative = 0. It is created first
			// when null; otherwise the caller's entitlementBean is changed in place.
			entitlementBean.setAdministrative(0L);
			result = dao.findEntitlement(entitlementBean, appBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return result;
	}

	/**
	 * Same null handling and administrative = 0 setting as findEntitlement, but the query runs on
	 * the application-package ApplicationDAO's findApplicationAccess.
	 */
	@Override
	public BeanList<EntitlementBean> findApplicationAccess(EntitlementBean entitlementBean, ApplicationBean appBean,
			Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		try {

			dao.setDAO(connDao);
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(0L);
			result = dao.findApplicationAccess(entitlementBean, appBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return result;
	}

	/**
	 * Runs through SwimExtensionDAO with no null substitution, so null filters reach
	 * findMissingApplForUser as given.
	 */
	@Override
	public BeanList<ApplicationBean> findMissingApplicationForUser(ApplicationBean applicationBean, UserBean userBean,
			Paging paging, DAO connDao) throws BackendException {
		SwimExtensionDAO dao = new SwimExtensionDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<ApplicationBean> bl = dao.findMissingApplForUser(applicationBean, userBean, paging);

			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Entitlements here come from the DAO method findMissingJobRolesForUser; applicationBean and
	 * userBean are passed through unchanged.
	 */
	@Override
	public BeanList<EntitlementBean> findMissingEntitlementsForUser(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		SwimExtensionDAO dao = new SwimExtensionDAO(connDao.getLogger());
		try {

			dao.setDAO(connDao);
			BeanList<EntitlementBean> bl = dao.findMissingJobRolesForUser(entitlementBean, applicationBean, userBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The functionality type is passed with the entitlement filter as given; null arguments are
	 * not replaced here.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean, FunctionalityTypeBean functBean,
			Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());

		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
		try {
			dao.setDAO(connDao);
			blEntitlementBean = dao.findEntitlementByFunctType(entitlementBean, functBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return blEntitlementBean;
	}

	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		
			return insertExternalRole(entitlementBean, true, connDao);
		
	}

	/**
	 * External roles go through ExternalRoleDAO. The bean returned is the DAO's result, assigned
	 * over the parameter.
	 */
	@Override
	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, boolean safeCreate, DAO connDao) throws BackendException{
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
		
		try {
			dao.setDAO(connDao);
			entitlementBean = dao.insertExternalRole(entitlementBean, safeCreate);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return entitlementBean;
	}

	@Override
	public void deleteExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
		
		try {
			dao.setDAO(connDao);
			dao.deleteExternalRole(entitlementBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The whole child list and the parent role go to ExternalRoleDAO in one call;
	 * removeExtRoleChild below takes a single child instead.
	 */
	@Override
	public void addExtRoleChild( BeanList<EntitlementBean> entitlementBeanList, EntitlementBean parentExtRole, DAO connDao)throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
		
		try {
			dao.setDAO(connDao);
			dao.addExtRoleChild(entitlementBeanList, parentExtRole);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void removeExtRoleChild(EntitlementBean childEntitlementBean, EntitlementBean parentExtRole, DAO connDao)
			throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.removeExtRoleChild(childEntitlementBean, parentExtRole);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
	}

	/**
	 * Org unit form of findMissingEntitlementForGroup. With ouBean null the filter stays an empty
	 * GroupBean; otherwise it is a GroupBean copied from the org unit. Either way hierarchy_id
	 * becomes 1 and HierarchyBean(1L) is passed, so a null ouBean yields an empty group filter
	 * with hierarchy_id 1 in hierarchy 1. The copy runs outside any try, so an unchecked exception
	 * from copyClass propagates without being turned into BackendException.
	 */
	public BeanList<EntitlementBean> findMissingEntitlementForOU(EntitlementBean entitlementBean, ApplicationBean applicationBean,
			OrgUnitBean ouBean, Paging paging, DAO connDao) throws BackendException {
		GroupBean groupBean = new GroupBean();
		if(ouBean!=null){
			groupBean = ConverterTester.copyClass(ouBean, new GroupBean());			
		}
		// org units are handled as groups of hierarchy 1
		groupBean.setHierarchy_id(1L);
		return findMissingEntitlementForGroup(entitlementBean, applicationBean, groupBean, new HierarchyBean(1L), paging, connDao);
	}

	/**
	 * The caller's group and hierarchy reach SwimExtensionDAO unchanged; only this overload
	 * catches failures and converts them.
	 */
	@Override
	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementBean, ApplicationBean applicationBean,
			GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, DAO connDao) throws BackendException {
		SwimExtensionDAO  dao = new SwimExtensionDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<EntitlementBean> bl = dao.findMissingEntitlementForGroup(entitlementBean, applicationBean, groupBean, hierarchyBean, paging);
			return bl;
		} catch (Exception e) {
			ExceptionChecker.check(e, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Converts ouBean to a GroupBean inside the try, with no null fallback unlike findOU, and
	 * queries entitlements in hierarchy 1. hier and code_scope are passed through unchanged.
	 */
	public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(
				connDao.getLogger());
		try {
			dao.setDAO(connDao);
			GroupBean groupBean =ConverterTester.copyClass(ouBean, new GroupBean());
			HierarchyBean hierarchyBean = new HierarchyBean(1L);
			BeanList<EntitlementBean> blEntitlementBean = dao.findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, appBean, hier, paging, code_scope);
			return blEntitlementBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Group form of findEntitlementByOrgUnit: the caller chooses the hierarchy instead of the
	 * fixed id 1.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(
				connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<EntitlementBean> bl = dao.findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, applicationBean, hier, paging, code_scope);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deprecated org unit form of findUser: copies ouBean into a GroupBean and searches users in
	 * hierarchy 1 through findUserByGroup.
	 */
	@Deprecated
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(
				connDao.getLogger());
		try {

			dao.setDAO(connDao);
			GroupBean groupBean =ConverterTester.copyClass(ouBean, new GroupBean());
			HierarchyBean hierarchyBean = new HierarchyBean(1L);
			BeanList<UserBean> userBeans = dao.findUserByGroup(userBean, groupBean, hierarchyBean, appBean, hier, paging, code_scope);

			return userBeans;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}
	
	/**
	 * Group form of findUser; hierarchyBean, hier and code_scope go straight to the
	 * entitlement.pub DAO.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean hier,
			Paging paging, String code_scope,DAO connDao) throws BackendException {
		com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(
				connDao.getLogger());

		try {
			dao.setDAO(connDao);
			BeanList<UserBean> blUserBean= dao.findUserByGroup(userBean, groupBean, hierarchyBean, applicationBean, hier, paging, code_scope);

			return blUserBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Converts the org unit filter to a GroupBean, using an empty one if the copy yields null, and
	 * queries groups of hierarchy 1. The group list is then copied back with
	 * ConverterTester.copyClass, using a new OrgUnitBean as the target, to produce the org unit
	 * list returned.
	 */
	public BeanList<OrgUnitBean> findOU(OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			GroupBean groupBean =ConverterTester.copyClass(orgUnitBean, new GroupBean());
			if(groupBean == null){
				groupBean= new GroupBean();
			}
			HierarchyBean hierarchyBean = new HierarchyBean(1L);
			BeanList<GroupBean> result = dao.findGroup(groupBean, hierarchyBean, applicationBean, paging);
			return ConverterTester.copyClass(result, new OrgUnitBean());
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<GroupBean> groupBeans = dao.findGroup(groupBean, hierarchyBean, applicationBean, paging);
			return groupBeans;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlike findOU, passes the OrgUnitBean filter and start beans to findOuWithHier without
	 * conversion and with no hierarchy argument, and returns the OrgUnitCBean as the DAO builds
	 * it.
	 */
	public OrgUnitCBean findOuHier(EntitlementBean entitlementBean, OrgUnitBean orgUnitFilterBean, OrgUnitBean orgUnitStartBean,
			ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);

			OrgUnitCBean blOrgUnit = dao.findOuWithHier(entitlementBean, orgUnitFilterBean, orgUnitStartBean, applicationBean, paging);
			

			return blOrgUnit;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Group form of findOuHier: the caller's HierarchyBean, filter and start group go to
	 * findGroupWithHier.
	 */
	@Override
	public GroupCBean findGroupHier(EntitlementBean entitlementBean, GroupBean groupFilterBean, HierarchyBean hierarchyBean, GroupBean groupStartBean,
			ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			GroupCBean groupCBeans = dao.findGroupWithHier(entitlementBean, groupFilterBean, hierarchyBean, groupStartBean, applicationBean, paging);
			return groupCBeans;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Convenience overload that always calls the three-argument version with safeUpdate = true.
	 */
	public void fulfillEntitlement(BeanList<EntitlementBean> bl, DAO connDao) throws BackendException {
		fulfillEntitlement(bl,true,connDao);		
	}
	
	/**
	 * The whole list and safeUpdate are handed to ApplicationDAO.fulfillEntitlement in one call.
	 */
	@Override
	public void fulfillEntitlement(BeanList<EntitlementBean> bl, boolean safeUpdate,DAO connDao) throws BackendException {
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.fulfillEntitlement(bl,safeUpdate);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
	/**
	 * Two-step reversal on the same connection. Each bean is first unpublished one by one through
	 * EntitlementDAO, then the whole list goes to ApplicationDAO.unFulfillEntitlement. If an
	 * unpublish fails, the loop stops, the second step is skipped and BackendException(0) is
	 * thrown; beans already unpublished are not restored by this method. An empty list skips the
	 * loop and still reaches the second step, while a null list fails in the loop and ends in the
	 * same exception.
	 */
	@Override
	public void unFulfillEntitlement(BeanList<EntitlementBean> bl, DAO connDao) throws BackendException {

		try {
			EntitlementDAO edao = new EntitlementDAO(connDao.getLogger());
			edao.setDAO(connDao);
			for (EntitlementBean entitlementBean : bl) {
				edao.unPublishEntitlement(entitlementBean);
			}
			
			// This DAO is created only after every unpublish call has returned, so the second step
			// never runs on a partly processed list.
			ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
			dao.setDAO(connDao);
			dao.unFulfillEntitlement(bl);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
