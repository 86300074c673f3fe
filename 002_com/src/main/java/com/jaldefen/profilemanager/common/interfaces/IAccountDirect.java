/*
 * DAO-level contract for account operations. Every method takes a DAO as its last argument and
 * throws BackendException, where the matching IAccount methods take actor, session id and locale
 * strings instead. Callers supply the DAO, so they can run several calls through one DAO they own.
 * Beyond the IAccount set, it adds overloads of add and changePwd, plus synchronizePassword and
 * getRandomPwd.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.common.enumerations.AccountType;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends IDirect, while IAccount extends IEjb.
 */
public interface IAccountDirect extends IDirect {

    /**
     * Interface fields are implicitly public static final, so every implementing class inherits
     * this text.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n" + "(C)Copyright Example Vendor 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
            + "\n";
		
    /** Inserimento della valorizzazione di un attributo dinamico */
    void insertAttrValue(BeanList<PwdManagementAttrValBean> attrValues,PwdCfgAttrKeyBean key, AccountBean filterBean, DAO dao) throws BackendException;
	
    /** Ricerca della valorizzazione di un attributo dinamico  */
    BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean bean, AccountBean filterBean, Paging p, DAO dao) throws BackendException;
	
    /** Ricerca della valorizzazione su tutti gli attributi dinamici di un account */
    Map<String,List<PwdManagementAttrValBean>> findAttrValue(PwdCfgAttrKeyBean bean,AccountBean accountBean, DAO dao) throws BackendException;

    /**
     * Same search as IAccount.find, but it runs on the caller's DAO with no actor or session
     * strings.
     */
    BeanList<AccountBean> find(AccountBean bean, Paging paging, DAO dao) throws BackendException;

    AccountBean add(AccountBean bean, DAO dao) throws BackendException;

	/**
	 * Overload of add that takes a reconcile flag. The two-argument add takes no flag, so callers
	 * who must control reconciliation on insert need this form.
	 */
	AccountBean add(AccountBean bean, boolean reconcile, DAO dao)throws BackendException;

	AccountBean modify(AccountBean bean, DAO dao)throws BackendException;

    void remove(AccountBean bean, DAO dao) throws BackendException;

    /**
     * The order here is newPassword then oldPassword, the reverse of IAccount.changePwd. Both are
     * Strings, so swapped arguments still compile.
     */
    void changePwd(AccountBean bean, String newPassword, String oldPassword, boolean notUpdateWorklist, DAO dao) throws BackendException;

    /**
     * Adds a pwdSamePolicy flag to the previous form. Because notUpdateWorklist and pwdSamePolicy
     * are adjacent booleans, callers must keep them in order.
     */
    void changePwd(AccountBean bean, String newPassword, String oldPassword, boolean notUpdateWorklist, boolean pwdSamePolicy, DAO dao) throws BackendException;

    void updateAccount(BeanList<AccountBean> beans, AccountBean filterAccount, DAO dao) throws BackendException;

    void checkPwdSyntax(PwdCfgBean ruleType, String password, DAO dao) throws BackendException;

    /**
     * Returns a List of Integer, like IAccount.validatePasswordSyntax, whereas checkPwdSyntax
     * returns nothing.
     */
    List<Integer> validatePasswordSyntax(PwdCfgBean pwdConfig, UserBean user, String password, DAO dao) throws BackendException;

    BeanList<EntitlementBean> matchAccount(UserBean user,AccountBean filterAccount,boolean reconcileOrphanAccounts,DAO dao) throws BackendException;

    BeanList<EntitlementBean> unMatchAccount(AccountBean account,DAO dao) throws BackendException;

    /**
     * Returns counts keyed by AccountType, the same shape as IAccount.countInfoAccount.
     */
    HashMap<AccountType,Long> countInfoAccount(PwdCfgBean ruleType,DAO dao) throws BackendException;

    /**
     * Takes a profileId String where the IAccount version takes actor, session and locale;
     * findApplication follows the same pattern.
     */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean bean, ApplicationBean filterApp, AccountBean filterAccount, Paging paging, String profileId,DAO dao)  throws BackendException;

    BeanList<ApplicationBean> findApplication(ApplicationBean bean, AccountBean filterAccount, Paging paging, String profileId, DAO dao) throws BackendException;
    
    String resolvePlaceHolder(Long profileId, String text, DAO dao) throws BackendException;
		
    /**
     * The boolean isOperationFromAptivE sits where isFromAgent sits in
     * IAccount.consolidateAccount; the user id and session id arguments of that version are
     * dropped here.
     */
    void consolidateAccount(AccountBean bean, boolean isOperationFromAptivE,DAO dao) throws BackendException;
	
    /**
     * Has no IAccount counterpart. fromCorr and exclSrc are adjacent booleans, so call sites must
     * keep their order.
     */
    void synchronizePassword(UserBean filterUser,BeanList<AccountBean> accounts,String newPassword,String agentName,boolean fromCorr,boolean exclSrc,DAO dao) throws BackendException;
	
    /**
     * Has no IAccount counterpart; it receives the user, the account and the password
     * configuration together and returns a String.
     */
    public String getRandomPwd(UserBean userBean, AccountBean account, PwdCfgBean pwdCfgBean, DAO dao)throws BackendException;
    
    /**
     * Adds an addLog flag that IAccount.removeAndRefreshSOD does not take.
     */
    void removeAndRefreshSOD(AccountBean accountbean, boolean addLog, DAO dao) throws BackendException;
}
