/*
 * Exposes create, read, update, delete, hierarchy, property, dependency, publication and user,
 * group and account lookups on entitlements by forwarding each call to a data-access helper bound
 * to the caller's connection. Most methods follow the same steps. They build a fresh helper from
 * the passed-in DAO's logger, attach that DAO with setDAO, make one helper call and return its
 * result. The rest are thin overloads that adapt arguments and delegate to a sibling method. No
 * state is kept between calls, so the caller's connection is the only thing the calls share. Many
 * finders, and the insert, force the administrative flag to 1 on the filter bean, creating an
 * empty bean when none is given. Failures go to ExceptionChecker.check, and if that returns
 * normally a BackendException with code 0 is thrown.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDependDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.Collection;
import java.util.List;

/**
 * Direct method for Entitlement administrative.
 * 
 * 
 */
@Direct(name="profilemanager.administrative.EntitlementAdmEJB")
public class EntitlementAdminDirect extends AGCoreDirect implements IEntitlementDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n0000-X00\n(C)Copyright Sample Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	/**
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @param paging {@link Paging}
	 * @param includeBusinessRole boolean
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, boolean includeBusinessRole, DAO connDao) throws BackendException {
		// The helper is built and bound before the try, so anything thrown while constructing it
		// reaches the caller without passing through ExceptionChecker.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// A null filter is replaced by an empty bean so the administrative restriction can
			// still be applied to it.
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			// This overwrites whatever the caller put in the filter: a bean sent with
			// administrative 0 is still searched as 1. The caller's own bean object is changed in
			// place.
			entitlementBean.setAdministrative(1L);
			
			// includeBusinessRole is forwarded unchanged, and this is the only overload that
			// passes it.
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, paging, includeBusinessRole);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		// Reached only when ExceptionChecker.check returns instead of rethrowing, so the method
		// still ends in an exception rather than falling through without a result.
		throw new BackendException(0);
	}
	/**
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Same flow as the overload above, without the business-role flag; the DAO's two-argument
		// findEntitlement is used.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			// Because the bean is modified in place, reusing it for another search keeps
			// administrative at 1.
			entitlementBean.setAdministrative(1L);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlementBean, boolean incompInfo, Paging paging, DAO connDao) throws BackendException {
		// Same defaulting and flagging as findEntitlement, but the DAO's no-hierarchy search is
		// called, with incompInfo forwarded alongside paging.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			BeanList<EntitlementBean> result = dao.findEntitlementNoHier(entitlementBean, incompInfo, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @return {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public EntitlementBean insertEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// There is no null default here, so entitlementBean must be non-null. setAdministrative is
		// called on it directly, and a null bean fails inside the try and goes to
		// ExceptionChecker.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			entitlementBean.setAdministrative(1L);
			// The caller receives the bean the DAO hands back, which need not be the instance
			// passed in.
			EntitlementBean result = dao.insertEntitlement(entitlementBean);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	/**
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @return {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public EntitlementBean updateEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Unlike insert, the administrative flag is left as the caller set it. The local variable
		// is rebound to the DAO's returned bean, which is what the caller gets.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			entitlementBean = dao.updateEntitlement(entitlementBean);
			return entitlementBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * 
	 * @throws BackendException 
	 */
	@Override
	public void deleteEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// The explicit return marks the success path, so only a caught exception can reach the
		// throw at the end.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteEntitlement(entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBL {@link BeanList} of {@link EntitlementBean}
	 * 
	 * @throws BackendException 
	 */
	@Override
	public void deleteEntitlement(BeanList<EntitlementBean> entitlementBL, DAO connDao) throws BackendException {
		// The whole list goes to the DAO in a single call, so any per-item ordering or partial
		// handling is decided there.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteEntitlement(entitlementBL);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param entitlementObjExtBean
	 * @param entitlementBean
	 * @param paging
	 * @return BeanList of {@link EntitlementObjExtBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean entitlementObjExtBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Forwards both the extension filter and the owning entitlement with paging. The initial
		// null for result is only a placeholder that the DAO call replaces.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<EntitlementObjExtBean> result = null;
		try {
			result = dao.findEntitlementObjExt(entitlementObjExtBean, entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param propBean
	 * @param entitlementBean {@link EntitlementBean}
	 * @param paging
	 * @return BeanList of {@link PropertyBean}
	 * @throws BackendException
	 */
	@Override
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Property work goes through EntitlementPropertyDAO rather than EntitlementDAO, with the
		// property filter and the owning entitlement passed together.
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PropertyBean> result = null;
		try {
			result = dao.findProperties(propBean, entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param blPropertyBean BeanList of {@link PropertyBean}
	 * @param entitlementBean {@link EntitlementBean}
	 * @throws BackendException
	 */
	@Override
	public void addProperties(BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// All listed properties are attached to the one entitlement in a single DAO call.
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.addProperties(blPropertyBean, entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param blPropertyBean BeanList of {@link PropertyBean}
	 * @param entitlementBean {@link EntitlementBean}
	 * @throws BackendException
	 */
	@Override
	public void removeProperties(BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Mirror of addProperties, using the same helper type and the same single-call pattern.
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.removeProperties(blPropertyBean, entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param entitlementBean
	 * @param entitlementParentBean
	 * @throws BackendException 
	 */
	@Override
	public void addEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, DAO connDao) throws BackendException {
		// The single child is wrapped in a one-element BeanList, so the single and bulk forms
		// share one DAO call and one error path.
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.add(entitlementBean);
		addEntitlementChild(bl, entitlementParentBean, connDao);
	}
	
	/**
	 * 
	 * @param blEntitlementBean
	 * @param entitlementParentBean
	 * @throws BackendException 
	 */
	@Override
	public void addEntitlementChild(BeanList<EntitlementBean> blEntitlementBean, EntitlementBean entitlementParentBean, DAO connDao)
			throws BackendException {
		// All children are handed to the DAO together with the parent in one call.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.addEntitlementChild(blEntitlementBean, entitlementParentBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean
	 * @param entitlementParentBean
	 * @param paging
	 * @return BeanList of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, Paging paging, DAO connDao) throws BackendException {
		// Lists the children of entitlementParentBean that match the entitlementBean filter, one
		// page at a time.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementChild(entitlementBean, entitlementParentBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param entitlementBean
	 * @param entitlementParentBean
	 * @throws BackendException 
	 */
	@Override
	public void removeEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, DAO connDao) throws BackendException {
		// Detaches one child from one parent with a single DAO call.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.removeEntitlementChild(entitlementBean, entitlementParentBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	
	/**
	 * 
	 * @param blEntitlementBean
	 * @param entitlementParentBean
	 * @throws BackendException 
	 */
	@Override
	public void removeEntitlementChild(BeanList<EntitlementBean> blEntitlementBean, EntitlementBean entitlementParentBean, DAO connDao ) throws BackendException {
		// Each element goes through the single-item method, so every removal gets its own helper
		// and its own error handling. The first failure stops the loop: earlier items have already
		// been passed to the DAO and later ones are never reached. A null list fails in the
		// for-each before any helper is built.
		for (EntitlementBean entitlementBean : blEntitlementBean)
			removeEntitlementChild(entitlementBean, entitlementParentBean, connDao);
	}
	
	/**
	 * 
	 * @param filterBean
	 * @param entitlementBean
	 * @param paging
	 * @return BeanList of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementParent(EntitlementBean filterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// The inverse of findEntitlementChild: it finds the parents of entitlementBean, narrowed
		// by filterBean.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementParent(filterBean, entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
	
	/**
	 * Turns the DAO's hierarchy check into either a normal return of 0 or an exception. For
	 * example, a DAO result of -2 becomes DBMSException(341), and an unlisted value such as 5
	 * falls to the default branch and becomes DBMSException(343).
	 */
	@Override
	/**
	 * @param entitlementId The Entitlement's ID
	 * @param entitlementParentId The parent Entitlement's ID
	 *  
	 * @return int 0 when the hierarchy is valid; any other result raises an exception
	 *
	 */
	public int checkHierarchy(Long entitlementId, Long entitlementParentId, DAO connDao) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		// The starting value -1 is always overwritten by the DAO result before the switch reads
		// it.
		int res = -1;
		try {
			res = dao.checkEntitlementHierarchy(entitlementId, entitlementParentId);
			// Only 0 returns normally. The results -3, -2 and -1 each map to their own exception
			// code.
			switch (res) {
				case 0:
					return res;
				case -3:
					throw new DBMSException(342);
				case -2:
					throw new DBMSException(341);
				case -1:
					throw new DBMSException(340);
				default:
					break;
			}
			
			// Reached for any result other than 0, -1, -2 or -3, because the default branch only
			// breaks out of the switch.
			throw new DBMSException(343);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * 
	 * @throws BackendException
	 */
	@Override
	public void publishEntitlement(EntitlementBean entitlementBean,String lastModUser, DAO connDao) throws BackendException {
		// lastModUser is forwarded with the bean, and no administrative flag is set before
		// publishing.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.publishEntitlement(entitlementBean,lastModUser);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * 
	 * @throws BackendException
	 */
	@Override
	public void unPublishEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Reverse of publishEntitlement, and unlike it this takes no user name.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.unPublishEntitlement(entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
		
	/**
	 * 
	 * 
	 * @param userBean {@link UserBean}
	 * @param orgUnitBean {@link OrgUnitBean}
	 * @param paging {@link Paging}
	 * @param entitlementBean
	 * @param hier boolean
	 * @return {@link BeanList} of {@link UserBean}
	 * @throws BackendException 
	 * @deprecated
	 */
	@Deprecated
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean orgUnitBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Older org-unit form of the user search. It copies the OrgUnitBean into a new GroupBean
		// with ConverterTester.copyClass, then searches through GroupDAO with a HierarchyBean
		// built from 1L.
		GroupDAO groupDao = new GroupDAO(connDao.getLogger());
		groupDao.setDAO(connDao);
		
		try {
			GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean()); 
			BeanList<UserBean> blUser = groupDao.findUser(userBean, entitlementBean, groupBean, 
														  new HierarchyBean(Long.valueOf(1L)), hier, paging, code_scope);
			return blUser;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * @param userBean {@link UserBean}
	 * @param orgUnitBean {@link OrgUnitBean}
	 * @param entitlementBean  {@link EntitlementBean}
	 * @return {@link BeanList} of {@link UserBean}
	 * @throws BackendException 
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean orgUnitBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Uses the same org-unit-to-group conversion as the deprecated findUser, but the search
		// runs through EntitlementDAO.findUserByProfile with a single entitlement.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
			BeanList<UserBean> blUserBean = dao.findUserByProfile(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)),
															   entitlementBean, hier, paging, code_scope);
			return blUserBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * @param userBean {@link UserBean}
	 * @param orgUnitBean {@link OrgUnitBean} 
	 * @param entitlementBeans  {@link BeanList} of {@link EntitlementBean}
	 * @return {@link BeanList} of {@link UserBean}
	 * @throws BackendException
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean orgUnitBean, BeanList<EntitlementBean> entitlementBeans, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// List form of the method above; the entitlements are forwarded as given after the same
		// group conversion.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
			BeanList<UserBean> blUserBean = dao.findUserByProfile(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)),
																	entitlementBeans, hier, paging, code_scope);
			return blUserBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * @param orgUnitBean {@link OrgUnitBean}
	 * @param entitlementBean {@link EntitlementBean}
	 * @return {@link BeanList} of {@link OrgUnitBean}
	 * @throws BackendException 
	 * @deprecated
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnitBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Works in three steps: copy the org unit into a GroupBean, search the groups linked to
		// the entitlement with PublishedEntitlementDAO, then copy the group list back into
		// OrgUnitBean instances.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
			BeanList<GroupBean> blGroup = dao.findGroup(groupBean, new HierarchyBean(Long.valueOf(1L)),
														 entitlementBean, paging);
			// Converting back keeps the return type OrgUnitBean even though the search itself
			// works on groups.
			BeanList<OrgUnitBean> blOrgUnit = ConverterTester.copyClass(blGroup, new OrgUnitBean());
			return blOrgUnit;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * @param profileFilterBean {@link EntitlementBean}
	 * @param entitlementBean
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findProfile(EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Profile lookup goes through PublishedEntitlementDAO and leaves the administrative flag
		// of both beans untouched.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> blProfile = dao.findProfile(profileFilterBean, entitlementBean, paging);
			return blProfile;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException	{
		// Finds the applications tied to the entitlement via PublishedEntitlementDAO, with filters
		// passed unchanged.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try
		{
			BeanList<ApplicationBean> blApp = dao.findApplication(appBean, entitlementBean, paging);
			return blApp;
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		
		throw new BackendException(0);
	}
	 
	
	/**
	 * 
	 * @param entitlementBean
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementPublished(EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Sets published to 1 instead of administrative to 1. Any administrative value the caller
		// set stays in the filter and is searched as given.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setPublished(1);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @param propertyBean {@link PropertyBean}
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findByProperty(EntitlementBean entitlementBean, PropertyBean propertyBean, Paging paging, DAO connDao) throws BackendException {
		// Searches by property through EntitlementPropertyDAO. Like the other finders, it defaults
		// a null filter and forces administrative to 1 before narrowing by propertyBean.
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, propertyBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * 
	 * 
	 * @param entitlementBean {@link EntitlementBean}
	 * @param entitlementProfileBean {@link EntitlementBean}
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link EntitlementBean}
	 * @throws BackendException 
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean entitlementBean, EntitlementBean entitlementProfileBean, Paging paging, DAO connDao) throws BackendException {
		// Looks up the entitlements linked to a profile entitlement through
		// PublishedEntitlementDAO, without changing either bean.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findEntitlementByProfile(entitlementBean, entitlementProfileBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public void revertEntitlementHistory(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Uses HistoryDAO on the same connection to restore the entitlement's previous revision.
		HistoryDAO dao = new HistoryDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			// The order matters: the rollback is committed before the rollback history is cleaned.
			// If the rollback throws, neither commit nor cleanup runs; if the commit throws, the
			// history is left in place.
			dao.rollbackToPreviuosRevision(entitlementBean);
			dao.commit();
			dao.cleanRollbackHistory();
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public void signOffEntitlement(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Sign-off is a single DAO call, with no flag changes on the bean beforehand.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.signOffEntitlement(entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<EntitlementBean> findDependency(EntitlementBean filterEntBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Dependencies use EntitlementDependDAO; filterEntBean narrows the dependencies listed for
		// entitlementBean.
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> result = dao.findDependency(filterEntBean, entitlementBean, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public void addDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Adds every listed dependency to entitlementBean in one DAO call.
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.addDependency(listDependencyBean, entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public void removeDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		// Mirror of addDependency, using the same helper and the same single-call pattern.
		EntitlementDependDAO dao = new EntitlementDependDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.removeDependency(listDependencyBean, entitlementBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);	
	}
	
	/**
	 * Insert a new Family Job Roles
	 * @param familyBean {@link JobRoleFamilyBean} the new Family 
	 * @throws BackendException
	 */
	@Override
	public JobRoleFamilyBean insertFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException {
		// The null check comes before the helper is built and outside the try, so
		// DBMSException(310) reaches the caller directly without going through ExceptionChecker.
		if (familyBean == null) {
			throw new DBMSException(310);
		}
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		JobRoleFamilyBean jrFamilyBean = null; 
		try {
			// The caller gets the family bean the DAO returns.
			jrFamilyBean = dao.insertFamily(familyBean);
			return jrFamilyBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	/**
	 * Update a Family Job Roles
	 * @param familyBean {@link JobRoleFamilyBean} the Family to update
	 * @throws BackendException
	 */
	@Override
	public void updateFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException {
		// Same null guard as insertFamily, raised outside the try.
		if (familyBean == null) {
			throw new DBMSException(310);
		}
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateFamily(familyBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * Delete a Family Job Roles
	 * @param familyBean {@link JobRoleFamilyBean} the Family to delete
	 * @throws BackendException
	 */
	@Override
	public void deleteFamily(JobRoleFamilyBean familyBean, DAO connDao) throws BackendException {
		// Same null guard as insertFamily, raised outside the try.
		if (familyBean == null) {
			throw new DBMSException(310);
		}
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteFamily(familyBean);
			return;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * Returns the list of Families
	 * @param familyBean {@link JobRoleFamilyBean} the bean to filter
	 * @param paging {@link Paging}
	 * @return {@link BeanList} of {@link JobRoleFamilyBean}
	 * @throws BackendException
	 */
	@Override
	public BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean familyBean, Paging paging, DAO connDao)
	throws BackendException {
		// There is no null guard here, so a null familyBean is forwarded to the DAO as the filter.
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<JobRoleFamilyBean> jrFamilyBl = null;
		try {
			jrFamilyBl = dao.findFamily(familyBean, paging);
			return jrFamilyBl;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	

	@Override
	public void addUser(List<UserBean> listUserBean, EntitlementBean entitlementBean, List<AbstractBean> listResources, boolean visibilityViolation, DAO connDao) throws BackendException {
		// Assigns the users to the entitlement together with the related resources;
		// visibilityViolation is forwarded as is.
		PublishedEntitlementDAO eDao = new PublishedEntitlementDAO(connDao.getLogger());
		eDao.setDAO(connDao);
		try {
			eDao.addUsers(listUserBean, listResources, entitlementBean, visibilityViolation);
			return;
		}
		catch (Exception ex) {
			// Unlike every other handler in this class, this one passes the helper itself to
			// ExceptionChecker instead of null.
			ExceptionChecker.check(ex, eDao, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	

	@Override
	public BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permissionBean, EntitlementBean parentBean, Paging p, DAO connDao) throws BackendException {
		// A null permission filter is replaced by an empty bean, but no administrative flag is
		// set, unlike findEntitlement.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			if (permissionBean == null)
				permissionBean = new EntitlementBean();
			BeanList<EntitlementBean> result = dao.findPermissionWithRights(permissionBean, parentBean, p);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Full form of the GroupDAO user search. Group, hierarchy, hier flag and scope code are
		// forwarded as given, with no conversion or flag changes.
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUser = null;
		try {
			blUser = dao.findUser(userBean, entitlementBean, groupBean, hierarchyBean, hier, paging, code_scope);
			return blUser;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);

	}

	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, Paging p, DAO connDao) throws BackendException {
		// Takes GroupBean and HierarchyBean directly, so no OrgUnitBean conversion is needed,
		// unlike findOrgUnit.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<GroupBean> blGroup = dao.findGroup(groupBean, hierarchyBean, entitlementBean, p);
			return blGroup;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);

	}

	@Override
	public BeanList<GroupBean> findGroups(GroupBean groupBean, UserBean userBean, EntitlementBean entitlementBean, Paging p, DAO connDao) throws BackendException {
		// entitlementBean must be non-null, because setAdministrative is called without a default
		// bean. The DAO's findGroup overload that takes a user is used here.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			entitlementBean.setAdministrative(1L);
			BeanList<GroupBean> blGroup = dao.findGroup(groupBean, userBean, entitlementBean, p);
			return blGroup;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Deprecated
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Delegates with delegated set to null, leaving that filter unset.
		return findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBean, hier, null, paging, code_scope, connDao);
	}

	@Deprecated
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean,
			boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// List counterpart of the overload above, also passing null for delegated.
		return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null, paging, code_scope, connDao);
	}

	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean,
			boolean hier, Boolean delegated, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		// Wraps the single entitlement in a one-element BeanList, so the DAO's list-based search
		// serves both forms.
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUserBean = null;
		
		try {
			BeanList<EntitlementBean> entitlementBeans = new BeanList<EntitlementBean>();
			entitlementBeans.add(entitlementBean);
			blUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBeans, hier, delegated, paging, code_scope);
			return blUserBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean,
			GroupBean groupBean, HierarchyBean hierarchyBean,
			BeanList<EntitlementBean> blEntitlementBean, boolean hier, Boolean delegated,
			Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		// The list is forwarded directly. delegated may be null, as the deprecated overloads pass
		// it.
		EntitlementDAO dao =  new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUserBean = null;
		try {
			blUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, delegated, paging, code_scope);
			return blUserBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);

	}
	
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging paging, DAO connDao) throws BackendException {
		// Shorthand that passes no task (null) and false for taskHier to the full overload.
		return findEntitlement(entitlementBean, applicationBeans, null, false, paging, connDao);
	}
	
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao) throws BackendException {
		// Defaults and flags the filter like the other finders, then narrows by the applications
		// and, when given, by the task.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, applicationBeans, taskBean, taskHier, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * Finds the entitlement ids which full fill the requirements
	 * @param entitlementBean
	 * @param applicationBeans
	 * @param paging
	 * @return List of {@link Long}
	 * @throws BackendException
	 */
	public List<Long> findEntitlementId(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging paging, DAO connDao) throws BackendException {
		// Same filtering as findEntitlement with applications, but the DAO returns only ids
		// instead of beans.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try {
			if (entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			
			List<Long> result = dao.findEntitlementId(entitlementBean, applicationBeans, paging);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	/**
	 * Given a list of entitlement ids, get the entitlements with their incompatibilities.
	 * 
	 * @param ids
	 *            Collection<Long>.
	 * 
	 * @param connDao
	 *            DAO.
	 * 
	 * @return A collection containing entitlements and their
	 *         incompatibilities.
	 * @throws BackendException
	 *             BackendException.
	 */
	public BeanList<EntitlementBean> getEntitlementsWithIncomp(Collection<Long> ids, DAO connDao) throws BackendException {
		// The ids go to the DAO as given. No filter bean is built here, so no administrative flag
		// applies.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);

		try {
			BeanList<EntitlementBean> result = dao.getEntitlementsWithIncomp(ids);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<EntitlementBean> findFlatFulfilledChilds(EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, DAO connDao) throws BackendException {
		// Flat child lookup through PublishedEntitlementDAO, with the profile filter and paging
		// forwarded unchanged.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> blProfile = dao.findFlatFulfilledChilds(profileFilterBean, entitlementBean, paging);
			return blProfile;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Paging paging, String code_scope, DAO connDao) throws BackendException {
		// This user search goes through PublishedEntitlementDAO rather than GroupDAO, after
		// defaulting and flagging the entitlement filter.
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUser = null;
		try {
			if(entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			blUser = dao.findUser(userBean, entitlementBean, paging, code_scope);
			return blUser;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Override
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Calls the ten-argument GroupDAO.findUser, filling its two extra arguments with null and
		// false after the usual defaulting and flagging.
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUser = null;
		try {
			if(entitlementBean == null) {
				entitlementBean = new EntitlementBean();
			}
			entitlementBean.setAdministrative(1L);
			blUser = dao.findUser(userBean, entitlementBean, delegated, groupBean, hierarchyBean, hier, null, false, paging, code_scope);
			return blUser;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
	
	@Override
	public BeanList<PwdCfgBean> findConfigurationsByRoles(UserBean userBean, BeanList<EntitlementBean> entitlementList, DAO connDao) throws BackendException
	{
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// Only entries whose administrative value equals 1 are kept. For example, entries with
		// administrative 1, 0 and null yield a one-element list. A null input list yields an empty
		// list, which is still passed to the DAO.
		BeanList<EntitlementBean> toPass = new BeanList<EntitlementBean>();
		if (entitlementList != null) {
			// This filtering runs before the try, so an exception here, such as one from a null
			// element, is not routed through ExceptionChecker.
			for (EntitlementBean ent : entitlementList) {
				// Comparing from the side of the Long constant means a null getAdministrative()
				// does not throw; it simply fails to match.
				if (new Long(1L).equals(ent.getAdministrative())) {
					toPass.add(ent);
				}
			}
		}
		
		try
		{
			BeanList<PwdCfgBean> result = dao.findConfigurationsByRoles(userBean, toPass);
			return result;
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
		
	}
	
	
	@Override
	public BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean userBean, GroupBean groupBean, DAO connDao) throws BackendException {
		// Forwards entitlement, user and group to the DAO and returns the matching accounts.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<AccountBean> result = dao.findAccountsByAssignment(entitlement, userBean, groupBean);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Override
	public UserBean findUserByEmployment(EntitlementBean entitlement, UserBean userBean, DAO connDao) throws BackendException {
		// Returns the single UserBean the DAO finds for the entitlement and the user.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			UserBean result = dao.findUserByEmployment(entitlement, userBean);
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
}
