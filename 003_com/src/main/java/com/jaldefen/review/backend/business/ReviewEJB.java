/*
 * Exposes role review operations on org units and users as a stateless bean. Each method is a thin
 * wrapper: it opens a DAO connection, makes one or two DAO calls, closes the connection and
 * returns the DAO's result unchanged. Reads go to OrgUnitReviewDAO, PersonReviewDAO,
 * StatisticsDAO, OrgUnitJRDAO, PersonJRDAO or ConflictDAO. Methods that take cod_oper pass it to
 * setConnection, and then either hand the work to a useSchedulerFor call with a numeric constant
 * or call a DAO method directly. Every method shares one error path: roll back through the DAO,
 * log through Log.getLog(dbUser), then rethrow. The dbUser, last_mod_usr and readToken fields are
 * not declared here, and realm is read only in findIncompUser and removeRole.
 */
package com.jaldefen.review.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.OrgUnitReviewDAO;
import com.jaldefen.review.backend.dao.PersonReviewDAO;
import com.jaldefen.review.backend.dao.StatisticsDAO;
import com.jaldefen.review.common.interfaces.local.ReviewLocal;
import com.jaldefen.review.common.interfaces.remote.ReviewRemote;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name = "review.ReviewEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
@Interceptors(value = PMInterceptor.class)
public class ReviewEJB extends EJB implements ReviewLocal, ReviewRemote {

    /*********************************** ORG_UNIT ******************************/

