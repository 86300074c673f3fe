/*
 * Declares the same operations as IPwdCfg under the IDirect contract, with every method taking a
 * DAO as its last argument instead of the caller's user id, IP address and authType. The business
 * arguments keep their order, so a call through IPwdCfg maps onto the method of the same name
 * here: drop the caller arguments and supply a DAO. The exceptions are findAccount and
 * findAccountFromGroup, which keep a String empAuthUid. Failures are reported with
 * BackendException throughout.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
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
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IPwdCfgDirect extends IDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Attribute mapping password configuration
	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean param, PwdCfgBean pwdCfgBean, Paging paging, DAO dao) throws BackendException;

	/**
	 * Same as findAttrKeys with a leading Long fieldId; the DAO still comes last.
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long fieldId, PwdCfgAttrKeyBean param, PwdCfgBean pwdCfgBean, Paging paging,
			DAO dao) throws BackendException;
	
	/**
	 * Batch writes over a BeanList of keys for one configuration, all run through the given DAO.
	 */
	public void insertAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys, PwdCfgBean pwdCfgBean, DAO dao) throws BackendException;
	
	public void updateAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys, PwdCfgBean pwdCfgBean, DAO dao) throws BackendException; 
	
	public void deleteAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys, PwdCfgBean pwdCfgBean, DAO dao) throws BackendException; 
	
	public void moveAttrKey(PwdCfgAttrKeyBean bean, PwdCfgBean cfgBean, boolean up, DAO dao) throws BackendException; 

	// Password configuration Management
	public PwdCfgBean insert(PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	public void update(PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	public void delete(PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	/**
	 * The query bean is named param here, and the same naming runs through the find methods of
	 * this interface.
	 */
	public BeanList<PwdCfgBean> find(PwdCfgBean param, Paging paging, DAO dao) throws BackendException;

	// Dictionary words management
	public BeanList addDictionary(BeanList depots, PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	/**
	 * Dictionary writes take an untyped BeanList, named depots here, in the position where IPwdCfg
	 * passes its words.
	 */
	public void modifyDictionary(BeanList depots, PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	public void removeDictionary(BeanList depots, PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	public BeanList<DictionaryBean> findDictionary(DictionaryBean param, PwdCfgBean pwdCfg, Paging paging,
			DAO dao) throws BackendException;

	// Properties management
	public void modifyProperties(BeanList properties, PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	/**
	 * Takes no Paging, matching findProperties in IPwdCfg.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean param, PwdCfgBean pwdCfg, DAO dao) throws BackendException;

	// Support methods
	public BeanList<UserBean> findUser(UserBean param, PwdCfgBean pwdCfg, Paging paging, DAO dao)
			throws BackendException;

	public BeanList<ApplicationBean> findApplication(ApplicationBean param, PwdCfgBean pwdCfg, Paging paging,
			DAO dao) throws BackendException;

	/**
	 * Deprecated like its IPwdCfg counterpart. Together with findAccountFromGroup, it is one of
	 * the two methods here that still take a caller String, empAuthUid, beside the DAO.
	 */
	@Deprecated
	public BeanList<AccountBean> findAccount(AccountBean param, OrgUnitBean pOrgUnitBean, PwdCfgBean pwdCfg,
			boolean showSubOrgUnit, Paging paging, String empAuthUid, DAO dao) throws BackendException;

	public BeanList<AccountBean> findAccountFromGroup(AccountBean param, GroupBean group, HierarchyBean hierarchy, PwdCfgBean pwdCfg, boolean showSubGroups,
			Paging paging, String empAuthUid, DAO dao) throws BackendException;

	/**
	 * Needs only the configuration and the DAO.
	 */
	public String getRandomPwd(PwdCfgBean pwdCfgBean, DAO dao) throws BackendException;

	public BeanList<TargetBean> findTarget(TargetBean param, PwdCfgBean pwdCfg, Paging paging, DAO dao)
			throws BackendException;

	// PERSON PROFILE
	public BeanList<PersonProfileBean> findPersonProfile(PersonProfileBean param, PwdCfgBean pwdCfg, UserBean user, EntitlementBean entitlement,
			Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Declared after findPersonProfile here, the reverse of the order in IPwdCfg; declaration
	 * order within an interface has no effect on callers.
	 */
	public BeanList<PersonProfileBean> findOutOfSyncPersonProfile(PersonProfileBean param, PwdCfgBean pwdCfg, UserBean user, EntitlementBean entitlement,
			Paging paging, DAO dao) throws BackendException;
	
	/**
	 * The synchronize methods keep pwdMustChange and the scope arguments of IPwdCfg and swap
	 * userid and ip for the DAO.
	 */
	public void synchronizeAllPermissionsByPersonRole(UserBean person, EntitlementBean role, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeAllPermissionsByPerson(UserBean person, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeAllPermissionsByAccountConfiguration(PwdCfgBean pwdCfg, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeSelectedPermissions(BeanList<PersonProfileBean> persProfs, boolean pwdMustChange, DAO dao) throws BackendException;

	/**
	 * The parameters are named row, person and role here, where IPwdCfg names them persProf, user
	 * and entitlement; their types and order match.
	 */
	public void synchronizeFilteredPermissions(PersonProfileBean row, PwdCfgBean pwdCfg, UserBean person, EntitlementBean role, boolean pwdMustChange,
			DAO dao)
					throws BackendException;

	// PERSON PROFILE SERVICE
	public BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean param, PwdCfgBean pwdCfg, UserBean user, EntitlementBean entitlement,
			Paging paging, DAO dao) throws BackendException;
	
	public BeanList<PersonProfileServiceBean> findOutOfSyncPersonProfileService(PersonProfileServiceBean param, PwdCfgBean pwdCfg, UserBean user, EntitlementBean entitlement,
			Paging paging, DAO dao) throws BackendException;
	
	public void synchronizeAllRightsByPersonRole(UserBean person, EntitlementBean role, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeAllRightsByPerson(UserBean person, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeAllRightsByAccountConfiguration(PwdCfgBean pwdCfg, boolean pwdMustChange, DAO dao) throws BackendException;

	public void synchronizeSelectedRights(BeanList<PersonProfileServiceBean> persProfs, boolean pwdMustChange, DAO dao) throws BackendException;

	/**
	 * Rights counterpart of synchronizeFilteredPermissions, taking a PersonProfileServiceBean row.
	 */
	public void synchronizeFilteredRights(PersonProfileServiceBean row, PwdCfgBean pwdCfg, UserBean person, EntitlementBean role, boolean pwdMustChange,
			DAO dao)
					throws BackendException;

	// PASSWORD CONFIGURATION ATTRIBUTES
	public void synchronizePwdCfgAttribute(PwdCfgBean pwdCfg, boolean pwdMustChange, DAO dao) throws BackendException;

	/**
	 * Unlike the IPwdCfg version, this takes no authType, only the configuration (named param) and
	 * the DAO.
	 */
	public com.jaldefen.passwordservice.common.policies.PasswordPolicy getPasswordPolicy(PwdCfgBean param, DAO dao) throws BackendException;
}
