/*
 * Declares, under IDirect, the DAO-based form of the password-policy operations in IPwdSyncCfg.
 * Each method ends with a DAO and takes no caller user id, IP address or authType. Property writes
 * go through updatePolicyProperties, which IPwdSyncCfg names modifyProperties. Results use the
 * same bean types, and failures are reported with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.passwordservice.common.bean.PasswordCfgCntBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyPropertyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IPwdSyncCfgDirect extends IDirect {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Password Policy Management
	public PwdPolicyBean insert(PwdPolicyBean param, DAO dao) throws BackendException;

	public void delete(PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;
	
	/**
	 * The policy bean passed to insert, find and update is named param here, while delete keeps
	 * the name pwdPolicy.
	 */
	public BeanList<PwdPolicyBean> find(PwdPolicyBean param, Paging paging, DAO dao) throws BackendException;

	public void update(PwdPolicyBean param, DAO dao) throws BackendException; 

	// Account Configurations Management
	public BeanList<PwdCfgBean> findAvailAccountCfg(PwdCfgBean param, Paging paging, DAO dao) throws BackendException;

	/**
	 * Account-configuration links change in batches: one policy with a BeanList of configurations,
	 * written through the DAO.
	 */
	public void addAccountCfg(PwdPolicyBean pwdPolicy, BeanList<PwdCfgBean> selectedAccountCfg, DAO dao) throws BackendException;

	public void removeAccountCfg(PwdPolicyBean pwdPolicy, BeanList<PwdCfgBean> accountCfgToRemove, DAO dao) throws BackendException;

	// Password override API
	public PasswordMergeResult getMergedPasswordPolicy(PwdPolicyBean pwdPolicy,
			BeanList<PwdCfgBean> pwdCfgBeans, DAO dao) throws BackendException;

	// Properties management
	public BeanList<PropertyBean> findPolicyProperties(PropertyBean param,
			PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;

	/**
	 * Takes typed PropertyBean rows; the same operation is named modifyProperties in IPwdSyncCfg.
	 */
	public void updatePolicyProperties(BeanList<PropertyBean> properties, PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;
	
	/**
	 * The account parameter is named ac here; the types and order match getUserSyncPassword in
	 * IPwdSyncCfg.
	 */
	public String getUserSyncPassword(AccountBean ac, UserBean user,
			PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;

	public PasswordPolicy getPasswordPolicy(PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;

	// Dictionary Words Management
	public BeanList<PwdPolicyWordBean> addDictionary(BeanList<PwdPolicyWordBean> depots, PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;
	
	public void modifyDictionary(BeanList<PwdPolicyWordBean> depots, PwdPolicyBean pwdPolicy, DAO dao) throws BackendException;
	
	/**
	 * Accepts an untyped BeanList, whereas addDictionary and modifyDictionary take
	 * BeanList<PwdPolicyWordBean>.
	 */
	public void removeDictionary(BeanList depots, PwdPolicyBean pwdPolicy, DAO dao) throws BackendException ;

	public BeanList<PwdPolicyWordBean> findDictionary(PwdPolicyWordBean param, PwdPolicyBean pwdPolicy, 
			Paging paging, DAO dao) throws BackendException ;

	/**
	 * The three findPolicyProperties overloads are selected by the filter type. The two
	 * filter-bean forms are paged, and the PropertyBean form is scoped to one policy.
	 */
	public BeanList<PasswordCfgCntBean> findPolicyProperties(PasswordCfgCntBean filters,
			Paging paging, DAO dao) throws BackendException;

	public BeanList<PwdPolicyPropertyBean> findPolicyProperties(PwdPolicyPropertyBean filters,
			Paging paging, DAO dao) throws BackendException;

}
