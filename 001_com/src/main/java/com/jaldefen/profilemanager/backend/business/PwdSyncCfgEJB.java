/*
 * Exposes password-policy and password-synchronization settings as a stateless session bean. Each
 * public method builds a DAO, opens its connection with the client info, the last modifying user
 * from the read token and the application, then hands the DAO and the arguments to an
 * IPwdSyncCfgDirect delegate, closes the connection and returns the delegate's result. Write paths
 * pass true and an operation code to setConnection, generating a code when the caller gives null.
 * Only the property-modify and dictionary write paths also call commit before closing. On any
 * exception, the still-open DAO goes to ExceptionChecker and the method then throws
 * BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.passwordservice.common.bean.PasswordCfgCntBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyPropertyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonSyncPwdDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IPwdSyncCfgDirect;
import com.jaldefen.profilemanager.common.interfaces.local.PwdSyncCfgLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.PwdSyncCfgRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;
import com.ibm.passwordservice.backend.dao.PwdPolicyPropertyDAO;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Bean-managed transactions mean the container starts none around these methods, so whatever is
 * made durable depends on the DAO connection and the explicit commit calls below. The two
 * interceptors and the application list apply to every business method of the class.
 */
@Stateless(name = "profilemanager.PwdSyncCfgEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSREQUESTS,
        IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.ACCOUNTMATCHING, IdeasApplications.CONNECTORS})
public class PwdSyncCfgEJB extends PMEjb implements PwdSyncCfgLocal, PwdSyncCfgRemote {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    // Looked up once per bean instance, using the same key string as the @Stateless name. All
    // business logic runs in this delegate; the methods here only manage the DAO around each call.
    private final IPwdSyncCfgDirect pwdSyncCfgDirect = (IPwdSyncCfgDirect) DirectFactory
            .getDirectInterface("profilemanager.PwdSyncCfgEJB");

