/*
 * Declares, under the IEjb contract, the operations for password policies (PwdPolicyBean). These
 * cover creating, reading, updating and deleting policies, attaching and detaching account
 * configurations (PwdCfgBean), merging a policy with configurations into a PasswordMergeResult,
 * producing a user's sync password, and managing policy properties and dictionary words. Every
 * method takes the caller's user id and IP address and reports failure with BackendException. The
 * writes, the merge, the sync-password call and getPasswordPolicy also take an authType.
 * IPwdSyncCfgDirect declares the DAO-based counterparts.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.passwordservice.common.bean.PasswordCfgCntBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyPropertyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IPwdSyncCfg extends IEjb {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Password Policy Management
	public PwdPolicyBean insert(PwdPolicyBean pwdPolicy, String userid, String authType, String ip)
			throws BackendException;

	public void delete(PwdPolicyBean pwdPolicy, String userid, String authType, String ip)
			throws BackendException;

	public BeanList<PwdPolicyBean> find(PwdPolicyBean pwdPolicy, Paging paging, String userid, String ip)
			throws BackendException;

	public void update(PwdPolicyBean pwdPolicy, String userid, String authType, String ip)
			throws BackendException;

	// Account Configurations Management
	public BeanList<PwdCfgBean> findAvailAccountCfg(PwdCfgBean accountCfgAvail, Paging paging, String userid, String ip)
			throws BackendException;

	/**
	 * Takes the policy and a BeanList of configurations chosen by the caller, for example rows
	 * returned by findAvailAccountCfg.
	 */
	public void addAccountCfg(PwdPolicyBean pwdPolicy, BeanList<PwdCfgBean> selectedAccountCfg, 
			String userid, String authType, String ip) throws BackendException;

	public void removeAccountCfg(PwdPolicyBean pwdPolicy, BeanList<PwdCfgBean> accountCfgToRemove, 
			String userid, String authType, String ip) throws BackendException;

	// Password override API
	public PasswordMergeResult getMergedPasswordPolicy(PwdPolicyBean pwdPolicy,
			BeanList<PwdCfgBean> pwdCfgBeans, String userid, String authType, String ip) throws BackendException;

	/**
	 * Takes both an AccountBean and a UserBean along with the policy, and returns the password as
	 * a String.
	 */
	public String getUserSyncPassword(AccountBean account, UserBean user,
			PwdPolicyBean pwdPolicy, String userid, String authType, String ip) throws BackendException;

	// Properties management
	public BeanList<PropertyBean> findPolicyProperties(PropertyBean param,
			PwdPolicyBean pwdPolicy, String userid, String ip) throws BackendException;

	/**
	 * Writes PropertyBean rows for one policy. IPwdSyncCfgDirect names the matching operation
	 * updatePolicyProperties.
	 */
	public void modifyProperties(BeanList<PropertyBean> properties, PwdPolicyBean pwdPolicy, 
			String userid, String authType, String ip)
			throws BackendException;

	/**
	 * Returns the same PasswordPolicy type as IPwdCfg.getPasswordPolicy, but here for a policy
	 * bean rather than a configuration.
	 */
	public PasswordPolicy getPasswordPolicy(PwdPolicyBean pwdPolicy, String userid, String authType, String ip)
			throws BackendException;

	// Dictionary Words Management
	public BeanList<PwdPolicyWordBean> addDictionary(BeanList<PwdPolicyWordBean> depots,
			PwdPolicyBean pwdPolicy, String userid, String authType, String ip)
			throws BackendException;

	public BeanList<PwdPolicyWordBean> findDictionary(PwdPolicyWordBean param, PwdPolicyBean pwdPolicy,
			Paging paging, String userid, String ip) throws BackendException;

	public void modifyDictionary(BeanList<PwdPolicyWordBean> words,
			PwdPolicyBean currentPolicy, String userid, String authType, String ip)
			throws BackendException;
	
	public void removeDictionary(BeanList<PwdPolicyWordBean> words,
			PwdPolicyBean currentPolicy, String userid, String authType, String ip)
			throws BackendException;

	/**
	 * The findPolicyProperties overloads are told apart by the type of their first parameter. This
	 * one and the next take Paging and no policy, while the PropertyBean form takes a policy and
	 * no Paging.
	 */
	public BeanList<PasswordCfgCntBean> findPolicyProperties(PasswordCfgCntBean filters,
			Paging paging, String userid, String ip) throws BackendException;

	public BeanList<PwdPolicyPropertyBean> findPolicyProperties(PwdPolicyPropertyBean filters,
			Paging paging, String userid, String ip) throws BackendException;

}
