/*
 * Exposes job-role lookups as a stateless session bean, adding domain, task and org-unit searches
 * to the inherited job-role bean. Each method creates its own JobRoleDAO, opens a connection using
 * the inherited dbUser field, runs one DAO query, closes the connection and returns the DAO's
 * BeanList unchanged. Failures all take one path: the DAO is rolled back, the error is logged
 * against dbUser, and the caller gets a PMSecurityException. That is the original one if the DAO
 * raised it, or a new one built with 0 for anything else. Calls pass through PMInterceptor, and
 * each method carries its own AuthorizedBy list.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.rpd.backend.dao.JobRoleDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.JobRoleLocal;
import com.jaldefen.rpd.common.interfaces.remote.JobRoleRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name = "rpd.JobRoleEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)
public class JobRoleEJB extends com.jaldefen.profilemanager.backend.business.JobRoleEJB implements JobRoleLocal,JobRoleRemote {



    @Override
    @AuthorizedBy(auths = {"FIND_DOMAIN","FIND_JOBROLE"})
    public BeanList<DomainBean> findDomain(DomainBean domainBean, JobRoleBean roleBean, EnvironmentBean envBean,
                                        Paging paging, String token, String realm)throws PMSecurityException{
        // A DAO created per call keeps no connection state in the stateless bean between
        // invocations, and the catch blocks reach this same object to roll back.
        JobRoleDAO dao = new JobRoleDAO();
        try {
            // findDomain and findTask open the connection with false plus the inherited
            // last_mod_usr, while find and findByOU pass true and no user name; keep that pairing
            // when copying one of these methods.
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList<DomainBean> blDomain = dao.findDomain(domainBean, roleBean, envBean, paging);
            // Closing happens inside the try before the return, so an exception from
            // closeConnection itself also lands in the catch blocks and triggers rollBack.
            dao.closeConnection();
            return blDomain;
        } catch (PMSecurityException ex) {
            // A PMSecurityException raised by the DAO is rethrown as is after rollback and
            // logging, so the caller receives its own value rather than the 0 used below.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            // Any other exception, such as a runtime exception from the DAO, is logged with its
            // full trace and reaches the caller only as a PMSecurityException built with 0.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"FIND_TASK", "FIND_JOBROLE"})
    public BeanList<TaskBean> findTask(TaskBean taskBean, JobRoleBean roleBean, EnvironmentBean envBean,Paging paging,
                                       String token, String realm)throws PMSecurityException {

        JobRoleDAO dao = new JobRoleDAO();

        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            // The task filter, role and environment are passed straight through, and paging is
            // applied by the DAO, not here.
            BeanList<TaskBean> blTask = dao.findTask(taskBean, roleBean, envBean, paging);
            dao.closeConnection();

            return blTask;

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
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<JobRoleBean> find(JobRoleBean roleBean, ApplicationBean appBean, EnvironmentBean envBean,
                                             Paging paging, String token, String realm)throws PMSecurityException {
        JobRoleDAO dao = new JobRoleDAO();
        try {
            dao.setConnection(true, dbUser);
            // IncompEJB.findJobRole makes this same DAO call with the same connection setup, so a
            // change to the arguments here has a counterpart there.
            BeanList<JobRoleBean> bL = dao.find(roleBean, appBean, envBean, paging);
            dao.closeConnection();
            return bL;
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
    @AuthorizedBy(auths = {"FIND_ANALYSIS", "FIND_JOBROLE"})
    public BeanList<JobRoleBean> findByOU(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean,EnvironmentBean envBean,
                                             Paging paging, String token, String realm)throws PMSecurityException {
        JobRoleDAO dao = new JobRoleDAO();
        try {
            dao.setConnection(true, dbUser);
            // The org-unit variant calls JobRoleDAO.findByOU with the same arguments as find, plus
            // the OrgUnitBean and a fixed trailing argument.
            BeanList<JobRoleBean> bL = dao.findByOU(jobRoleBean, appBean, ouBean ,envBean, paging,"1");
            dao.closeConnection();
            return bL;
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
