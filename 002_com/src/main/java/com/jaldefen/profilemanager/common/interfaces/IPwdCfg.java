/*
 * Declares, under the IEjb contract, the operations for password configurations (PwdCfgBean) and
 * the data tied to them: attribute keys, dictionary words, properties, lookups of users,
 * applications, accounts and targets, listing and synchronizing person profiles and person profile
 * services, and fetching a PasswordPolicy. Every method takes the caller's user id and IP address
 * and reports failure with BackendException. Writes to configurations, dictionaries and properties
 * also take an authType, while attribute-key writes do not. IPwdCfgDirect declares the same
 * operation names with a DAO in place of these caller arguments.
 */
package com.jaldefen.profilemanager.common.interfaces;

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
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IPwdCfg extends IEjb {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Attribute mapping password configuration
	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean param,
			PwdCfgBean pwdCfgBean, Paging paging, String userid, String ip) throws BackendException;

	/**
	 * Takes the same filter, configuration and paging arguments as findAttrKeys, with an extra
	 * Long fieldId placed ahead of them.
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long fieldId,
			PwdCfgAttrKeyBean param, PwdCfgBean pwdCfgBean, Paging paging, String userid, String ip)
			throws BackendException;

	/**
	 * Batch write that applies one BeanList of keys under a single configuration. Unlike the
	 * configuration writes below, the attribute-key writes carry no authType.
	 */
	public void insertAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys,
			PwdCfgBean pwdCfgBean, String userid, String ip) throws BackendException;

	public void updateAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys,
			PwdCfgBean pwdCfgBean, String userid, String ip) throws BackendException;

	public void deleteAttrKeys(BeanList<PwdCfgAttrKeyBean> attrKeys,
			PwdCfgBean pwdCfgBean, String userid, String ip) throws BackendException;

	/**
	 * Repositions one attribute key within cfgBean. The up flag picks the direction, so moving the
	 * key the other way is the same call with false.
	 */
	public void moveAttrKey(PwdCfgAttrKeyBean bean, PwdCfgBean cfgBean, boolean up, String userid, String ip)
			throws BackendException;

	// Password configuration Management
	public PwdCfgBean insert(PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	public void update(PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	public void delete(PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	/**
	 * The PwdCfgBean passed in is the query argument, named param in IPwdCfgDirect, and it is
	 * passed together with the Paging for the page requested.
	 */
	public BeanList<PwdCfgBean> find(PwdCfgBean pwdCfg, Paging paging, String userid, String ip)
			throws BackendException;

	// Dictionary words management
	public BeanList addDictionary(BeanList words, PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	public void modifyDictionary(BeanList words, PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	public void removeDictionary(BeanList words, PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	public BeanList<DictionaryBean> findDictionary(DictionaryBean word, PwdCfgBean pwdCfg,
			Paging paging, String userid, String ip) throws BackendException;

	// Properties management
	public void modifyProperties(BeanList properties, PwdCfgBean pwdCfg, String userid, String authType, String ip)
			throws BackendException;

	/**
	 * This is the only find method in the interface without Paging. The PropertyBean is the query
	 * argument for the given configuration.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean prop, PwdCfgBean pwdCfg, String userid, String ip)
			throws BackendException;

	// Support methods
	public BeanList<UserBean> findUser(UserBean owner, PwdCfgBean pwdCfg, Paging paging, String userid, String ip)
			throws BackendException;

	public BeanList<ApplicationBean> findApplication(ApplicationBean application, PwdCfgBean pwdCfg,
			Paging paging, String userid, String ip) throws BackendException;

	/**
	 * Deprecated, so calls draw a compiler warning. It takes an OrgUnitBean and a showSubOrgUnit
	 * flag, while findAccountFromGroup below takes a GroupBean, a HierarchyBean and a
	 * showSubGroups flag instead.
	 */
	@Deprecated
	public BeanList<AccountBean> findAccount(AccountBean account, OrgUnitBean pOrgUnitBean, PwdCfgBean pwdCfg,
			boolean showSubOrgUnit, Paging paging, String userid, String ip) throws BackendException;

	public BeanList<AccountBean> findAccountFromGroup(AccountBean account, GroupBean group,
			HierarchyBean hierarchy, PwdCfgBean pwdCfg, boolean showSubGroups, Paging paging,
			String userid, String ip) throws BackendException;

	public String getRandomPwd(PwdCfgBean pwdCfg, String userid, String ip) throws BackendException;

	public BeanList<TargetBean> findTarget(TargetBean target, PwdCfgBean pwdCfg, Paging paging,
			String userid, String ip) throws BackendException;

	// PERSON PROFILE
	public BeanList<PersonProfileBean> findOutOfSyncPersonProfile(PersonProfileBean persProf, PwdCfgBean pwdCfg,
			UserBean user, EntitlementBean entitlement, Paging paging, String userid, String ip)
					throws BackendException;

	/**
	 * Takes the same filter set as findOutOfSyncPersonProfile: a PersonProfileBean, the
	 * configuration, a user and an entitlement, plus paging.
	 */
	public BeanList<PersonProfileBean> findPersonProfile(PersonProfileBean persProf, PwdCfgBean pwdCfg,
			UserBean user, EntitlementBean entitlement, Paging paging, String userid, String ip)
			throws BackendException;

	/**
	 * The synchronize methods differ by their scope arguments: this one takes a person and a role,
	 * the next takes the person alone, and the one after takes only a configuration. Each of them
	 * also takes a pwdMustChange flag.
	 */
	public void synchronizeAllPermissionsByPersonRole(UserBean person, EntitlementBean role, boolean pwdMustChange,
			String userid, String ip) throws BackendException;

	public void synchronizeAllPermissionsByPerson(UserBean person, boolean pwdMustChange, String userid, String ip)
			throws BackendException;

	public void synchronizeAllPermissionsByAccountConfiguration(PwdCfgBean pwdCfg, boolean pwdMustChange,
			String userid, String ip) throws BackendException;

	/**
	 * Acts on an explicit list of person profiles, such as rows returned by findPersonProfile.
	 */
	public void synchronizeSelectedPermissions(BeanList<PersonProfileBean> persProfs, boolean pwdMustChange,
			String userid, String ip) throws BackendException;

	/**
	 * Takes the same filter arguments as findPersonProfile, but no Paging.
	 */
	public void synchronizeFilteredPermissions(PersonProfileBean persProf, PwdCfgBean pwdCfg,
			UserBean user, EntitlementBean entitlement, boolean pwdMustChange, String userid,
			String ip) throws BackendException;

	// PERSON PROFILE SERVICE
	public BeanList<PersonProfileServiceBean> findOutOfSyncPersonProfileService(PersonProfileServiceBean persProfService,
			PwdCfgBean pwdCfg, UserBean user, EntitlementBean entitlement, Paging paging, String userid,
			String ip) throws BackendException;
	
	public BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean persProfService, PwdCfgBean pwdCfg,
			UserBean user, EntitlementBean entitlement, Paging paging, String userid, String ip)
			throws BackendException;
	
	/**
	 * The Rights methods repeat the scope parameters of the Permissions methods above. The
	 * selected and filtered variants take PersonProfileServiceBean where those take
	 * PersonProfileBean.
	 */
	public void synchronizeAllRightsByPersonRole(UserBean person, EntitlementBean role, boolean pwdMustChange,
			String userid, String ip) throws BackendException;
	
	public void synchronizeAllRightsByPerson(UserBean person, boolean pwdMustChange, String userid, String ip)
			throws BackendException;
	
	public void synchronizeAllRightsByAccountConfiguration(PwdCfgBean pwdCfg, boolean pwdMustChange,
			String userid, String ip) throws BackendException;
	
	public void synchronizeSelectedRights(BeanList<PersonProfileServiceBean> personProfileService, boolean pwdMustChange,
			String userid, String ip) throws BackendException;
	
	public void synchronizeFilteredRights(PersonProfileServiceBean persProfService, PwdCfgBean pwdCfg,
			UserBean user, EntitlementBean entitlement, boolean pwdMustChange, String userid,
			String ip) throws BackendException;
	
	
	// PASSWORD CONFIGURATION ATTRIBUTES
	public void synchronizePwdCfgAttribute(PwdCfgBean pwdCfg, boolean pwdMustChange, String userid, String ip)
			throws BackendException;


	/**
	 * The return type lives in another package and is written fully qualified because it is not
	 * imported. Like the configuration writes, this call takes an authType.
	 */
	public com.jaldefen.passwordservice.common.policies.PasswordPolicy getPasswordPolicy(
			PwdCfgBean pwdCfg, String userid, String authType, String ip) throws BackendException;

}
