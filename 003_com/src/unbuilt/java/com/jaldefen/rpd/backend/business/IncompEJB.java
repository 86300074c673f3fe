/*
 * Offers searches over users, IT roles, job roles and profiles as a stateless session bean, with
 * FIND_ANALYSIS as the only auth on each method. Each method opens its DAO with
 * setConnection(true, dbUser) before entering its try block, runs one query, closes the connection
 * and returns the result. ConflictDAO serves the user, IT-role and profile searches, and
 * JobRoleDAO serves the job-role search. Errors raised inside the try are rolled back, logged
 * against dbUser and rethrown as a PMSecurityException, unchanged if already one and otherwise
 * built with 0. findUser also reads a scope value for the given realm from readToken and hands it
 * to the DAO.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.backend.dao.JobRoleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.local.IncompLocal;
import com.jaldefen.rpd.common.interfaces.remote.IncompRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name = "rpd.IncompEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)
public class IncompEJB extends EJB implements IncompLocal,IncompRemote {

    @Override
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, EnvironmentBean envBean, boolean hier,
                                   Paging paging, String token, String realm)throws PMSecurityException {

        // The realm selects which RealmsAdm value is read from the inherited readToken. This call
        // sits outside the try, so a failure here propagates with no rollBack or logging in this
        // method.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
        ConflictDAO dao = new ConflictDAO();
        // Every method in this class opens the connection before its try, unlike JobRoleEJB and
        // ProfileEJB. An exception from setConnection therefore reaches the caller directly, and
        // since the method declares only PMSecurityException, any checked exception it throws must
        // be of that type.
        dao.setConnection(true, dbUser);
        try {
            // hier and code_scope are forwarded along with the user and org-unit filters, and the
            // DAO alone decides what they do to the result.
            BeanList<UserBean> bL = dao.findUser(userBean, orgUnitBean, envBean, hier,code_scope,paging);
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
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<ITRoleBean> findITRole(ITRoleBean itRoleBean, EnvironmentBean envBean,
                                         Paging paging, String token, String realm)throws PMSecurityException {
        ConflictDAO dao = new ConflictDAO();
        dao.setConnection(true, dbUser);
        try {
            // IT roles are searched with only the role filter, environment and paging, with no
            // org-unit or scope input.
            BeanList<ITRoleBean> bL = dao.findITRole(itRoleBean, envBean, paging);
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
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<JobRoleBean> findJobRole(JobRoleBean jobRoleBean, ApplicationBean appBean, EnvironmentBean envBean,
                                         Paging paging, String token, String realm)throws PMSecurityException {
        JobRoleDAO dao = new JobRoleDAO();
        dao.setConnection(true, dbUser);
        try {
            // This is the same JobRoleDAO.find call with the same connection flags as
            // JobRoleEJB.find; the only difference is that setConnection here runs outside the
            // try.
            BeanList<JobRoleBean> bL = dao.find(jobRoleBean, appBean, envBean, paging);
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
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<ProfileBean> findProfile(ProfileBean profileBean, EnvironmentBean envBean,
                                         Paging paging, String token, String realm)throws PMSecurityException {

        ConflictDAO dao = new ConflictDAO();
        dao.setConnection(true, dbUser);
        try {
            // Profiles come from ConflictDAO.findProfile rather than from ProfileDAO as in
            // ProfileEJB.find, and no assigned flag is taken.
            BeanList<ProfileBean> bL = dao.findProfile(profileBean, envBean, paging);
             dao.closeConnection();
            return bL;
        } catch (PMSecurityException ex) {
            // Rollback here covers only failures after the connection was set up, because the
            // connection is opened before the try.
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