    // Either of the two listed authorities is named for this write; the same pair guards delete,
    // update, the account-configuration changes, modifyProperties and getPasswordPolicy.
    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public PwdPolicyBean insert(PwdPolicyBean pwdSyncCfgBean, String cod_oper, String token, String realm)
            throws BackendException {
        // Every write carries an operation code into setConnection, so a null from the caller is
        // replaced by a freshly generated one rather than passed on.
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        // Insert works through PwdPolicyDAO, while delete, update and the account-configuration
        // methods use PwdCfgDAO; the delegate receives whichever type is built here.
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        PwdPolicyBean bean = null;
        try {
            // The DAO must be connected before the delegate is called, because the delegate does
            // its database work through this DAO.
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            bean = pwdSyncCfgDirect.insert(pwdSyncCfgBean, dao);
            // Reached only if the delegate returns normally; when it throws, the connection is
            // still open when the DAO is handed to ExceptionChecker.
            dao.closeConnection();
        } catch (Exception ex) {
            // The original exception, the DAO and the logger go to ExceptionChecker first, so
            // whatever it does with the open connection happens before the generic exception
            // leaves the method.
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            // Unless ExceptionChecker.check throws on its own, callers see only code 0, whatever
            // the underlying failure was.
            throw new BackendException(0);
        }
        return bean;
    }


    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public void delete(PwdPolicyBean pwdSyncCfgBean, String cod_oper, String token, String realm)
            throws BackendException {
        // Same null-to-generated operation code rule as insert, for example a call with cod_oper
        // null gets the value of generateCod_Operation().
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdCfgDAO dao = new PwdCfgDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            pwdSyncCfgDirect.delete(pwdSyncCfgBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Read methods list "*" as their authority instead of the modify pair.
    @AuthorizedBy(auths = {"*"})
    public BeanList<PwdPolicyBean> find(PwdPolicyBean pwdSyncCfgBean, Paging paging, String token, String realm)
            throws BackendException {
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        BeanList<PwdPolicyBean> blPwdSyncCfgBean = new BeanList<PwdPolicyBean>();
        try {
            // Reads pass false and a null operation code, unlike the writes, which pass true and a
            // code.
            dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            // The list created above is replaced by the delegate's list; if the delegate throws,
            // nothing is returned and the method fails with BackendException(0).
            blPwdSyncCfgBean = pwdSyncCfgDirect.find(pwdSyncCfgBean, paging, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        return blPwdSyncCfgBean;
    }


    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public void update(PwdPolicyBean pwdSyncCfgBean, String cod_oper, String token, String realm)
            throws BackendException {
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        // Update and delete both use PwdCfgDAO, although insert stores the same bean type through
        // PwdPolicyDAO.
        PwdCfgDAO dao = new PwdCfgDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            pwdSyncCfgDirect.update(pwdSyncCfgBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @AuthorizedBy(auths = {"*"})
    public BeanList<PwdCfgBean> findAvailAccountCfg(PwdCfgBean pwdCfgBean, Paging paging, String token, String realm)
            throws BackendException {
        // Candidate account configurations are looked up through PwdPolicyDAO, with paging passed
        // through unchanged to the delegate.
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        BeanList<PwdCfgBean> bl = new BeanList<PwdCfgBean>();
        try {
            dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            bl = pwdSyncCfgDirect.findAvailAccountCfg(pwdCfgBean, paging, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        return bl;
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public void addAccountCfg(PwdPolicyBean pwdSyncCfgBean, BeanList<PwdCfgBean> pwdCfgBeanList, String cod_oper,
                              String token, String realm) throws BackendException {
        PasswordMergeResult passwordMergeResult = null;
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdCfgDAO dao = new PwdCfgDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            // No commit call follows here, unlike modifyProperties and the dictionary writes.
            pwdSyncCfgDirect.addAccountCfg(pwdSyncCfgBean, pwdCfgBeanList, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public void removeAccountCfg(PwdPolicyBean pwdSyncCfgBean, BeanList<PwdCfgBean> pwdCfgBeanList, String cod_oper,
                                 String token, String realm) throws BackendException {

        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdCfgDAO dao = new PwdCfgDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            pwdSyncCfgDirect.removeAccountCfg(pwdSyncCfgBean, pwdCfgBeanList, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Carries no method-level @AuthorizedBy, unlike the other writes in this class; it connects as
    // a write, with true and an operation code, though it returns a computed merge result.
    public PasswordMergeResult getMergedPasswordPolicy(PwdPolicyBean pwdSyncCfgBean,
                                                     BeanList<PwdCfgBean> pwdCfgBeanList, String cod_oper, String token,
                                                     String realm) throws BackendException {
        PasswordMergeResult passwordMergeResult = null;
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdCfgDAO dao = new PwdCfgDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            // The merged result comes entirely from the delegate, given the policy and the
            // account-configuration list.
            passwordMergeResult = pwdSyncCfgDirect.getMergedPasswordPolicy(pwdSyncCfgBean, pwdCfgBeanList, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        return passwordMergeResult;
    }

    public String getUserSyncPassword(AccountBean accountBean, UserBean userBean, PwdPolicyBean pwdSyncCfgBean,
                                      String cod_oper, String token, String realm) throws BackendException {
        // An operation code is generated when null, yet the connection below is opened with false
        // and a null code, so the generated value is not passed to setConnection.
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        String paswd = null;
        // PersonSyncPwdDAO is the only DAO type used by this one method, which hands it to the
        // delegate together with the account, user and policy beans.
        PersonSyncPwdDAO dao = new PersonSyncPwdDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            paswd = pwdSyncCfgDirect.getUserSyncPassword(accountBean, userBean, pwdSyncCfgBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        return paswd;
    }

    // Three overloads share this name; Java picks one by the static type of the first argument,
    // and this one takes PropertyBean plus a policy bean and no paging.
    @AuthorizedBy(auths = {"*"})
    public BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> findPolicyProperties(
            com.jaldefen.profilemanager.common.bean.PropertyBean propBean, PwdPolicyBean pwdSyncPolicyBean, String token,
            String realm) throws BackendException {
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            // Unlike the other finders, this read opens the connection with true, though still
            // with a null operation code.
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            BeanList<PropertyBean> blProperty = pwdSyncCfgDirect.findPolicyProperties(propBean, pwdSyncPolicyBean,
                    dao);
            dao.closeConnection();
            // Returns from inside the try after closing, so the connection is closed before the
            // list reaches the caller.
            return blProperty;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public void modifyProperties(BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> bl,
                                 PwdPolicyBean pwdSyncPolicyBean, String cod_oper, String token, String clientInfoXml)
            throws BackendException {
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            // The delegate method is updatePolicyProperties, although this bean exposes it as
            // modifyProperties.
            pwdSyncCfgDirect.updatePolicyProperties(bl, pwdSyncPolicyBean, dao);
            // Commit comes before close; moving closeConnection ahead of it would close the
            // connection before commit is called.
            dao.commit();
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS",
            "Connectors/MODIFY_CONNECTOR"})
    public PasswordPolicy getPasswordPolicy(PwdPolicyBean pwdSyncPolicyBean, String cod_oper, String token,
                                            String clientInfoXml) throws BackendException {
        // This default is always replaced by the delegate's result or abandoned when an exception
        // is thrown.
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            passwordPolicy = pwdSyncCfgDirect.getPasswordPolicy(pwdSyncPolicyBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        return passwordPolicy;
    }

    // Dictionary words are read for one policy with paging, again connecting with true and a null
    // code.
    @AuthorizedBy(auths = {"*"})
    public BeanList<PwdPolicyWordBean> findDictionary(PwdPolicyWordBean dictionaryBean, PwdPolicyBean pwdSyncPolicyBean,
                                                      Paging paging, String token, String realm) throws BackendException {
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            BeanList<PwdPolicyWordBean> blDictionary = pwdSyncCfgDirect.findDictionary(dictionaryBean,
                    pwdSyncPolicyBean, paging, dao);
            dao.closeConnection();
            return blDictionary;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Dictionary writes list only the realm-settings authority, not the connector one.
    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS"})
    public BeanList<PwdPolicyWordBean> addDictionary(BeanList<PwdPolicyWordBean> bl, PwdPolicyBean pwdSyncPolicyBean,
                                                     String cod_oper, String token, String realm) throws BackendException {
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        com.jaldefen.pm.entity.BeanList<PwdPolicyWordBean> blPwdDcit = null;
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            // The delegate returns a list, which this method hands back only after commit and
            // close both succeed.
            blPwdDcit = pwdSyncCfgDirect.addDictionary(bl, pwdSyncPolicyBean, dao);
            dao.commit();
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
        // Null is returned only if the delegate itself returned null, since every failure throws
        // instead.
        return blPwdDcit;
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS"})
    public void modifyDictionary(BeanList<PwdPolicyWordBean> bl, PwdPolicyBean pwdSyncPolicyBean, String cod_oper,
                                 String token, String realm) throws BackendException {
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            pwdSyncCfgDirect.modifyDictionary(bl, pwdSyncPolicyBean, dao);
            // Commit follows the delegate call so the modified words are committed before the
            // connection closes.
            dao.commit();
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @AuthorizedBy(auths = {"FEATURES/MODIFY_REALM_SETTINGS"})
    public void removeDictionary(BeanList<PwdPolicyWordBean> blDB, PwdPolicyBean pwdSyncPolicyBean, String cod_oper,
                                 String token, String realm) throws BackendException {
        if (cod_oper == null) cod_oper = this.generateCod_Operation();
        PwdPolicyDAO dao = new PwdPolicyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper,
                    this.getApplication());
            // The list to delete is passed exactly as the caller gave it; which rows match is
            // decided by the delegate.
            pwdSyncCfgDirect.removeDictionary(blDB, pwdSyncPolicyBean, dao);
            dao.commit();
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }

    }

    // This overload takes PasswordCfgCntBean with paging and uses PwdPolicyPropertyDAO rather than
    // PwdPolicyDAO.
    @AuthorizedBy(auths = {"*"})
    public BeanList<PasswordCfgCntBean> findPolicyProperties(PasswordCfgCntBean propBean, Paging paging, String token,
                                                             String realm) throws BackendException {
        PwdPolicyPropertyDAO dao = new PwdPolicyPropertyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            BeanList<PasswordCfgCntBean> blProperty = pwdSyncCfgDirect.findPolicyProperties(propBean, paging, dao);
            dao.closeConnection();
            return blProperty;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // This overload differs from the one above only in bean type, PwdPolicyPropertyBean, and
    // therefore in the delegate method it resolves to.
    @AuthorizedBy(auths = {"*"})
    public BeanList<PwdPolicyPropertyBean> findPolicyProperties(PwdPolicyPropertyBean propBean, Paging paging,
                                                                String token, String realm) throws BackendException {
        PwdPolicyPropertyDAO dao = new PwdPolicyPropertyDAO(this.getLogger(dbUser));
        try {
            dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null,
                    this.getApplication());
            BeanList<PwdPolicyPropertyBean> blProperty = pwdSyncCfgDirect.findPolicyProperties(propBean, paging, dao);
            dao.closeConnection();
            return blProperty;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
            throw new BackendException(0);
        }
    }
}
