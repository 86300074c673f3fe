/*
 * Serves profile searches and profile–task assignment as a stateless session bean intercepted by
 * PMInterceptor. The three search methods open a ProfileDAO with the inherited dbUser and
 * last_mod_usr, run one query and return its BeanList. addTask and removeTask change the links
 * between one profile and a list of tasks. Every method closes its DAO inside the try and, on
 * failure, rolls back, logs against dbUser and throws a PMSecurityException: a DAO-raised one
 * passes through, and anything else is replaced by one built with 0. The two modifying methods
 * also log a STOP line with last_mod_usr once the connection is closed.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.backend.dao.ProfileDAO;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.ProfileLocal;
import com.jaldefen.rpd.common.interfaces.remote.ProfileRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name = "rpd.ProfileEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)
public class ProfileEJB extends EJB implements ProfileLocal,ProfileRemote {

    @Override
    @AuthorizedBy(auths = {"FIND_TASK", "FIND_PROFILE"})
    public BeanList<TaskBean> findTask(TaskBean taskBean, ProfileBean profileBean, EnvironmentBean envBean,
                                       Paging paging, String token, String realm)throws PMSecurityException {

        ProfileDAO dao = new ProfileDAO();
        try {
            // The searches open the connection with false, while addTask and removeTask pass true;
            // that flag is the only difference in connection setup between the reading and the
            // modifying methods.
            dao.setConnection(false, dbUser, last_mod_usr);

            BeanList<TaskBean> blTask = dao.findTask(taskBean, profileBean, envBean,paging);
            dao.closeConnection();
            return blTask;

        } catch (PMSecurityException ex) {
            // A DAO-raised PMSecurityException keeps its own value for the caller; only other
            // exceptions are collapsed into a PMSecurityException built with 0 below.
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
    @AuthorizedBy(auths = {"FIND_DOMAIN", "FIND_PROFILE"})
    public BeanList<DomainBean> findDomain(DomainBean domainBean, ProfileBean profileBean, EnvironmentBean envBean,
                                             Paging paging, String token, String realm)throws PMSecurityException{
        ProfileDAO dao = new ProfileDAO();
        BeanList<DomainBean> blDomain = new BeanList();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            blDomain = dao.findDomain(domainBean, profileBean, envBean,paging);
            dao.closeConnection();
            return blDomain;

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
    @AuthorizedBy(auths = {"FIND_PROFILE", "FIND_TASK"})
    public BeanList<ProfileBean> find(ProfileBean profileBean, EnvironmentBean envBean, Boolean assigned,
                                                      Paging paging, String token, String realm) throws PMSecurityException{

        ProfileDAO dao = new ProfileDAO();
        BeanList<ProfileBean> blProfile = new BeanList();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            // The Boolean assigned flag is forwarded as an object, so a null reaches
            // ProfileDAO.findProfile unchanged instead of being unboxed.
            blProfile = dao.findProfile(profileBean, envBean, assigned, paging);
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
    @AuthorizedBy(auths = {"MODIFY_TASK"})
    public void addTask(BeanList<TaskBean> blTask, ProfileBean profileBean, EnvironmentBean envBean, String token,
                        String realm)throws PMSecurityException {

        // Adding goes through TaskDAO, which attaches the profile to each task, whereas removeTask
        // works through ProfileDAO.
        TaskDAO dao = new TaskDAO();

        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            // The single profile is wrapped in a one-element list because addProfile takes a list
            // of profiles, and the same list is reused for every task.
            BeanList blProfile = new BeanList();
            blProfile.add(profileBean);
            // There is one addProfile call per task, each with false as its last argument. An
            // empty blTask makes no DAO calls but still closes the connection and logs STOP. A
            // null blTask throws NullPointerException here, which the general catch turns into
            // PMSecurityException(0) after rollback.
            for(TaskBean taskBean : blTask)
                dao.addProfile(blProfile, taskBean,envBean ,false);

            dao.closeConnection();

            Log.getLog(dbUser).info("STOP " + last_mod_usr);

        } catch (PMSecurityException ex) {
            // If addProfile fails partway through the loop, rollBack runs after the earlier tasks
            // in the list have already been sent to the DAO.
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
    public void removeTask(BeanList<TaskBean> blTask, ProfileBean profileBean, EnvironmentBean envBean, String token, String realm)throws PMSecurityException {

        ProfileDAO dao = new ProfileDAO();

        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            // Removal hands the whole task list to the DAO in a single call, unlike the per-task
            // loop in addTask.
            dao.removeTask(blTask, profileBean, envBean);
            dao.closeConnection();

            // STOP is logged only after closeConnection succeeds; a failure skips this line and
            // logs the error instead.
            Log.getLog(dbUser).info("STOP " + last_mod_usr);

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
