/*
 * Checks the arguments of rights and rights-lookup operations, then hands each call to a DAO built
 * for that call alone. RightsDAO serves most queries and updates. EntitlementRightsDAO serves the
 * role-rights methods and the findProfileRights overload with a parent role. AccountRightsDAO
 * serves every method that takes a PwdCfgBean. A DataLookupProvider, picked by lookup type, serves
 * findServiceAttributeLookup. Each DAO gets the logger of the caller's connDao and is bound to
 * that same connDao through setDAO. A missing required argument raises DBMSException before any
 * DAO exists. DAO failures go to ExceptionChecker and then surface as BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.AccountRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.DataLookupProvider;
import com.jaldefen.profilemanager.backend.dao.rights.DataLookupProviderFactory;
import com.jaldefen.profilemanager.backend.dao.rights.EntitlementRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.profilemanager.common.interfaces.IRightsDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields; each method builds its own DAO, so the methods can be called in any
 * order and share state only through the connDao the caller passes.
 */
@Direct(name = "profilemanager.RightsEJB")
public class RightsDirect extends AGCoreDirect implements IRightsDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n"
			+ "5725-T18\n"
			+ "(C)Copyright Contoso Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	/**
	 * Requires roleBean and rejects a null one with code 310 before any DAO is built. eServList is
	 * not checked, so EntitlementRightsDAO decides how a null or empty list is handled.
	 */
	@Override
	public void insertEntitlementRights(EntitlementBean roleBean,
			BeanList<EntitlementServiceBean> eServList, DAO connDao) throws BackendException {
		if (roleBean == null) {
			throw new DBMSException(310);
		}

		EntitlementRightsDAO dao = new EntitlementRightsDAO(connDao.getLogger());
		// The binding to connDao happens before the try, so a failure in setDAO itself propagates
		// without passing through ExceptionChecker.
		dao.setDAO(connDao);
		try {
			dao.insertEntitlementRights(roleBean, eServList);
		} catch (Exception ex) {
			// ExceptionChecker.check receives the raw failure and the connection's logger. If it
			// returns normally, the next line still ends the method with BackendException(0), so
			// the method never completes after a DAO failure.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * roleBean is mandatory, while serviceAttributeBean may be null and goes to the DAO as given.
	 * The DAO takes the two beans in the opposite order from this method's parameters.
	 */
	@Override
	public void deleteEntitlementRights(ServiceAttributeBean serviceAttributeBean,
			EntitlementBean roleBean, DAO connDao) throws BackendException {
		if (roleBean == null) {
			throw new DBMSException(310);
		}

		EntitlementRightsDAO dao = new EntitlementRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteEntitlementRights(roleBean, serviceAttributeBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * beanList starts as null but is returned only after the DAO call succeeds, because every
	 * failure ends in the throw, so the null start value never reaches the caller.
	 */
	@Override
	public BeanList<EntitlementServiceBean> findEntitlementRightsValues(
			ServiceAttributeBean serviceAttributeBean,
			EntitlementBean roleBean, Paging paging, DAO connDao) throws BackendException {
		if (roleBean == null) {
			throw new DBMSException(310);
		}
		EntitlementRightsDAO dao = new EntitlementRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<EntitlementServiceBean> beanList = null;
		try {
			beanList = dao.findEntitlementRightsValues(serviceAttributeBean, roleBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return beanList;
	}

	/**
	 * Only userBean is mandatory here; profileBean and paging reach RightsDAO.findUserProfiles
	 * unchanged, even when null.
	 */
	@Override
	public BeanList<EntitlementBean> findUserProfiles(
			EntitlementBean profileBean, UserBean userBean, Paging paging, DAO connDao)
			throws BackendException {
		if (userBean == null) {
			throw new DBMSException(310);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<EntitlementBean> beanList = dao.findUserProfiles(profileBean, userBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A null serviceAttributeBean is replaced by a new empty bean before the profile check, so
	 * RightsDAO.findProfileRights never receives null for it. A null profileBean still fails with
	 * 310.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findProfileRights(
			ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean,
			Paging paging, DAO connDao) throws BackendException {

		if (serviceAttributeBean == null) {
			serviceAttributeBean = new ServiceAttributeBean();
		}
		if (profileBean == null) {
			throw new DBMSException(310);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findProfileRights(serviceAttributeBean, profileBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * This overload adds parentRoleBean and uses EntitlementRightsDAO instead of RightsDAO.
	 * parentRoleBean is not checked, so a null value is passed through to the DAO.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findProfileRights(
			ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean,
			EntitlementBean parentRoleBean, Paging paging,
			DAO connDao) throws BackendException {
		if (serviceAttributeBean == null) {
			serviceAttributeBean = new ServiceAttributeBean();
		}
		if (profileBean == null) {
			throw new DBMSException(310);
		}
		EntitlementRightsDAO dao = new EntitlementRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findProfileRights(serviceAttributeBean, profileBean, parentRoleBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * No argument is mandatory: a null serviceAttributeBean becomes an empty bean, and paging goes
	 * to RightsDAO.findRights as given.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findRights(ServiceAttributeBean serviceAttributeBean, Paging paging, DAO connDao)
			throws BackendException {
		if (serviceAttributeBean == null) {
			serviceAttributeBean = new ServiceAttributeBean();
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findRights(serviceAttributeBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Neither profileBean nor userBean is checked here; only serviceAttributeBean is defaulted, so
	 * any requirement on the other two rests with RightsDAO.findPersonRights.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findPersonRights(
			ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean,
			UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		if (serviceAttributeBean == null) {
			serviceAttributeBean = new ServiceAttributeBean();
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findPersonRights(serviceAttributeBean, profileBean, userBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Calls AccountRightsDAO.findPersonRights with the PwdCfgBean where the RightsDAO form takes a
	 * profile, and unlike that form it requires the PwdCfgBean.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findAccountRights(
			ServiceAttributeBean serviceAttributeBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		if (serviceAttributeBean == null) {
			serviceAttributeBean = new ServiceAttributeBean();
		}
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}

		AccountRightsDAO dao = new AccountRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findPersonRights(serviceAttributeBean, pwdCfgBean, userBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Only entBeanBL is required; userBean may be null. The map comes straight from
	 * RightsDAO.checkService, keyed by EntitlementBean with a list of ServiceAttributeBean for
	 * each key.
	 */
	@Override
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(
			UserBean userBean, BeanList<EntitlementBean> entBeanBL, DAO connDao) throws BackendException {
		if (entBeanBL == null) {
			throw new DBMSException(310);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> beanList = dao.checkService(userBean, entBeanBL);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Same check as the two-argument overload, but accountMap is also forwarded to RightsDAO, and
	 * accountMap itself is not checked for null.
	 */
	@Override
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(
			UserBean userBean, BeanList<EntitlementBean> entBeanBL, Map<Long, AccountBean> accountMap, DAO connDao)
			throws BackendException {
		if (entBeanBL == null) {
			throw new DBMSException(310);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> beanList = dao.checkService(userBean, entBeanBL, accountMap);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Validates exactly as checkService does; only the DAO method differs,
	 * RightsDAO.checkRightsForAssignment.
	 */
	@Override
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkRightsForAssignment(
			UserBean userBean, BeanList<EntitlementBean> entBeanBL, Map<Long, AccountBean> accountMap, DAO connDao)
			throws BackendException {
		if (entBeanBL == null) {
			throw new DBMSException(310);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> beanList = dao.checkRightsForAssignment(userBean, entBeanBL, accountMap);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * No argument checks: serviceAttributeBean and paging go to RightsDAO.findServiceAttrLookup
	 * unchanged, unlike the find methods above that replace a null bean.
	 */
	@Override
	public BeanList<RightsLookupBean> findServiceAttrLookup(
			ServiceAttributeBean serviceAttributeBean, Paging paging, DAO connDao)
			throws BackendException {
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<RightsLookupBean> beanList = dao.findServiceAttrLookup(serviceAttributeBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * This method and its lang overload are the only ones without a try block. The lookup type
	 * read from rightsLookupBean picks a DataLookupProvider from the factory, and whatever the
	 * provider throws reaches the caller unchanged, without ExceptionChecker or
	 * BackendException(0).
	 */
	@Override
	public BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao)
			throws BackendException {
		// rightsLookupBean is dereferenced directly, so a null bean fails here with a
		// NullPointerException.
		Long lookupType = rightsLookupBean.getDataLookupType();
		DataLookupProvider provider = DataLookupProviderFactory.getLookupProvider(lookupType, connDao.getLogger());
		// The provider receives connDao as a call argument rather than through setDAO.
		return provider.findRightLookupBean(rightsLookupBean, paging, connDao);
	}

	/**
	 * Dispatches the same way as the three-argument overload and forwards lang to the provider's
	 * four-argument findRightLookupBean.
	 */
	@Override
	public BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao, String lang)
			throws BackendException {
		Long lookupType = rightsLookupBean.getDataLookupType();
		DataLookupProvider provider = DataLookupProviderFactory.getLookupProvider(lookupType, connDao.getLogger());
		return provider.findRightLookupBean(rightsLookupBean, paging, connDao, lang);
	}

	/**
	 * A null or empty key fails with 318. In this class 318 is the code for a null or empty key,
	 * content or lookup list, while 310 covers the other required arguments.
	 */
	@Deprecated
	@Override
	public BeanList<RightsLookupBean> findServiceAttrLookup(String key, Paging paging, DAO connDao)
			throws BackendException {
		if (key == null || key.equals("")) {
			throw new DBMSException(318);
		}
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<RightsLookupBean> beanList = dao.findServiceAttrLookup(key, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Maps to RightsDAO.findLookup, and neither rightsLookupBean nor paging is checked first.
	 */
	@Override
	public BeanList<RightsLookupBean> findContentLookup(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao)
			throws BackendException {
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<RightsLookupBean> beanList = dao.findLookup(rightsLookupBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Only content must be non-empty; value may be null or empty and is passed to
	 * insertServiceAttrLookup as given.
	 */
	@Override
	public void insertRightsLookup(String content, String value, DAO connDao) throws BackendException {
		if (content == null || content.equals("")) {
			throw new DBMSException(318);
		}
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.insertServiceAttrLookup(content, value);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A null list fails with 318, but an empty list still goes to the DAO, unlike
	 * insertOrUpdateRight, which returns early for an empty list.
	 */
	@Override
	public void insertRightsLookup(BeanList<RightsLookupBean> beanList, DAO connDao) throws BackendException {
		if (beanList == null) {
			throw new DBMSException(318);
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.insertServiceAttrLookup(beanList);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the RightsLookupBean that RightsDAO.insertContentLookup builds for the new content,
	 * after a null or empty content has been rejected with 318.
	 */
	@Override
	public RightsLookupBean insertContentLookup(String content, DAO connDao) throws BackendException {
		if (content == null || content.equals("")) {
			throw new DBMSException(318);
		}
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		RightsLookupBean lookupBean = null;
		try {
			lookupBean = dao.insertContentLookup(content);
			return lookupBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Mirrors insertRightsLookup: content is required, and value is forwarded unchecked to
	 * deleteServiceAttrLookup.
	 */
	@Override
	public void deleteRightsLookup(String content, String value, DAO connDao) throws BackendException {
		if (content == null || content.equals("")) {
			throw new DBMSException(318);
		}
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteServiceAttrLookup(content, value);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The entitlement check runs before the empty-list check, so a null entitlementBean fails with
	 * 310 even when there is nothing to write. A null or empty rightsList then returns without
	 * building a DAO.
	 */
	@Override
	public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean,
			DAO connDao) throws BackendException {
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}

		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.insertOrUpdateRight(rightsList, entitlementBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Checks in the same order as insertOrUpdateRight: entitlementBean first, then an early return
	 * for a null or empty list. The removal itself is done by RightsDAO.deleteRight.
	 */
	@Override
	public void deleteRights(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean, DAO connDao)
			throws BackendException {
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}

		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteRight(rightsList, entitlementBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * The PwdCfgBean overload goes to AccountRightsDAO.deleteRight, and pwdCfgBean is checked
	 * before the list, as in the entitlement overload.
	 */
	@Override
	public void deleteRights(BeanList<ServiceAttributeBean> rightsList,
			PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}

		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}

		AccountRightsDAO dao = new AccountRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteRight(rightsList, pwdCfgBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * userBean is not checked; a null or empty rightsList returns early. Otherwise
	 * updateUserRights is called first, and the required-value check below runs afterwards on the
	 * same list.
	 */
	@Override
	public void insertOrUpdateUserRight(BeanList<UserRightsBean> rightsList, UserBean userBean,
			DAO connDao) throws BackendException {
		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateUserRights(rightsList, userBean);

			// For each attribute whose required value is above zero, the values are joined and
			// trimmed. For example, values "" and " " join to " ", which trims to empty, so
			// required 1 raises 331; a required value of null or 0 skips the check.
			if (rightsList != null) {
				for (UserRightsBean userRightBean : rightsList) {
					// getRights and getValues are iterated without null checks, so every
					// UserRightsBean needs a rights list and every attribute a values list, or the
					// loop throws NullPointerException.
					for (ServiceAttributeBean serviceAttributeBean : userRightBean.getRights()) {
						List<String> values = serviceAttributeBean.getValues();
						String vTest = "";
						for (String v : values) {
							vTest += v;
						}
						if (serviceAttributeBean.getRequired() != null && serviceAttributeBean.getRequired() > 0
								&& vTest.trim().length() < 1) {
							// Thrown inside the try, so this error also goes through
							// ExceptionChecker and, if check returns, ends as BackendException(0).
							// It is raised only after updateUserRights has already been called.
							throw new DBMSException(331);
						}
					}
				}
			}

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Follows the same flow as the two-argument overload, with accountMap forwarded unchecked to
	 * RightsDAO.updateUserRights before the same required-value check.
	 */
	@Override
	public void insertOrUpdateUserRight(BeanList<UserRightsBean> rightsList, UserBean userBean,
			Map<Long, AccountBean> accountMap, DAO connDao) throws BackendException {
		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}

		RightsDAO dao = new RightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateUserRights(rightsList, userBean, accountMap);

			if (rightsList != null) {
				for (UserRightsBean userRightBean : rightsList) {
					for (ServiceAttributeBean serviceAttributeBean : userRightBean.getRights()) {
						List<String> values = serviceAttributeBean.getValues();
						String vTest = "";
						for (String v : values) {
							vTest += v;
						}
						if (serviceAttributeBean.getRequired() != null && serviceAttributeBean.getRequired() > 0
								&& vTest.trim().length() < 1) {
							throw new DBMSException(331);
						}
					}
				}
			}

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Takes plain ServiceAttributeBean rights rather than UserRightsBean and requires pwdCfgBean
	 * before the empty-list return. It does no required-value check of its own.
	 */
	@Override
	public void insertOrUpdateUserRight(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean,
			UserBean userBean, DAO connDao) throws BackendException {
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}
		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}
		AccountRightsDAO dao = new AccountRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateUserRights(rightsList, pwdCfgBean, userBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Replaces a null rightBean with an empty bean and requires pwdCfgBean, then reads the rights
	 * through AccountRightsDAO.findPwdCfgRights.
	 */
	@Override
	public BeanList<ServiceAttributeBean> findPwdCfgRights(
			ServiceAttributeBean rightBean, PwdCfgBean pwdCfgBean, Paging paging,
			DAO connDao) throws BackendException {

		if (rightBean == null) {
			rightBean = new ServiceAttributeBean();
		}
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}
		AccountRightsDAO dao = new AccountRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<ServiceAttributeBean> beanList = dao.findPwdCfgRights(rightBean, pwdCfgBean, paging);
			return beanList;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * The PwdCfgBean counterpart of insertOrUpdateRight, with the same check order: pwdCfgBean is
	 * required even for an empty list, and only a non-empty list reaches AccountRightsDAO.
	 */
	@Override
	public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean, DAO connDao)
			throws BackendException {
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}

		if (rightsList == null || rightsList.isEmpty()) {
			return;
		}
		AccountRightsDAO dao = new AccountRightsDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.insertOrUpdateRight(rightsList, pwdCfgBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}
}
