/*
 * Stateless, container-managed EJB for task incompatibility operations: adding, finding and
 * removing remediations, finding incompatibilities and domains, and modifying an incompatibility
 * level. Each operation hands its work to a fresh TaskIncompDAO and follows the same sequence. It
 * opens the connection with the inherited dbUser and last_mod_usr, runs one DAO call, then closes
 * the connection. On failure the DAO is rolled back and the error is logged under dbUser. A
 * PMSecurityException is rethrown as it is, and any other exception becomes PMSecurityException
 * with code 0. PMInterceptor wraps every call, and the AuthorizedBy lists name the authorities
 * declared on the methods that carry them.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.rpd.backend.dao.TaskIncompDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.interfaces.local.TaskIncompLocal;
import com.jaldefen.rpd.common.interfaces.remote.TaskIncompRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * dbUser and last_mod_usr come from the EJB superclass and are read by every method here. A method
 * without an AuthorizedBy annotation still passes through PMInterceptor.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "rpd.TaskIncompEJB")
@TransactionManagement(value = TransactionManagementType.CONTAINER)
public class TaskIncompEJB extends EJB implements TaskIncompLocal, TaskIncompRemote {

    /** 
     * ADD REMEDIATION  
     * @param blRemediationBean
     * @param taskIncompBean
     * @param envBean
     * @param cod_operation
     * @param token
     * @param realm
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean,
            String cod_operation, String token, String realm) throws PMSecurityException {

        // The DAO is a local variable, so the stateless bean holds no connection between
        // invocations, and each method opens and ends its own DAO.
        TaskIncompDAO dao = new TaskIncompDAO();

        // The connection is opened before the try block, so an exception thrown here reaches the
        // caller without rollback or logging.
        dao.setConnection(true, this.dbUser, last_mod_usr);

        try {
            dao.addRemediation(blRemediationBean, taskIncompBean, envBean);
            // closeConnection runs only when the DAO call returns normally. The catch blocks roll
            // back instead and do not call closeConnection.
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            // PMSecurityException is caught ahead of the general Exception so that its own code
            // reaches the caller unchanged after rollback and logging.
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            // Any other failure is logged with its stack trace and replaced by code 0, so callers
            // only ever receive PMSecurityException from this method.
            throw new PMSecurityException(0);
        }
    }

    /**
     * FIND REMEDIATION
     * @param remediationBean
     * @param taskIncompBean
     * @param envBean
     * @param paging
     * @param token
     * @param realm
     * @return
     */
    @Override
    @AuthorizedBy(auths = {"FIND_TASK", "FIND_USER_JOBROLE"})
    public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean,
            Paging paging, String token, String realm) throws PMSecurityException {

        TaskIncompDAO dao = new TaskIncompDAO();

        dao.setConnection(true, this.dbUser, last_mod_usr);

        // This empty list is replaced by the DAO result. It is never returned on failure, because
        // both catch blocks throw.
        BeanList<RemediationBean> bl = new BeanList<RemediationBean>();

        try {
            // Paging goes to the DAO unchanged, and the DAO decides which page of remediations
            // comes back.
            bl = dao.findRemediation(remediationBean, taskIncompBean, envBean, paging);
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }

        return bl;
    }

    /**
     * REMOVE REMEDIATION  
     * @param blRemediationBean
     * @param taskIncompBean
     * @param envBean
     * @param cod_operation
     * @param token
     * @param realm
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean,
            String cod_operation, String token, String realm) throws PMSecurityException {

        TaskIncompDAO dao = new TaskIncompDAO();

        dao.setConnection(true, this.dbUser, last_mod_usr);

        try {
            // Same open, call, close, rollback-on-error sequence as addRemediation, guarded by the
            // same MODIFY_TASK authority.
            dao.removeRemediation(blRemediationBean, taskIncompBean, envBean);
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }


    /**
     * FIND TASK INCOMPATIBILITIES
     * @param taskIncompBean
     * @param envBean
     * @param paging
     * @param token
     * @param realm
     * @return
     */
    @Override
    public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging,
            String token, String realm) throws PMSecurityException {
        TaskIncompDAO dao = new TaskIncompDAO();

        dao.setConnection(true, this.dbUser, last_mod_usr);

        try {
            // The result is returned from inside the try, after closeConnection has run, so a
            // failed close still goes through the catch blocks.
            BeanList<TaskIncompBean> bl = dao.find(taskIncompBean, envBean, paging);
            dao.closeConnection();

            return bl;
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }

    }


    /**
    * FIND DOMAINS 
    * @param domainBean
    * @param taskIncompBean
    * @param envBean
    * @param paging
    * @param token
    * @param realm
    * @return
    */
    @Override
    public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean,
            Paging paging, String token, String realm) throws PMSecurityException {

        TaskIncompDAO dao = new TaskIncompDAO();

        dao.setConnection(true, this.dbUser, last_mod_usr);

        try {
            // Same sequence as findTaskIncomp, with the domain filter passed next to the
            // incompatibility bean.
            BeanList<DomainBean> bl = dao.findDomain(domainBean, taskIncompBean, envBean, paging);
            dao.closeConnection();

            return bl;
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * MODIFY TASK INCOMPATIBILITY
     * @param taskBean
     * @param taskIncompBean
     * @param incompLevel
     * @param envBean
     * @param token
     * @param realm
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void modifyTaskIncomp(TaskBean taskBean, TaskBean taskIncompBean, Long incompLevel, EnvironmentBean envBean, String token, String realm) throws PMSecurityException {

        TaskIncompDAO dao = new TaskIncompDAO();

        dao.setConnection(true, this.dbUser, last_mod_usr);

        try {
            // Here the second argument is a TaskBean named taskIncompBean, and it is passed
            // unchanged to the DAO together with incompLevel.
            dao.modifyTaskIncomp(taskBean, taskIncompBean, incompLevel, envBean);
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw (ex);
        }
        catch (Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }

    }

}
