package com.jaldefen.profilemanager.common.interfaces;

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
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote facade for account operations: every call carries the acting user and a session id so the
 * backend can check rights and log the operation.
 */
public interface IAccount extends IEjb {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n" + "(C)Copyright Example Vendor 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
            + "\n";
	
    /**
     * Stores the values of one dynamic password-management attribute key for the given account,
     * acting with the given profile and session.
     */
    void insertAttrValue(BeanList<PwdManagementAttrValBean> attrValue, PwdCfgAttrKeyBean attrKey, AccountBean accountBean, String i_UserProfile, String session) throws BackendException;
    
    /**
     * Returns the values of the dynamic attributes of an account grouped by attribute name; this
     * overload takes no paging and returns everything.
     */
    Map<String, List<PwdManagementAttrValBean>> findAttrValue(PwdCfgAttrKeyBean attrKey, AccountBean accountBean, String i_UserProfile, String session) throws BackendException;
    
    /**
     * Paged variant of the attribute-value lookup, returning a flat list instead of a map grouped
     * by name.
     */
    BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean bean, AccountBean filterBean, Paging paging, String actor, String session) throws BackendException;

    /**
     * Ricerca di Account.
     * @param bean AccountBean
     * @param paging Paging - paginazione
     * @param actor String
     * @param pfsessionid String
     * @return BeanList<AccountBean>
     * @throws BackendException
     */
    BeanList<AccountBean> find(AccountBean bean, Paging paging, String actor, String pfsessionid) throws BackendException;

    /**
     * inserisce un account nel repository.
     * @param bean AccountBean
     * @param actor String
     * @param pfsessionid String
     * @param locale 
     * @return AccountBean
     * @throws BackendException
     */
    AccountBean add(AccountBean bean, String actor, String pfsessionid, String locale) throws BackendException;
    
    /**
     * consente la modifica di un'account 
     * @param bean AccountBean
     * @param actor String
     * @param pfsessionid String
     * @params locale String
     * @return AccountBean
     * @throws BackendException
     */
	AccountBean modify(AccountBean bean, String actor, String pfsessionid, String locale)throws BackendException;

    /**
     * rimuove un'account dal repository
     * @param bean AccountBean
     * @param actor String
     * @param pfsessionid String
     * @params locale String
     * @throws BackendException
     */
    void remove(AccountBean bean, String actor, String pfsessionid, String locale) throws BackendException;

    /**
     * Il metodo consente di effettuare la sostituzione della password di una risorsa.
     * @param bean AccountBean
     * @param oldPassword String
     * @param newPassword String
     * @param actor  String
     * @param pfsessionid String
     * @param locale String
     * @throws BackendException
     */
    void changePwd(AccountBean bean, String oldPassword, String newPassword, String actor, String pfsessionid, String locale) throws BackendException;

    /**
     * Aggiorna l'attributo hasExcpetion per una lista di account.
     * @param beans BeanList<AccountBean>
     * @param filterAccount AccountBean (usato come filtro)
     * @param actor String
     * @param pfsessionid String
     * @param locale String
     * @throws BackendException
     */
    void updateAccount(BeanList<AccountBean> beans, AccountBean filterAccount, String actor, String pfsessionid, String locale) throws BackendException;

    /**
     * Controlla che la password sia sintatticamente corretta.
     * @param ruleType PwdCfgBean
     * @param password String
     * @param actor String
     * @param pfsessionid String
     * @throws BackendException
     */
    void checkPwdSyntax(PwdCfgBean ruleType, String password, String actor, String pfsessionid) throws BackendException;

    /**
     * Consente di effettuare delle operazioni di matching a seguito dell'inseriemnto o variazione di un account.
     * @param user UserBean
     * @param filterAccount AccountBean (on conditions)
     * @param reconcileOrphanAccounts boolean
     * @param actor String
     * @param pfsessionid String
     * @param locale String
     * @return BeanList<EntitlementBean>
     * @throws BackendException
     */
    BeanList<EntitlementBean> matchAccount(UserBean user,AccountBean filterAccount,boolean reconcileOrphanAccounts,String actor,String pfsessionid,String locale) throws BackendException;

    /**
     * Interrompe l'associazione tra un account e l'entitlement.
     * @param account AccountBean
     * @param actor String
     * @param pfsessionid String
     * @param locale String
     * @return BeanList<EntitlementBean>
     * @throws BackendException
     */
    BeanList<EntitlementBean> unMatchAccount(AccountBean account,String actor,String pfsessionid,String locale) throws BackendException;

    /**
     * conta il numero di account associaitivi alla password. Raggruppa nella creazione della dashboard il numero di account con problemi di disabilitazione/password scaduta/password in scadenza.
     * @param ruleType PwdCfgBean
     * @param actor String
     * @param pfsessionid String
     * @return HashMap<AccountType, Long>
     * @throws BackendException
     */
    HashMap<AccountType, Long> countInfoAccount(PwdCfgBean ruleType,String actor,String pfsessionid) throws BackendException;

    /**
     * ricerca degli entitlemnetn associati ad un determinato account.
     * @param bean EntitlementBean
     * @param filterApp ApplicationBean
     * @param filterAccount AccountBean
     * @param paging Paging
     * @param actor String
     * @param pfsessionid String
     * @param locale String
     * @return BeanList<EntitlementBean>
     * @throws BackendException
     */
    BeanList<EntitlementBean> findEntitlement(EntitlementBean bean, ApplicationBean filterApp, AccountBean filterAccount, Paging paging, String actor, String pfsessionid,
            String locale) throws BackendException;

    /**
     * ricerca delle applicazioni associate al singolo account
     * @param bean ApplicationBean
     * @param filterAccount AccountBean
     * @param paging Paging
     * @param actor String
     * @param pfsessionid String
     * @param locale String
     * @return BeanList<ApplicationBean>
     * @throws BackendException
     */
    BeanList<ApplicationBean> findApplication(ApplicationBean bean, AccountBean filterAccount, Paging paging, String actor, String pfsessionid, String locale)
            throws BackendException;

    /**
     * verifica della sintassi della password in fase di cambio password.
     * @param pwdConfig PwdCfgBean
     * @param user UserBean
     * @param password String
     * @param actor String
     * @param pfsessionid String
     * @return List<Integer>
     * @throws BackendException
     */
    List<Integer> validatePasswordSyntax(PwdCfgBean pwdConfig, UserBean user, String password, String actor, String pfsessionid) throws BackendException;
		
    /**
     * risoluzione dei placeholder per template account
     * @param profileId Long
     * @param text String
     * @param actor String
     * @param sessionId String
     * @return String
     * @throws BackendException
     */
    String resolvePlaceHolder(Long profileId, String text,String actor, String sessionId ) throws BackendException;
		
    /**
     * invocato da agent e da checkAccount perform. Esegue le operazioni di riconciliazione tra Accoutn e utenti
     * @param bean AccountBean
     * @param isFromAgent boolean
     * @param pfUserId String
     * @param sessionId String
     * @throws BackendException
     */
    void consolidateAccount(AccountBean bean, boolean isFromAgent, String pfUserId, String sessionId) throws BackendException;
    
    /**
     * Rimozione dell'account e aggiornamento della SOD
     * @param accountbean AccountBean
     * @param actor String
     * @param session String
     * @param locale String
     * @throws BackendException
     */
    void removeAndRefreshSOD(AccountBean accountbean, String actor, String session, String locale) throws BackendException;
}
