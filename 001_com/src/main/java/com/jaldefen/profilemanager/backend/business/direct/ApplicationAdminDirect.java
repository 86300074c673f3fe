/*
 * Answers application requests for the administrative interface. Only find reaches the database.
 * It builds an ApplicationDAO on the caller's logger, binds the caller's DAO with setDAO, forces
 * the filter's administrative flag to 1, and delegates with the property filter and paging. The
 * other interface methods return null or return with no effect, and none of them uses the DAO. A
 * failure in find goes to ExceptionChecker.check without the DAO and then becomes a
 * BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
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
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Extends AGCoreDirect, so the logger, converter and DAO opening are tied to the
 * ACCESSGOVERNANCECORE application.
 */
@Direct(name = "profilemanager.administrative.ApplicationAdmEJB")
public class ApplicationAdminDirect extends AGCoreDirect implements IApplicationDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	@Override
	public ApplicationBean insert(ApplicationBean applicationBean, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public ApplicationBean update(ApplicationBean applicationBean, DAO connDao) throws BackendException { 
		return null;
	}

	@Override
	public void delete(ApplicationBean applicationBean, DAO connDao) throws BackendException { 

	}

	/**
	 * Finds applications, always restricted to administrative ones.
	 */
	@Override
	public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging, DAO connDao) throws BackendException {
		// The ApplicationDAO is built before the try, so a null connDao fails here with an
		// exception that does not pass through ExceptionChecker.
		ApplicationDAO dao = new ApplicationDAO(connDao.getLogger());
		BeanList<ApplicationBean> blAppl = new BeanList<ApplicationBean>();
		try {
			dao.setDAO(connDao);
			// A null filter becomes an empty ApplicationBean so that the administrative
			// restriction can still be set. A non-null filter is changed in place, so the caller's
			// own bean comes back with administrative set to 1.
			if (appBean == null) {
				appBean = new ApplicationBean();
			}
			// This overwrites whatever administrative value the caller put in the bean, so callers
			// cannot search with any other value through this method.
			appBean.setAdministrative(1L);
			// setDAO ran first in the try, so this search uses the caller's connection rather than
			// opening one.
			blAppl = dao.find(appBean, propertyBean, paging);
			return blAppl;
		}catch(Exception ex) {
			// Unlike AccountTypeDirect, null is passed in place of the DAO, so check gets only the
			// exception and the logger.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean, boolean safeCreate, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public FunctionalityTypeBean updateFuntionalityType(FunctionalityTypeBean functTypeBean, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public void deleteFuntionalityType(FunctionalityTypeBean funtcTypeBean, DAO connDao) throws BackendException {

	}

	@Override
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functTypeBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean functTypeBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public void addProperties(BeanList<PropertyBean> listPropertyBean, ApplicationBean applicationBean, DAO connDao) throws BackendException {

	}

	@Override
	public void modifyProperties(BeanList<PropertyBean> listPropertyBean, ApplicationBean applicationBean, DAO connDao) throws BackendException {

	}

	@Override
	public void removeProperties(BeanList<PropertyBean> listPropertyBean, ApplicationBean applicationBean, DAO connDao) throws BackendException {

	}

	@Override
	public BeanList<PropertyBean> findProperty(PropertyBean propertyBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findApplicationAccess(EntitlementBean entitlementFilterBean, ApplicationBean applicationFilterBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<ApplicationBean> findMissingApplicationForUser(ApplicationBean applicationBean, UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findMissingEntitlementsForUser(EntitlementBean entitlementBean, ApplicationBean applicationBean, UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	public BeanList<EntitlementBean> findMissingEntitlementForOU(EntitlementBean entitlementBean, ApplicationBean applicationBean, OrgUnitBean orgUnitBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementBean, ApplicationBean applicationBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, DAO connDao)
			throws BackendException {
		return null;
	}

	public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean groupBean, ApplicationBean applicationBean, boolean tree,
			Paging paging, String propProfileSubdivision, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean tree, Paging paging,
			String propProfileSubdivision, DAO connDao) throws BackendException {
		return null;
	}

	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, ApplicationBean applicationBean, boolean tree, Paging paging, String propProfileSubdivision,  DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean tree, Paging paging, String propProfileSubdivision,
			DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean, FunctionalityTypeBean functBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, boolean safeCreate, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public void addExtRoleChild(BeanList<EntitlementBean> entitlementBeanList, EntitlementBean parentExtRoleBean, DAO connDao) throws BackendException {

	}

	@Override
	public void removeExtRoleChild(EntitlementBean entitlementBean, EntitlementBean parentExtRoleBean, DAO connDao) throws BackendException {

	}

	@Override
	public void deleteExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {

	}

	public BeanList<?> findOU(OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	public OrgUnitCBean findOuHier(EntitlementBean entitlementBean, OrgUnitBean filterOuBean, OrgUnitBean startOuBean, ApplicationBean applicationBean,
			Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	@Override
	public GroupCBean findGroupHier(EntitlementBean entitlementBean, GroupBean groupFilterBean, HierarchyBean hierarchyBean, GroupBean groupStartBean,
			ApplicationBean applicationBean, Paging paging, DAO connDao) throws BackendException {
		return null;
	}

	public void fulfillEntitlement(BeanList<EntitlementBean> list, DAO connDao) throws BackendException {

	}

	@Override
	public void fulfillEntitlement(BeanList<EntitlementBean> list, boolean safeUpdate, DAO connDao) throws BackendException {

	}

	@Override
	public void unFulfillEntitlement(BeanList<EntitlementBean> list, DAO connDao) throws BackendException {

	}

}
