/*
 * Exposes CRUD and lookup operations for password configuration records and the data tied to them:
 * attribute keys, dictionaries, properties, users, applications, accounts, targets and person
 * profiles. Each method builds a fresh DAO on the caller's connection DAO, makes one delegated
 * call, and returns its result. The class keeps no per-call state, so the connection passed in is
 * the only thing consecutive calls share. On failure, each wrapped call hands the exception to
 * ExceptionChecker.check and, if that returns, throws BackendException(0). Dictionary add/modify
 * and property modify first run ChallengeDAO validation, and the write runs only if every reported
 * error has been passed to PasswordPolicy.throwsException without throwing.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.Map;

@Direct(name = "profilemanager.PwdCfgEJB")
public class PwdCfgDirect extends AGCoreDirect implements IPwdCfgDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PwdCfgDirect() {
		super();
	}

	/**
	 * Looks up attribute keys of a configuration with optional paging; filerKey is passed through
	 * unchanged, so filtering rules and null handling for it belong to PwdCfgDAO.findAttrKeys.
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean filerKey, PwdCfgBean pwdCfgBean, Paging p, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// A null configuration is replaced by an empty PwdCfgBean so the DAO always receives an
		// object; the empty bean carries whatever defaults its constructor sets.
		if (pwdCfgBean==null) {
			pwdCfgBean = new PwdCfgBean();
		}
		BeanList<PwdCfgAttrKeyBean> blPwdCfg = null;
		try {
			// The result is returned from inside the try, so a DAO failure never reaches a return
			// and always ends in the catch below.
			blPwdCfg = dao.findAttrKeys(filerKey, pwdCfgBean, p);
			return blPwdCfg;
		}
		catch (Exception ex) {
			// Same pattern as every catch in this class: ExceptionChecker.check runs with a null
			// second argument and the connection's logger, and if it returns normally a
			// BackendException with code 0 is thrown in place of ex.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Inserts the given attribute keys for the configuration; unlike the find methods, a null
	 * pwdCfgBean is not replaced and goes straight to the DAO.
	 */
	public void insertAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.insertAttrKeys(bl, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Updates the listed attribute keys on the configuration through PwdCfgDAO.updateAttrKeys,
	 * with the same error wrapping as the insert path.
	 */
	public void updateAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateAttrKeys(bl, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes the listed attribute keys; the whole list is handed to one DAO call, so any per-key
	 * behaviour is decided there.
	 */
	public void deleteAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteAttrKeys(bl, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Moves a single attribute key one way or the other; up is passed through unchanged and the
	 * DAO performs the actual reordering.
	 */
	public void moveAttrKey(PwdCfgAttrKeyBean pwdCfgAttrKeyBean2Move, PwdCfgBean pwdCfgBean, boolean up, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.moveAttrKey(pwdCfgAttrKeyBean2Move, pwdCfgBean, up);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Creating a configuration requires the MODIFY_REALM_SETTINGS authorization, like the other
	 * writes on the configuration itself and its dictionaries and properties.
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public PwdCfgBean insert(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		PwdCfgBean passwdCfgBean = null;
		try {
			// The caller gets back the bean returned by insertPwdCfg, not necessarily the
			// argument, so any values the DAO fills in are only visible through the return value.
			passwdCfgBean = dao.insertPwdCfg(pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return passwdCfgBean;
	}

	/**
	 * Saves changes to an existing configuration under the same authorization as insert; nothing
	 * is returned.
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void update(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updatePwdCfg(pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes the configuration through deletePwdCfg; cleanup of attribute keys, dictionaries or
	 * properties, if any, happens inside that DAO call.
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void delete(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deletePwdCfg(pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The "*" authorization opens this search to any caller, unlike the write methods above.
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<PwdCfgBean> find(PwdCfgBean pwdCfgBean, Paging paging, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PwdCfgBean> blPwdCfg = null;
		// As in findAttrKeys, a null filter becomes an empty PwdCfgBean, so a null argument
		// searches with an empty filter instead of failing.
		if (pwdCfgBean==null) {
			pwdCfgBean = new PwdCfgBean();
		}
		try {
			blPwdCfg = dao.findAB(pwdCfgBean, paging);
			return blPwdCfg;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public BeanList addDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		// validateNewDictionary takes the configuration first and the list second; an empty map
		// means no problem was found.
		Map<PasswordPolicy.State, String> errorMap = cDao.validateNewDictionary(pwdCfgBean, blDB);
		if (!errorMap.isEmpty()) {
			// PasswordPolicy.throwsException is called for each reported state with its message;
			// if it throws, the loop stops at that entry and the insert below never runs.
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
		    }
		}

		// The PwdCfgDAO is built only after validation has passed, so a rejected dictionary
		// produces no database write.
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList blPwdDcit = null;
		try {
			blPwdDcit = dao.insertDictionary(blDB, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blPwdDcit;
	}

	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void modifyDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		Map<PasswordPolicy.State, String> errorMap = cDao.validateNewDictionary(pwdCfgBean, blDB);
		if (!errorMap.isEmpty()) {
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
		    }
		}

		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateDictionary(blDB, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void removeDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteDictionary(blDB, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Pages through dictionary entries matching dictionaryBean; pwdCfgBean is not defaulted here,
	 * so a null one reaches the DAO as null.
	 */
	public BeanList<DictionaryBean> findDictionary(DictionaryBean dictionaryBean, PwdCfgBean pwdCfgBean, Paging paging, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<DictionaryBean> blDictionary = null;
		try {
			blDictionary = dao.findDictionary(dictionaryBean, pwdCfgBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blDictionary;
	}

	/**
	 * Reads the properties of a configuration matching propBean, without paging.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PropertyBean> blProperty = null;
		try {
			blProperty = dao.findPwdCfgProperties(propBean, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blProperty;
	}

	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void modifyProperties(BeanList blPB, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		Map<PasswordPolicy.State, String> errorMap = cDao.validateDefaultPassword(blPB, pwdCfgBean);
		if (!errorMap.isEmpty()) {
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
		    }
		}
		// Reached only when the validation map was empty or every throwsException call returned,
		// so the update runs only after validation.
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updatePwdCfgProperties(blPB, pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists users linked to the configuration, filtered by userBean and paged.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, PwdCfgBean pwdCfgBean, Paging paging, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> blUser = null;
		try {
			blUser = dao.findUser(userBean, pwdCfgBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blUser;
	}

	/**
	 * Lists applications linked to the configuration, filtered by appBean and paged.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, PwdCfgBean pwdCfgBean, Paging paging, DAO connDao)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<ApplicationBean> blApplication = null;
		try {
			blApplication = dao.findApplication(appBean, pwdCfgBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blApplication;
	}

	/** @deprecated */
	@Deprecated
	public BeanList<AccountBean> findAccount(AccountBean accountBean, OrgUnitBean ouBean, PwdCfgBean pwdCfgBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		// Copies the organisational unit's fields into a new GroupBean so the older org-unit
		// signature can reuse the group-based search.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// The hierarchy is fixed to a HierarchyBean built from 1L; every other argument is
		// forwarded unchanged.
		return findAccountFromGroup(accountBean, groupBean, new HierarchyBean(Long.valueOf(1L)), pwdCfgBean, hier, paging, code_scope,
				connDao);
	}

	/**
	 * Group-based account search; hier and code_scope are passed through untouched, so their
	 * meaning is defined in PwdCfgDAO.findAccountFromGroup.
	 */
	public BeanList<AccountBean> findAccountFromGroup(AccountBean accountBean, GroupBean groupBean, HierarchyBean hierarchyBean,
			PwdCfgBean pwdCfgBean, boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<AccountBean> blApplication = null;
		try {
			blApplication = dao.findAccountFromGroup(accountBean, groupBean, hierarchyBean, pwdCfgBean, hier, paging, code_scope);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blApplication;
	}

	/**
	 * Generates a random password for the configuration through AccountDAO rather than PwdCfgDAO,
	 * with the same error wrapping.
	 */
	public String getRandomPwd(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		String str = null;
		try {
			str = dao.getRandomPwd(pwdCfgBean);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return str;
	}

	public BeanList<TargetBean> findTarget(TargetBean filterBean, PwdCfgBean pwdCfgBean, Paging paging, DAO connDao)
			throws BackendException {
		// A null configuration is rejected with DBMSException(310) before any DAO is created;
		// findTarget does not fall back to an empty bean.
		if (pwdCfgBean == null) {
			throw new DBMSException(310);
		}
		TargetDAO dao = new TargetDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<TargetBean> blAppl = null;
		// A null filter becomes an empty TargetBean, so the search is narrowed only by the
		// configuration fields set below.
		if (filterBean == null)
			filterBean = new TargetBean();
		try {
			// Both the id and the name of the configuration are written into the filter,
			// overwriting any values the caller set; a filter passed in is modified in place.
			filterBean.setPwdcfg_id(pwdCfgBean.getId());
			filterBean.setPwdcfg_name(pwdCfgBean.getName());
			blAppl = dao.find(filterBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return blAppl;
	}

	/**
	 * Lists person profiles for the configuration, narrowed by person profile, user and
	 * entitlement filters, and paged.
	 */
	public BeanList<PersonProfileBean> findPersonProfile(PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean, UserBean userBean,
			EntitlementBean entitlementBean, Paging paging, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		BeanList<PersonProfileBean> blRes = null;
		try {
			blRes = dao.findPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
		return blRes;
	}

	/**
	 * Same filters and paging as findPersonProfile, but delegates to the DAO query for profiles
	 * that are out of sync.
	 */
	public BeanList<PersonProfileBean> findOutOfSyncPersonProfile(PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, EntitlementBean entitlementBean, Paging paging, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		BeanList<PersonProfileBean> blRes = null;
		try {
			blRes = dao.findOutOfSyncPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
		return blRes;
	}

	/**
	 * Synchronizes permissions for every profile matching the user and entitlement; isTargetMaster
	 * is forwarded to the DAO, which decides which side's data wins.
	 */
	public void synchronizeAllPermissionsByPersonRole(UserBean userBean, EntitlementBean entBean, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllPermissionsByPersonRole(userBean, entBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes all permissions of one user, without an entitlement filter.
	 */
	public void synchronizeAllPermissionsByPerson(UserBean userBean, boolean isTargetMaster, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllPermissionsByPerson(userBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes permissions of every profile under the given configuration.
	 */
	public void synchronizeAllPermissionsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllPermissionsByAccountConfiguration(pwdCfgBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes only the listed person profiles, typically rows taken from a find or
	 * out-of-sync search.
	 */
	public void synchronizeSelectedPermissions(BeanList<PersonProfileBean> list, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeSelectedPermissions(list, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes the profiles selected by the same filters findPersonProfile accepts, so a sync
	 * can follow a search without listing the rows.
	 */
	public void synchronizeFilteredPermissions(PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean, UserBean userBean,
			EntitlementBean entBean, boolean isTargetMaster, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeFilteredPermissions(personProfileBean, pwdCfgBean, userBean, entBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Service-level counterpart of findOutOfSyncPersonProfile, working on PersonProfileServiceBean
	 * filters and results.
	 */
	public BeanList<PersonProfileServiceBean> findOutOfSyncPersonProfileService(PersonProfileServiceBean personProfileServiceBean, PwdCfgBean pwdCfgBean,
			UserBean userBean, EntitlementBean entitlementBean, Paging paging, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		BeanList<PersonProfileServiceBean> blRes = null;
		try {
			blRes = dao.findOutOfSyncPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
		return blRes;
	}

	/**
	 * Service-level counterpart of findPersonProfile with the same filter and paging arguments.
	 */
	public BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean personProfileServiceBean, PwdCfgBean pwdCfgBean, UserBean userBean,
			EntitlementBean entitlementBean, Paging paging, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		BeanList<PersonProfileServiceBean> blRes = null;
		try {
			blRes = dao.findPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
		return blRes;
	}

	/**
	 * The Rights methods mirror the Permissions ones above, delegating to the matching DAO Rights
	 * calls; the selected variant takes PersonProfileServiceBean rows instead of
	 * PersonProfileBean.
	 */
	public void synchronizeAllRightsByPersonRole(UserBean userBean, EntitlementBean entBean, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllRightsByPersonRole(userBean, entBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes all rights of one user, with isTargetMaster forwarded to the DAO.
	 */
	public void synchronizeAllRightsByPerson(UserBean userBean, boolean isTargetMaster, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllRightsByPerson(userBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes rights of every profile under the configuration.
	 */
	public void synchronizeAllRightsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeAllRightsByAccountConfiguration(pwdCfgBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes rights only for the listed service profiles.
	 */
	public void synchronizeSelectedRights(BeanList<PersonProfileServiceBean> list, boolean isTargetMaster, DAO connDAO)
			throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeSelectedRights(list, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes rights for the profiles matching the service, user and entitlement filters.
	 */
	public void synchronizeFilteredRights(PersonProfileServiceBean personProfileServiceBean, PwdCfgBean pwdCfgBean, UserBean userBean,
			EntitlementBean entBean, boolean isTargetMaster, DAO connDAO) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDAO.getLogger());
		dao.setDAO(connDAO);
		try {
			dao.synchronizeFilteredRights(personProfileServiceBean, pwdCfgBean, userBean, entBean, isTargetMaster);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Like findAttrKeys, including the empty-bean fallback, but also passes personId so the DAO
	 * can resolve placeholders in the keys for that person.
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long personId, PwdCfgAttrKeyBean filerKey, PwdCfgBean pwdCfgBean,
			Paging p, DAO connDao) throws BackendException {

		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		if (pwdCfgBean==null) {
			pwdCfgBean = new PwdCfgBean();
		}
		BeanList<PwdCfgAttrKeyBean> blPwdCfg = null;
		try {
			blPwdCfg = dao.findAttrKeysWithResolvedPlaceholders(personId, filerKey, pwdCfgBean, p);
			return blPwdCfg;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronizes the configuration's attributes; isKeepAlignSelected is passed to the DAO
	 * unchanged and nothing is returned.
	 */
	public void synchronizePwdCfgAttribute(PwdCfgBean pwdCfgBean,
			boolean isKeepAlignSelected, DAO connDao) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.synchronizePwdCfgAttribute(pwdCfgBean, isKeepAlignSelected);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
	}
	
	/**
	 * Resolves a policy from a PwdPolicyBean through PwdPolicyDAO; with no try block, DAO
	 * exceptions propagate as thrown instead of being turned into BackendException(0).
	 */
	private PasswordPolicy getPasswordPolicy(PwdPolicyBean pwdSyncCfgBean, DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		return dao.getPasswordPolicy(pwdSyncCfgBean);
	}
	
	/**
	 * Gets the policy for an account configuration from the password service admin component
	 * rather than from a local DAO.
	 */
	public PasswordPolicy getPasswordPolicy(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		
		// The lookup and cast run outside the try, so a missing or incompatible
		// "passwordServiceAdmin" interface fails without going through ExceptionChecker.
		IAdminPasswordServiceDirect iAdminPWDirect = (IAdminPasswordServiceDirect) DirectFactory.getDirectInterface("passwordServiceAdmin");
		
		PasswordPolicy passwordPolicy;
		try {
			// Only this delegated call is wrapped; on success its policy is returned unchanged.
			passwordPolicy = iAdminPWDirect.getPasswordPolicy(pwdCfgBean, connDao);
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return passwordPolicy;
	}


}
