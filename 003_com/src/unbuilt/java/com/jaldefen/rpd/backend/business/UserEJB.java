/*
 * Stateless EJB for user lookups: domains and tasks go through UserDAO, and users with
 * incompatibilities go through ConflictDAO. Each method opens a fresh DAO connection, runs one
 * query and closes the connection. On failure it rolls back, logs under dbUser and rethrows
 * PMSecurityException, turning any other exception into code 0. findIncompUser also reads a scope
 * value from the caller's token for the given realm. It passes that value to ConflictDAO.findUser,
 * which hands it to ouTotalCheck together with the organizational unit and the hier flag.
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
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.UserLocal;
import com.jaldefen.rpd.common.interfaces.remote.UserRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Interceptor and transaction settings match TaskIncompEJB, so authorization via PMInterceptor and
 * container transactions apply to every method.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "rpd.UserEJB")
@TransactionManagement(value = TransactionManagementType.CONTAINER)
public class UserEJB extends EJB implements UserLocal, UserRemote {

    /**
     * FIND DOMAIN    
     * @param domainBean
     * @param userBean
     * @param envBean
     * @param paging
     * @param token
     * @param realm
     * @return
     */
    @Override
    @AuthorizedBy(auths = {"FIND_DOMAIN", "FIND_USER"})
    public BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging, String token,
            String realm) throws PMSecurityException {

        UserDAO dao = new UserDAO();

        // UserDAO is opened with false as first argument, unlike the true used for ConflictDAO
        // below. findTask repeats this call.
        dao.setConnection(false, this.dbUser, last_mod_usr);

        try {
            BeanList<DomainBean> blDomain = dao.findDomain(domainBean, userBean, envBean, paging);
            // The connection is closed only after a successful query. Failures take the rollBack
            // path below.
            dao.closeConnection();
            return blDomain;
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
     * FIND TASK
     * @param taskBean
     * @param userBean
     * @param envBean
     * @param paging
     * @param token
     * @param realm
     * @return
     */
    @Override
    @AuthorizedBy(auths = {"FIND_TASK", "FIND_USER"})
    public BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging, String token,
            String realm) throws PMSecurityException {

        UserDAO dao = new UserDAO();

        dao.setConnection(false, this.dbUser, last_mod_usr);

        try {
            // Paging is handed to the DAO, which fills the page information carried by the
            // returned list.
            BeanList<TaskBean> blTask = dao.findTask(taskBean, userBean, envBean, paging);
            dao.closeConnection();
            return blTask;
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
     * FIND INCOMP USER
     * @param userBean
     * @param ou
     * @param hier
     * @param envBean
     * @param paging
     * @param token
     * @param realm
     * @return
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<UserBean> findIncompUser(UserBean userBean, OrgUnitBean ou, boolean hier, EnvironmentBean envBean, Paging paging,
            String token, String realm) throws PMSecurityException {

        // The scope is the token's RealmsAdm parameter for the requested realm. It is read before
        // any DAO exists, and it is the only use of realm in this class.
        String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);

        ConflictDAO dao = new ConflictDAO();

        // Two-argument setConnection, without last_mod_usr, unlike the UserDAO calls above.
        dao.setConnection(true, this.dbUser);

        try {
            // Arguments are reordered for the six-argument ConflictDAO.findUser, with envBean
            // before hier. That overload takes no job role.
            BeanList<UserBean> bL = dao.findUser(userBean, ou, envBean, hier, code_scope, paging);
            dao.closeConnection();

            return bL;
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
