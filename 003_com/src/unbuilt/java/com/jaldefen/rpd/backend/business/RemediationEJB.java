/*
 * Exposes remediation records, their task incompatibilities, related users and domains as a
 * stateless session bean whose every method follows one pattern: build a fresh RemediationDAO,
 * open its connection with the inherited dbUser and last_mod_usr, make a single DAO call, then
 * close the connection. On failure each method rolls the DAO back, logs under dbUser and throws a
 * PMSecurityException, passing an existing one through and wrapping any other exception as code 0.
 * Delete, insert and update also carry an operation code into the connection. No state survives
 * between calls, since each DAO lives only for one method.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.RemediationDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.interfaces.local.RemediationLocal;
import com.jaldefen.rpd.common.interfaces.remote.RemediationRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({PMInterceptor.class})
@Stateless(name = "rpd.RemediationEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class RemediationEJB extends EJB implements RemediationLocal, RemediationRemote {

    // Stateless session beans need a public no-argument constructor so the container can create
    // pooled instances.
    public RemediationEJB() {
    }

    @Override
    @AuthorizedBy(auths = {"FIND_TASK"})
    public BeanList<RemediationBean> find(RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
        // A new DAO per call keeps connections from being shared between concurrent requests
        // served by the pooled bean.
        RemediationDAO dao = new RemediationDAO();
        // This runs before the try, so an exception while opening the connection reaches the
        // caller without rollback, logging or wrapping.
        dao.setConnection(true, dbUser, last_mod_usr);
        BeanList<RemediationBean> bl = new BeanList();
        try {
            // The paging object is handed straight to the DAO, which decides the window of rows
            // returned.
            bl = dao.findRemediation(remediationBean, envBean, paging);
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            // Rollback comes before logging so the connection's pending work is undone even if
            // logging fails.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            // The caller only sees code 0; the original cause and stack trace survive only in the
            // log written above.
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void delete(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws PMSecurityException {
        // A null operation code is replaced by a generated one, so a caller can pass its own code
        // to group several changes under one operation, or pass null for a standalone change.
        if (cod_oper == null) { cod_oper = generateCod_Operation(); }
        RemediationDAO dao = new RemediationDAO();
        // The four-argument setConnection carries the operation code, unlike the read methods
        // which use the three-argument form.
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        try {
            dao.deleteRemediation(remediationBean, envBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public RemediationBean insert(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) { cod_oper = generateCod_Operation(); }
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        RemediationBean resultBean = null;
        try {
            // The DAO's returned bean, not the argument, is handed back, so callers should use it
            // for any values the DAO sets during the insert.
            resultBean = dao.insertRemediation(remediationBean, envBean);
            dao.closeConnection();
            return resultBean;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public RemediationBean update(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) { cod_oper = generateCod_Operation(); }
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        RemediationBean resultBean = null;
        try {
            // As with insert, the result comes from the DAO rather than echoing the input bean.
            resultBean = dao.updateRemediation(remediationBean, envBean);
            dao.closeConnection();
            return resultBean;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncomp, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr);
        BeanList<TaskIncompBean> bl = new BeanList();
        try {
            // The filter bean, the owning remediation and the environment together narrow the
            // incompatibility rows the DAO returns.
            bl = dao.findTaskIncomp(taskIncomp, remediationBean, envBean, paging);
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK", "MODIFY_USER"})
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remBean, boolean hier, Paging paging, String token, String realm) throws PMSecurityException {
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr);
        // The RealmsAdm parameter value for the given realm is read from the token before the try
        // and passed to the DAO as the scope, so a failure here is neither rolled back nor
        // wrapped.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
        BeanList<UserBean> bl = new BeanList();
        try {
            // The hier flag and scope go to the DAO with the user, org unit and remediation
            // filters; how they widen or limit the search is decided there.
            bl = dao.findUser(userBean, orgUnitBean, remBean, hier, code_scope, paging);
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"FIND_TASK"})
    public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr);
        readToken.getSecEntityParamValue("RealmsAdm", realm);
        BeanList<DomainBean> bl = new BeanList();
        try {
            // Domains are filtered by the domain bean within the given remediation and
            // environment.
            bl = dao.findDomain(domainBean, remediationBean, envBean, paging);
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException {
        RemediationDAO dao = new RemediationDAO();
        // No operation code is passed here, so the link change uses the three-argument connection
        // setup like the read methods.
        dao.setConnection(true, dbUser, last_mod_usr);
        readToken.getSecEntityParamValue("RealmsAdm", realm);
        try {
            dao.addDomain(domainBean, remediationBean, envBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException {
        RemediationDAO dao = new RemediationDAO();
        dao.setConnection(true, dbUser, last_mod_usr);
        readToken.getSecEntityParamValue("RealmsAdm", realm);
        try {
            // Removal mirrors addDomain: same arguments, same connection setup and the same
            // rollback-and-wrap handling.
            dao.removeDomain(domainBean, remediationBean, envBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }
}
