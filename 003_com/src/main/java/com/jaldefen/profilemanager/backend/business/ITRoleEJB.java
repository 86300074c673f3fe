/*
 * Exposes IT-role operations as a stateless bean with container-managed transactions: it deletes,
 * inserts and updates IT roles, links and unlinks profiles, and looks up related job roles,
 * profiles, applications and tasks. Every method has the same shape. It creates a DAO, opens its
 * connection with the inherited dbUser and last_mod_usr, delegates one unit of work, then closes
 * the connection. On any exception it rolls the DAO back, logs the error and throws a
 * PMSecurityException. Methods that change data take an operation code, generate one when it is
 * null, and pass it to setConnection; finders open without a code.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ITRoleDAO;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.interfaces.local.ITRoleLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ITRoleRemote;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB che implementa i servizi riguardanti il ruolo IT
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "profilemanager.ITRoleEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class ITRoleEJB extends EJB implements ITRoleLocal, ITRoleRemote {
    /**
     * Deletes every IT role in the list on one connection under one operation code, so a generated
     * code covers the whole batch. A failure on, for example, the third of five beans skips
     * closeConnection and the batch ends in rollBack instead. A null list throws
     * NullPointerException at size(), which the generic catch below turns into
     * PMSecurityException(0).
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_ITROLE"})
    public void delete(BeanList blITRole, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        ITRoleDAO dao = new ITRoleDAO();
        try {
            // The first flag is true here, as in each modifying method of this class; the finders
            // pass false and no operation code.
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            //Registra la delete sul data base           
            for (int i = 0; i < blITRole.size(); i++) {
                dao.deleteAB((ITRoleBean) blITRole.get(i));
            }
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            // PMSecurityException is caught first so its code reaches the caller unchanged. Any
            // other Exception is logged with its stack trace and then replaced by
            // PMSecurityException(0), so callers only ever see that checked type.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE", "FIND_JOBROLE_ITROLE", "FIND_USER_JOBROLE",
        "FIND_ORGUNIT_JOBROLE", "FIND_REPORT"})
    public BeanList find(ITRoleBean itrB, Paging paging, String token, String realm) throws PMSecurityException {
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            // A null filter is replaced by an empty ITRoleBean so findAB always gets a bean to
            // read criteria from; paging is passed through as given, null included.
            if (itrB == null) {
                itrB = new ITRoleBean();
            }
            BeanList blItRole = dao.findAB(itrB, paging);
            dao.closeConnection();
            return blItRole;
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

    /**
     * Uses JobRoleDAO rather than ITRoleDAO and leaves the third filter of findJobRole null, so
     * only the job-role bean, the IT-role bean and paging shape the query.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ROLE_POLICY",
        "FIND_JOBROLE_ITROLE",
        "FIND_USER_JOBROLE",
        "FIND_ORGUNIT_JOBROLE", "FIND_PROFILE"})
    public BeanList findJobRole(JobRoleBean jobRoleBean, ITRoleBean itRoleBean, Paging paging, String token, String realm) throws PMSecurityException {
        JobRoleDAO dao = new JobRoleDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList blJobRole = dao.findJobRole(jobRoleBean, itRoleBean, null, paging);
            dao.closeConnection();
            return blJobRole;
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

    /**
     * Both beans and the paging go straight to ITRoleDAO.findProfile with no null defaults, unlike
     * find.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE_PROFILE",
        "FIND_PROFILE", "FIND_ROLE_POLICY"})
    public BeanList findProfile(ProfileBean proB, ITRoleBean itrB, Paging paging, String token, String realm) throws PMSecurityException {
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList blProfile = dao.findProfile(proB, itrB, paging);
            dao.closeConnection();
            return blProfile;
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
    @AuthorizedBy(auths = {"MODIFY_ITROLE"})
    public void insert(BeanList blITRole, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            //Registra la modifica sul data base      
            for (int i = 0; i < blITRole.size(); i++) {
                ITRoleBean itRoleBean = dao.insertITRole((ITRoleBean) blITRole.get(i));
                // If insertITRole returns null for any bean, the loop stops with code 310. The
                // first catch rolls back, logs and rethrows it unchanged; beans earlier in the
                // list were already handed to the DAO on the same connection.
                if (itRoleBean == null) {
                    throw new PMSecurityException(310);
                }
            }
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
    @AuthorizedBy(auths = {"MODIFY_ITROLE"})
    public void update(ITRoleBean itRoleBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        // This check runs before any DAO is created, so a null bean throws code 310 without
        // opening a connection and without logging.
        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            //Registra la modifica sul data base      
            dao.updateAB(itRoleBean);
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

    /**
     * The whole profile list and the checkIllegal flag go to the DAO in one call; there is no
     * per-bean loop here, unlike insert and delete.
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_ITROLE_PROFILE"})
    public void addProfile(BeanList blProfile, ITRoleBean itrB, boolean checkIllegal,
            String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            dao.addProfile(blProfile, itrB, checkIllegal);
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

    /**
     * Returns a single ApplicationBean rather than a list; whatever the DAO yields, null included,
     * reaches the caller.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE",
        "FIND_APPLICATION", "FIND_ROLE_POLICY", "FIND_PROFILE"})
    public ApplicationBean findApplication(ITRoleBean itrB, String token, String realm) throws PMSecurityException {
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            ApplicationBean appBean = dao.findApplication(itrB);
            dao.closeConnection();
            return appBean;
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

    /**
     * With an empty profile list the DAO method is never called, yet the connection is still
     * opened with the operation code and then closed.
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_ITROLE_PROFILE"})
    public void removeProfile(BeanList blProfile, ITRoleBean itrB,
            String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            //Registra la modifica sul data base
            for (int i = 0; i < blProfile.size(); i++) {
                dao.removeProfile(blProfile, itrB);
            }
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

    /**
     * The task and environment beans belong to another package but are queried through ITRoleDAO;
     * all four filters are passed through untouched.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE", "FIND_APPLICATION", "FIND_ROLE_POLICY"})
    public BeanList<TaskBean> findTask(TaskBean tB, ITRoleBean itrB, EnvironmentBean envB, Paging p, String token, String realm) throws PMSecurityException {
        ITRoleDAO dao = new ITRoleDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList<TaskBean> bl = dao.findTask(tB, itrB, envB, p);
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
}