    /**
     * Check if the entire owed role can be updated by the campaign
     *
     * @param        ouBean OrgUnit entity
     * @param        blJobRoleBean a list of assigned role
     *
     * @return blJobRoleBean is the callback parameter where is listed if entire role    can be updated
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> checkUpdatableOuJobRole(BeanList<JobRoleBean> blJobRoleBean, OrgUnitBean ouBean, String token, String realm) throws PMSecurityException {
        // The connection is opened with true and last_mod_usr, as in the methods that change data,
        // even though this method only returns a list. The list returned is whatever the DAO hands
        // back for blJobRoleBean and ouBean.
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            BeanList<JobRoleBean> bl = dao.checkUpdatableOuJobRole(blJobRoleBean, ouBean);
            // closeConnection runs only when the DAO call succeeds. On any failure, control jumps
            // to the catch blocks, which call rollBack instead, and every method below keeps this
            // order.
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            // This clause is listed first so that a PMSecurityException skips the generic clause
            // below and reaches the caller with its own code after rollback and logging. If
            // rollBack itself throws, the logging and rethrow are skipped and that new exception
            // propagates.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            // Any other exception, checked or runtime, is logged with its stack trace and replaced
            // by PMSecurityException(0). The caller sees only that code, and the original cause
            // survives only in the log.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Find a list of role owed by orgUnit.
     *
     * @param ouBean
     *            OrgUnit entity
     *
     * @return JobRole list
     * @throws PMSecurityException
     *
     */
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> findOrgUnitReview(JobRoleBean jobRoleBean, ApplicationBean applicationBean, OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
        // The scope code is fixed at "1" rather than read from the realm, as findIncompUser does.
        // It fills the last argument of OrgUnitJRDAO.findRoleByApplication, which runs here on a
        // connection opened with true and last_mod_usr.
        String code_scope = "1";
        OrgUnitJRDAO dao = new OrgUnitJRDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            BeanList<JobRoleBean> bl = dao.findRoleByApplication(jobRoleBean, applicationBean, ouBean, paging, code_scope);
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

    /**
     * Retrieve number of user or Role assignment.
     *
     * @param assignedTo
     *            JobRole/User
     * @param periodTime
     *            JobRole/User
     *            during selected period of time
     * @return
     *            number of user or role
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public Integer countRoleAssignment(int assignedTo, int periodTime, JobRoleBean jobRoleBean, String token, String realm) throws PMSecurityException {
        // StatisticsDAO reads use the two-argument setConnection with no last_mod_usr. The two int
        // selectors go to the DAO unchecked, and its Integer is returned as is.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            Integer result = dao.countRoleAssignment(assignedTo, periodTime, jobRoleBean);
            dao.closeConnection();
            return result;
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
     * Update owed role by orgUnit selected
     *
     * @param jobRoleBeanList
     *            JobRole entity
     * @param ouBean
     *            OrgUnit entity
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void updateOuRole(BeanList<JobRoleBean> jobRoleBeanList, OrgUnitBean ouBean, boolean hier, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        // A null cod_oper is replaced by a generated one before the connection opens. That way
        // setConnection and the scheduling call below receive the same id, while a value supplied
        // by the caller is used unchanged for both.
        if (cod_oper == null) cod_oper = generateCod_Operation();
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            // With hier true, the work goes to useSchedulerForRole with the constant 27.
            // removeRole calls the same DAO method with 28 and the same kinds of arguments, so
            // only that constant separates the two requests.
            if (hier) {
                dao.useSchedulerForRole(jobRoleBeanList, ouBean, hier, jobRoleParameterBean, cod_oper, 27);
                // The method closes and returns inside the branch, so the direct update below runs
                // only when hier is false.
                dao.closeConnection();
                return;
            }
            // With hier false, the DAO's updateOuRole runs directly. hier is still forwarded
            // although it is known to be false here, and the literal "1" fills the last argument.
            dao.updateOuRole(jobRoleBeanList, ouBean, hier, jobRoleParameterBean, "1");
            dao.closeConnection();
            return;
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
     * Has no hier flag and no direct path: it always goes through
     * useSchedulerForReviewOURolesByRole with the constant 25, the same call removeRoleOverAllOU
     * makes with 30. A null cod_oper is generated first. Because the method returns nothing,
     * callers learn of failure only through PMSecurityException.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void updateRoleOverAllOU(BeanList<JobRoleBean> blJobRoleBean, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null)
            cod_oper = generateCod_Operation();
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            dao.useSchedulerForReviewOURolesByRole(blJobRoleBean, jobRoleParameterBean, cod_oper, 25);
            dao.closeConnection();
            return;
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
     * Delete job role
     *
     * @param blJobRoleBean
     *            JobRole list
     * @param jobRoleParameterBean
     *            JobRole
     * @param cod_oper
     *            unique identifier of the operation
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void removeRoleOverAllOU(BeanList<JobRoleBean> blJobRoleBean, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        // Runs the same sequence as updateRoleOverAllOU. Only the constant 30 passed to the
        // scheduling call differs, so the two public methods stay distinct solely through these
        // two numbers.
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            dao.useSchedulerForReviewOURolesByRole(blJobRoleBean, jobRoleParameterBean, cod_oper, 30);
            dao.closeConnection();
            return;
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
     * Delete job role from the user population of an orgUnit
     *
     * @param orgUnitBean
     *            OrgUnit
     * @param jobRoleParamBean
     *            JobRole
     * @param cod_oper
     *            unique identifier of the operation
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void removeOuRoleByOUAndApplication(OrgUnitBean orgUnitBean, ApplicationBean applicationBean, boolean hier, JobRoleBean jobRoleParamBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            // With hier true, the request goes to useSchedulerForReviewOURolesByOUAndApplication
            // with the constant 29. updateOuRoleByOUAndApplication makes the same call with 26,
            // and the application comes before the org unit in this DAO call's argument order.
            if (hier) {
                dao.useSchedulerForReviewOURolesByOUAndApplication(applicationBean, orgUnitBean, hier, jobRoleParamBean, cod_oper, 29);
                dao.closeConnection();
                return;
            } else {
                // The job-package DAO has the same simple name as the imported review DAO, so it
                // has to be written fully qualified. It is handed dao through setSQLH before use.
                // On this path only daoJob.closeConnection is called, while the catch blocks still
                // roll back through dao.
                com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO daoJob = new com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO();
                daoJob.setSQLH(dao);
                // cod_oper is passed as the last argument here. The matching branch of
                // updateOuRoleByOUAndApplication passes "1", and removeRole passes code_scope in
                // that position.
                daoJob.removeRoleFromOuByApplication(applicationBean, orgUnitBean, jobRoleParamBean, hier, cod_oper);
                daoJob.closeConnection();
                return;
            }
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
     * Update job role to the user population of an orgUnit
     *
     * @param orgUnitBean
     *            OrgUnit
     * @param jobRoleParamBean
     *            JobRole
     * @param hier
     * @param cod_oper
     *            unique identifier of the operation
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void updateOuRoleByOUAndApplication(OrgUnitBean orgUnitBean, ApplicationBean applicationBean, boolean hier, JobRoleBean jobRoleParamBean, String cod_oper, String token, String realm) throws PMSecurityException {

        // Generates an id for a null cod_oper before the connection opens, as every method taking
        // cod_oper does, so the connection and any scheduled request share it.
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }

        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

            // With hier true, the same scheduling call as in removeOuRoleByOUAndApplication is
            // made, with 26 instead of 29 as the last argument.
            if (hier) {
                dao.useSchedulerForReviewOURolesByOUAndApplication(applicationBean, orgUnitBean, hier, jobRoleParamBean, cod_oper, 26);
                dao.closeConnection();
                return;
            } else {

                com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO daoJob = new com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO();
                daoJob.setSQLH(dao);
                // The non-hierarchical branch runs the update that the type 26 job runs, with "1"
                // in the operation argument as that job passes.
                daoJob.updateOuRoleByApplicationAndOu(applicationBean, orgUnitBean, hier, jobRoleParamBean, "1");
                // As in removeOuRoleByOUAndApplication, only daoJob is closed on this path.
                // cod_oper reaches the work only through setConnection, because the update call
                // itself receives "1".
                daoJob.closeConnection();
                return;
            }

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
     * This is the only method checked against FIND_ORGUNIT; every other annotated method names
     * FIND_USER. It reads on a two-argument connection and returns the DAO's history list for the
     * role name, org unit and paging without further filtering.
     */
    @Override
    @AuthorizedBy(auths = {"FIND_ORGUNIT"})
    public BeanList<JobRoleBean> findOuReviewHistory(String jobRoleName, OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<JobRoleBean> bL = dao.findOuReviewHistory(jobRoleName, ouBean, paging);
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

    /**
     * Search roles of an orgUnit history.
     *
     * @param jobRoleBean
     *            JobRole
     * @param ouBean
     *            OrgUnit
     * @param paging
     * @return BeanList
     */
    @Override
    public BeanList<JobRoleBean> findOuRoleHistory(JobRoleBean jobRoleBean, OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
        // No @AuthorizedBy annotation is present on this method. The read matches
        // findOuReviewHistory except that the role filter is a JobRoleBean rather than a name
        // string.
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<JobRoleBean> bL = dao.findOuRoleHistory(jobRoleBean, ouBean, paging);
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

    /**
     * Find a list of orgunit with assigned role.
     *
     * @param orgUnitBean
     *            OrgUnit entity
     * @param jobRoleBean
     *            JobRoleBean entity
     *
     * @return OrgUnit list
     * @throws PMSecurityException
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<OrgUnitBean> findByApplication(JobRoleBean jobRoleBean, OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging, String token, String realm) throws PMSecurityException {

        // Returns org units rather than roles. It takes the same three filters and paging that
        // findJobRoleByApplication passes to findRoleByApplication, in the same order.
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<OrgUnitBean> bL = dao.findByApplication(jobRoleBean, orgUnitBean, applicationBean, paging);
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

    /**
     * Find a list of roles by application.
     *
     * @param orgUnitBean
     *            OrgUnit entity
     * @param jobRoleBean
     *            JobRoleBean entity
     *
     * @return JobRole list
     * @throws PMSecurityException
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> findJobRoleByApplication(JobRoleBean jobRoleBean, OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging, String token, String realm) throws PMSecurityException {

        // Calls OrgUnitReviewDAO.findRoleByApplication with no scope argument on a connection
        // opened with false. findOrgUnitReview instead calls the OrgUnitJRDAO method of the same
        // name with scope "1" on a connection opened with true.
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<JobRoleBean> bL = dao.findRoleByApplication(jobRoleBean, orgUnitBean, applicationBean, paging);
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

    /**
     * Retrieve number of ou rule
     *
     * @param attestationBean,
     *            the attestation beaan bean that contains collections
     * @param applicationBean,
     *            the applications choosen in the attestation filter
     * @return
     *         number of role that are associated o that ou
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public ArrayList<?> countAppOuStats(AttestationBean attestationBean, ApplicationBean applicationBean, String token, String realm) throws PMSecurityException {
        // The DAO's ArrayList<?> is returned untouched, so its element type is whatever
        // getAppOuStatCalculation builds. The filters are the attestation and the application
        // chosen for it.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getAppOuStatCalculation(attestationBean, applicationBean);
            dao.closeConnection();
            return result;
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
     * Retrieve number of ou rule
     *
     * @param attestationBean,
     *            the attestation beaan bean that contains collections
     * @param applicationBean,
     *            the applications choosen in the attestation filter
     * @return
     *         number of role that are associated o that ou
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public ArrayList<?> countAppOuStatsOnActiveCampaign(AttestationBean attestationBean, ApplicationBean applicationBean, String token, String realm) throws PMSecurityException {
        // Identical to countAppOuStats except for the OnActiveCampaign DAO method. Connection and
        // error handling are repeated in each method rather than shared, so a change to one has to
        // be copied to the other.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getAppOuStatCalculationOnActiveCampaign(attestationBean, applicationBean);
            dao.closeConnection();
            return result;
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

    /********************************** END ORG_UNIT ****************************/

    // USER

    /**
     * Check if user belongs to the entire jobrole
     *
     * @param         userBean User entity to review
     * @param         blJobRoleBean a list of assigned role
     *
     * @return blJobRoleBean is the callback parameter where is listed if entire role needs to be reviewed or not
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> checkUpdatablePersonJobRole(BeanList<JobRoleBean> blJobRoleBean, UserBean userBean, String token, String realm) throws PMSecurityException {
        // This is the person counterpart of checkUpdatableOuJobRole. It uses the same connection
        // opened with true and last_mod_usr, with PersonReviewDAO and a UserBean in place of the
        // org unit.
        PersonReviewDAO dao = new PersonReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            BeanList<JobRoleBean> bl = dao.checkUpdatablePersonJobRole(blJobRoleBean, userBean);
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

    /**
     * Find active user by an orgUnit
     *
     * @param userBean
     *            User entity
     * @param ouBean
     *            OrgUnit entity
     *
     * @return BeanList
     * @throws PMSecurityException
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<UserBean> findUser(UserBean userBean, JobRoleBean jobRoleBean, OrgUnitBean ouBean, boolean hier, Paging paging, String token, String realm) throws PMSecurityException {
        String code_scope = "1";
        // Logs last_mod_usr at info level before any database work, so the entry is written even
        // when the lookup later fails.
        Log.getLog(dbUser).info("START " + last_mod_usr);
        // Uses OrgUnitJRDAO with the fixed scope "1", like findOrgUnitReview, but reads on a
        // connection opened with false. hier is forwarded to the DAO rather than choosing a branch
        // here.
        OrgUnitJRDAO dao = new OrgUnitJRDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<UserBean> bL = dao.findUser(userBean, jobRoleBean, ouBean, hier, paging, code_scope);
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


    /**
     * Make the user research with incomp associated for the entry point
     *
     * @param userBean
     *            User entity
     * @param ou
     *            OrgUnit entity
     * @param hier search ou in hier mode
     * @param envBean
     *            EnvironmentBean selected entity
     * @param paging
     *            paging
     *
     * @return BeanList
     * @throws PMSecurityException
     *
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<UserBean> findIncompUser(UserBean userBean, JobRoleBean jobRoleBean, OrgUnitBean ou, boolean hier, EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
        // The scope code comes from readToken for the "RealmsAdm" entry of the caller's realm,
        // unlike the fixed "1" in findUser. This call sits before the try, so an exception from it
        // skips the rollback and logging below and reaches the caller unconverted.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
        ConflictDAO dao = new ConflictDAO();
        try {
            dao.setConnection(false, dbUser);
            // ConflictDAO.findUser adds envBean and orders its arguments as hier, code_scope,
            // paging. OrgUnitJRDAO.findUser orders them as hier, paging, code_scope, so the order
            // has to be kept when editing either call.
            BeanList<UserBean> bL = dao.findUser(userBean, jobRoleBean, ou, envBean, hier, code_scope, paging);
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

    /**
     * Method to find the association between person and role. This method return
     * a list of roles that refers to a person
     *
     * @param jobRoleBean
     *            JobRole entity
     * @param personBean
     *            Person entity
     * @param paging
     * @return BeanList
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> findPersonRole(JobRoleBean jobRoleBean, UserBean personBean, Paging paging, String token, String realm) throws PMSecurityException {
        String code_scope = "1";
        // The scope is fixed at "1". This is the only connection opened with false that still
        // passes last_mod_usr.
        PersonJRDAO dao = new PersonJRDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            // null fills findJobRole's second argument, so only the role filter, the person and
            // paging come from the caller.
            BeanList<JobRoleBean> bl = dao.findJobRole(jobRoleBean, null, personBean, paging, code_scope);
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


    /**
     * Update job roles for a person
     *
     * @param jobRoleBeanList,
     *            JobRole entity
     * @param userBean,
     *            User
     * @param jobRoleParameterBean,
     *            JobRole parameter
     * @param cod_oper,
     *            unique identifier of the operation
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void updatePersonRole(BeanList<JobRoleBean> jobRoleBeanList, UserBean userBean, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        // A generated id replaces a null cod_oper. Unlike the org-unit update methods, this method
        // has no scheduling path.
        if (cod_oper == null)
            cod_oper = generateCod_Operation();
        PersonReviewDAO dao = new PersonReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            // The DAO applies the update directly for the list, the user and the parameter role.
            // cod_oper reaches it only through setConnection.
            dao.updatePersonRole(jobRoleBeanList, userBean, jobRoleParameterBean);
            dao.closeConnection();
            return;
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
     * Review job roles of the users of an orgUnit
     *
     * @param orgUnitBean,
     *            OrgUnit
     * @param hier,
     *            search ou in hier mode
     * @param jobRoleParameterBean,
     *            JobRole parameter
     * @param cod_oper,
     *            unique identifier of the operation
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public void updateAllPersonRole(OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        if (cod_oper == null)
            cod_oper = generateCod_Operation();
        PersonReviewDAO dao = new PersonReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            // Always schedules through PersonReviewDAO with the constant 23. hier is forwarded
            // with the request rather than choosing a branch, as it does in updateOuRole.
            dao.useSchedulerForReviewUserRoleByOU(orgUnitBean, hier, jobRoleParameterBean, cod_oper, 23);
            dao.closeConnection();
            return;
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
     * Search roles of a person history.
     *
     * @param jobRoleBean
     *            JobRole
     * @param userBean
     *            User
     * @param paging
     * @return BeanList
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> findPersonRoleHistory(JobRoleBean jobRoleBean, UserBean userBean, Paging paging, String token, String realm) throws PMSecurityException {
        // Delegates to PersonReviewDAO.findRoleHistory on a two-argument connection. The person
        // and org-unit history reads share this shape and differ only in the DAO and the filter
        // bean.
        PersonReviewDAO dao = new PersonReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<JobRoleBean> bL = dao.findRoleHistory(jobRoleBean, userBean, paging);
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

    /**
     * Search review history of a person.
     *
     * @param jobRoleName
     *            JobRole name
     * @param userBean
     *            User
     * @param paging
     * @return BeanList
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public BeanList<JobRoleBean> findPersonReviewHistory(String jobRoleName, UserBean userBean, Paging paging, String token, String realm) throws PMSecurityException {
        // Filters by a role name string, like findOuReviewHistory, whereas findPersonRoleHistory
        // takes a JobRoleBean. The list is returned as the DAO builds it.
        PersonReviewDAO dao = new PersonReviewDAO();
        try {
            dao.setConnection(false, dbUser);
            BeanList<JobRoleBean> bL = dao.findPersonReviewHistory(jobRoleName, userBean, paging);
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

    /**
     * Retrieve number of people rule
     *
     * @param attestationBean,
     *            the attestation attestationBean that contains collections
     * @param ouBean,
     *            the orgUnit review choosen
     * @return number of role that are associated o that orgUnit
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public ArrayList<?> countUserOuStats(AttestationBean attestationBean, OrgUnitBean ouBean, boolean hier, String token, String realm) throws PMSecurityException {
        // hier is forwarded to getUserOuStatCalculation alongside the attestation and org unit.
        // The application statistics methods take an ApplicationBean instead and have no hier
        // flag.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getUserOuStatCalculation(attestationBean, ouBean, hier);
            dao.closeConnection();
            return result;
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
     * Retrieve number of people rule
     *
     * @param attestationBean,
     *            the attestation attestationBean that contains collections
     * @param ouBean,
     *            the orgUnit review choosen
     * @return number of role that are associated o that orgUnit
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public ArrayList<?> countUserOuStatsOnActiveCampaign(AttestationBean attestationBean, OrgUnitBean ouBean, boolean hier, String token, String realm) throws PMSecurityException {
        // Identical to countUserOuStats except for the OnActiveCampaign DAO method, which receives
        // the same three arguments in the same order.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getUserOuStatCalculationOnActiveCampaign(attestationBean, ouBean, hier);
            dao.closeConnection();
            return result;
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
     * Retrieve work counts of the actors involved
     *
     * @param attestationBean,
     *            the attestation attestationBean that contains collections
     * @param jrBean,
     *            the JobRole filter
     * @param ouBean,
     *            the OrgUnit filter
     */
    @Override
    @AuthorizedBy(auths = {"FIND_USER"})
    public ArrayList<?> getActorsIncWorkCount(AttestationBean attestationBean, JobRoleBean jrBean, OrgUnitBean ouBean, String token, String realm) throws PMSecurityException {

        // The attestation and both filters go straight to the DAO. A null jrBean or ouBean is
        // passed on as null, and the list comes back unchanged.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getActorsIncWorkCount(attestationBean, jrBean, ouBean);
            dao.closeConnection();
            return result;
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
    @AuthorizedBy(auths = {"FIND_USER"})
    public void removeRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean hier, JobRoleBean jobRoleParameterBean, String cod_oper, String token, String realm) throws PMSecurityException {
        // code_scope is read from the realm before cod_oper is generated and before the try, even
        // though only the hier false branch uses it. A failure here is neither rolled back nor
        // logged by this method.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
        if (cod_oper == null)
            cod_oper = generateCod_Operation();
        OrgUnitReviewDAO dao = new OrgUnitReviewDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
            // With hier true, this makes the same useSchedulerForRole call as updateOuRole, with
            // 28 in place of 27.
            if (hier) {
                dao.useSchedulerForRole(blRole, ouBean, hier, jobRoleParameterBean, cod_oper, 28);
                dao.closeConnection();
                return;
            } else {
                com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO daoJob = new com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO();
                daoJob.setSQLH(dao);
                // The direct branch passes code_scope where the other two job-DAO branches pass
                // cod_oper or "1". Only daoJob is closed afterwards, as in those branches.
                daoJob.removeRole(blRole, ouBean, jobRoleParameterBean, hier, code_scope);
                daoJob.closeConnection();
                return;
            }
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
     * Retrieve number of user role in an attestation
     *
     * @param userBean
     *            user filter
     * @return number of roles in that attestation
     */
    @Override
    public ArrayList<?> countUserRoleStats(UserBean userBean, String token, String realm) throws PMSecurityException {
        // Neither this method nor the three count methods after it carry @AuthorizedBy. The
        // statistics are filtered by userBean alone, with no attestation argument.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getUserRoleStatCalculation(userBean);
            dao.closeConnection();
            return result;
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
     * Retrieve number of user role in an attestation
     *
     * @param userBean
     *            user filter
     * @return number of roles in that attestation
     */
    @Override
    public ArrayList<?> countUserRoleStatsOnActiveCampaign(UserBean userBean, String token, String realm) throws PMSecurityException {
        // Identical to countUserRoleStats except that it calls
        // getUserRoleStatCalculationOnActiveCampaign with the same userBean.
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getUserRoleStatCalculationOnActiveCampaign(userBean);
            dao.closeConnection();
            return result;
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
     * Reads the statistics for one org unit and application on a connection opened with false,
     * returning getOuRoleStatCalculation's list unchanged.
     */
    @Override
    public ArrayList<?> countOuRoleStats(OrgUnitBean ouBean, ApplicationBean appBean, String token, String realm) throws PMSecurityException {
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getOuRoleStatCalculation(ouBean, appBean);
            dao.closeConnection();
            return result;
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
     * Differs from countOuRoleStats only in the DAO method it calls. Each of the four statistics
     * pairs in this class follows that rule, so a change to one member of a pair usually belongs
     * in both.
     */
    @Override
    public ArrayList<?> countOuRoleStatsOnActiveCampaign(OrgUnitBean ouBean, ApplicationBean appBean, String token, String realm) throws PMSecurityException {
        StatisticsDAO dao = new StatisticsDAO();
        try {
            dao.setConnection(false, dbUser);
            ArrayList<?> result = dao.getOuRoleStatCalculationOnActiveCampaign(ouBean, appBean);
            dao.closeConnection();
            return result;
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
