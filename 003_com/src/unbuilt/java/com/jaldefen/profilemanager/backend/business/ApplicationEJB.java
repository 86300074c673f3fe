package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.ServiceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.ApplicationLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Application EJB - manages Application.
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "profilemanager.ApplicationEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class ApplicationEJB extends EJB implements ApplicationLocal, ApplicationRemote {

    /**
     * Add Profiles, optionally building the ITRole.
     *
     * @param blProfile  profile bean list
     * @param buildITRole boolean build InstrumentalRole
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE"})
    public void  addProfile(BeanList blProfile,
                            boolean buildITRole,
                            String cod_oper,
                            String token,
                            String realm)
             throws PMSecurityException {

        // A missing operation code is replaced here, so every write made through this DAO
        // connection carries one code. Passing a code in lets several calls share it.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        // Write methods open the connection with true and the operation code. The read methods
        // below open it with false and no code.
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The profiles and the buildITRole flag go to the DAO in one call, so a failure
            // partway through is undone by the rollback below.
            dao.addProfile(blProfile, buildITRole);

            // closeConnection sits inside the try. If closing throws, the catch blocks still roll
            // back and log.
            dao.closeConnection();

        } catch (PMSecurityException ex) {
            // Rollback comes before logging and rethrowing, so the connection is undone before the
            // caller sees the error.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);

            // A PMSecurityException is rethrown unchanged, so its own code reaches the caller.
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            // The error is logged here because the exception thrown next carries only code 0 and
            // not the cause. Logging is the only record of the real failure.
            Log.getLog(dbUser).error(ex.toString(), ex);

            // Any other exception, including runtime ones from the DAO, is turned into
            // PMSecurityException(0). Callers only ever see that one checked type.
            throw new PMSecurityException(0);
        }
    }

    /**
     * Delete Application.
     *
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION"})
    public void delete(ApplicationBean appBean,
                       String cod_oper,
                       String token,
                       String realm)
             throws PMSecurityException {

        // A missing operation code is generated, so the delete is always recorded under some code.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The delete and the close share one try, so a failure in either rolls back the whole
            // call.
            dao.deleteApplication(appBean);
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);

            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);

            // Exceptions other than PMSecurityException all become code 0. Their details survive
            // only in the log line above.
            throw new PMSecurityException(0);
        }
    }

    /**
     * Find Aplication.
     *
     * @param appBean application bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return aplications list
     */
    @Override
    @AuthorizedBy(auths={"FIND_USER_ACCOUNT", "FIND_USER_RESOURCES", "FIND_APPLICATION", "FIND_JOBROLE", "FIND_ITROLE", "FIND_PROFILE", "FIND_ROLE_POLICY", "MODIFY_DOMAIN", "FIND_REPORT"})
    public BeanList find(ApplicationBean appBean,
                         Paging paging,
                         String token,
                         String realm)
                  throws PMSecurityException {
        // This is a plain call on this, not through the container, so the interceptor does not run
        // a second time. The authorization check for this overload is the annotation on this
        // method, and the two lists must be kept in step. A null PropertyBean means no property
        // filter is passed on.
        return find(appBean, null, paging, token, realm);
    }


    /**
     * Find Aplication.
     *
     * @param appBean application bean
     * @param propertyBean applicationproperty bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return aplications list
     */
    @Override
    @AuthorizedBy(auths={"FIND_USER_ACCOUNT", "FIND_USER_RESOURCES", "FIND_APPLICATION", "FIND_JOBROLE", "FIND_ITROLE", "FIND_PROFILE", "FIND_ROLE_POLICY", "MODIFY_DOMAIN", "FIND_REPORT"})
    public BeanList find(ApplicationBean appBean,
                         PropertyBean propertyBean,
                         Paging paging,
                         String token,
                         String realm)
                  throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // Reads open the connection with false and no operation code, because nothing is written
        // under a code.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // paging is handed to the DAO as it is. Whether a null paging means no paging is up to
            // the DAO.
            BeanList blAppl = dao.find(appBean,
                                       propertyBean,
                                       paging);
            dao.closeConnection();

            return blAppl;
        } catch (PMSecurityException ex) {
            // A read also rolls back on failure, so it leaves the connection in the same state as
            // the write paths do.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            // As in the write methods, only code 0 reaches the caller and the cause is only in the
            // log.
            throw new PMSecurityException(0);
        }
    }

    /**
     * Find JobRoles by application.
     *
     * @param jobRoleBean job role bean
     * @param applicationBean application bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return job role list
     */
    @Override
    @AuthorizedBy(auths = {"FIND_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_USER_RESOURCES", "FIND_REPORT"})
    public BeanList findJobRole(JobRoleBean jobRoleBean,
                                ApplicationBean applicationBean,
                                Paging paging,
                                String token,
                                String realm)
                         throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection, like the other find methods.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // The application bean narrows the job roles. Both beans go to the DAO unchanged.
            BeanList blJobRole = dao.findJobRole(jobRoleBean, applicationBean,
                                                 paging);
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
     * Find Profile.
     *
     * @param proB profile bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return profile list
     */
    @Override
    @AuthorizedBy(auths={"FIND_APPLICATION", "FIND_ITROLE", "FIND_PROFILE", "FIND_ITROLE_PROFILE", "FIND_ROLE_POLICY", "MODIFY_TASK"})
    public BeanList findProfile(ProfileBean proB,
                                Paging paging,
                                String token,
                                String realm)
                         throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection. No operation code is generated for finds.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // paging is passed on as it is. The returned list is whatever the DAO builds.
            BeanList blProfile = dao.findProfile(proB, paging);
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

    /**
     * Insert Application.
     *
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return application bean
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION"})
    public ApplicationBean insert(ApplicationBean appBean,
                                  String cod_oper,
                                  String token,
                                  String realm)
                           throws PMSecurityException {

        // A missing operation code is generated before the connection opens, because the code is
        // given to setConnection.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        // The null start value is never returned. Success returns the DAO result and every failure
        // throws.
        ApplicationBean applBean = null;

        try {
            // The bean returned is the one the DAO gives back, not the appBean passed in. Callers
            // should use the returned bean.
            applBean = dao.insertApplication(appBean);
            dao.closeConnection();
            return applBean;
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
     * Remove Profile.
     *
     * @param blProfile profile bean list
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE", "MODIFY_ROLE_POLICY"})
    public void removeProfile(BeanList blProfile,
                              String cod_oper,
                              String token,
                              String realm)
                       throws PMSecurityException {

        // A missing operation code is generated, so every profile removed in this call is recorded
        // under one code.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // All profiles in the list are removed in one DAO call, so a failure rolls back the
            // whole list.
            dao.deleteProfile(blProfile);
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
     * Update Application.
     *
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION", "MODIFY_ROLE_POLICY"})
    public void update(ApplicationBean appBean,
                       String cod_oper,
                       String token,
                       String realm)
                throws PMSecurityException {

        // A missing operation code is generated before the connection opens.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The update and the close share one try, so a failure in either rolls back.
            dao.updateApplication(appBean);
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
     * Modify Profile.
     *
     * @param blProfile profile bean list
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE", "MODIFY_ROLE_POLICY"})
    public void modifyProfile(BeanList blProfile,
                              String cod_oper,
                              String token,
                              String realm)
                       throws PMSecurityException {

        // A missing operation code is generated, so all profile changes in the list share one
        // code.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The whole list is changed in one DAO call and is undone together on failure.
            dao.modifyProfile(blProfile);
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
     * Insert Functionality Type.
     *
     * @param funtcTypeBean functionality type bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return functionality type bean
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE"})
    public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean funtcTypeBean,
                                                        String cod_oper,
                                                        String token,
                                                        String realm)
                                                 throws PMSecurityException {

        // Functionality types are guarded by MODIFY_PROFILE, not by an application authority.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // insertAB returns a wider type, so the result is cast. A result of another type would
            // throw ClassCastException, which the second catch turns into code 0.
            FunctionalityTypeBean ftBean = (FunctionalityTypeBean) dao.insertAB(funtcTypeBean);
            dao.closeConnection();

            return ftBean;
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
     * Update Functionality Type.
     *
     * @param funtcTypeBean functionality type bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE"})
    public void updateFuntionalityType(FunctionalityTypeBean funtcTypeBean,
                                       String cod_oper,
                                       String token,
                                       String realm)
                                throws PMSecurityException {

        // A missing operation code is generated before the connection opens.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // updateAB is the generic update used for functionality types. Nothing is returned to
            // the caller.
            dao.updateAB(funtcTypeBean);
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
     * Delete Functionality Type.
     *
     * @param funtcTypeBean functionality type bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE"})
    public void deleteFuntionalityType(FunctionalityTypeBean funtcTypeBean,
                                       String cod_oper,
                                       String token,
                                       String realm)
                                throws PMSecurityException {

        // A missing operation code is generated before the connection opens.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // deleteAB is the generic delete used for functionality types.
            dao.deleteAB(funtcTypeBean);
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
     * Find Functionality Type.
     *
     * @param functTypeBean functionality type bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return functionality type list
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_PROFILE", "FIND_ROLE_POLICY", "FIND_TASK"})
    public BeanList findFunctionalityType(FunctionalityTypeBean functTypeBean,
                                          Paging paging,
                                          String token,
                                          String realm)
                                   throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // A null filter is replaced by an empty bean, so findAB always gets a non-null bean.
            // This check is inside the try, after the connection is open.
            if (functTypeBean == null)
                functTypeBean = new FunctionalityTypeBean();

            // paging is passed on as it is.
            BeanList blFunctType = dao.findAB(functTypeBean, paging);
            dao.closeConnection();

            return blFunctType;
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
     * Add Properties.
     *
     * @param blProp business container of properties
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION"})
    public void addProperties(BeanList blProp,
                           ApplicationBean appBean,
                           String cod_oper,
                           String token,
                           String realm)
                    throws PMSecurityException {

        // A missing operation code is generated, so all properties added in this call share one
        // code.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The whole property list is added to appBean in one DAO call and is rolled back
            // together.
            dao.addProperties(blProp, appBean);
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
     * Find Property.
     *
     * @param propBean property bean
     * @param appBean application bean
     * @param paging paging
     * @param realm of the domain
     * @param token JWT
     *
     * @throws PMSecurityException exception
     * @return property list
     */
    @Override
    @AuthorizedBy(auths={"FIND_APPLICATION"})
    public BeanList findProperty(PropertyBean propBean,
                                 ApplicationBean appBean,
                                 Paging paging,String token,
                                 String realm)
                          throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // The variable is named for profiles but holds the property list the DAO returns.
            BeanList blProfile = dao.findProperty(propBean, appBean, paging);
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

    /**
     * Modify Properties.
     *
     * @param blProp business container of properties
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION"})
    public void modifyProperties(BeanList blProp,
                              ApplicationBean appBean,
                              String cod_oper,
                              String token,
                              String realm)
                       throws PMSecurityException {

        // A missing operation code is generated before the connection opens.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The whole list is changed against appBean in one DAO call and is undone together on
            // failure.
            dao.modifyProperties(blProp, appBean);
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
     * Remove Properties.
     *
     * @param blProp business container of properties
     * @param appBean application bean
     * @param cod_oper operation code
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_APPLICATION"})
    public void removeProperties(BeanList blProp,
                              ApplicationBean appBean,
                              String cod_oper,
                              String token,
                              String realm)
                       throws PMSecurityException {

        // A missing operation code is generated before the connection opens.
        if (cod_oper == null) //If null generate new cod_oper
        {
            cod_oper = super.generateCod_Operation();
        }

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

        try {
            // The whole list is removed from appBean in one DAO call.
            dao.deleteProperties(blProp, appBean);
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
     * Add Service.
     *
     * @param serviceBean service bean
     * @param appBean application bean
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_JOBROLE"})
    public void addService(ServiceBean serviceBean,
                           ApplicationBean appBean,
                           String token,
                           String realm)
                    throws PMSecurityException {

        // Service links use ServiceDAO, opened for writing without an operation code. That is
        // unlike the ApplicationDAO writes above, and these methods take no cod_oper.
        ServiceDAO dao = new ServiceDAO();
        dao.setConnection(true, dbUser, last_mod_usr);

        try {
            // The same DAO method links a service to an application here and to a profile in
            // addServiceToProfile. The second argument picks the entity.
            dao.addServiceToEntity(serviceBean, appBean);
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
     * Remove Service.
     *
     * @param serviceBean service bean
     * @param appBean application bean
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_JOBROLE"})
    public void removeService(ServiceBean serviceBean,
                           ApplicationBean appBean,
                           String token,
                           String realm)
                    throws PMSecurityException {

        ServiceDAO dao = new ServiceDAO();
        // A write connection without an operation code, as in addService.
        dao.setConnection(true, dbUser, last_mod_usr);

        try {
            // The same DAO method unlinks from an application here and from a profile in
            // removeServiceToProfile.
            dao.removeServiceToEntity(serviceBean, appBean);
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
     * Find Services.
     *
     * @param service service bean
     * @param appBean application bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return services list
     */
    @Override
    @AuthorizedBy(auths={"FIND_DELEGATED", "FIND_USER_JOBROLE"})
    public BeanList findServices(ServiceBean service,
                                  ApplicationBean appBean,
                                  Paging paging,
                                  String token,
                                  String realm)
                           throws PMSecurityException {

        ServiceDAO dao = new ServiceDAO();
        // This connection is opened with true and only dbUser, without last_mod_usr.
        dao.setConnection(true, dbUser);
        // list stays null only if an exception is thrown. Every exception leaves by a throw, so
        // null is never returned.
        BeanList list = null;

        try {
           // paging and both filter beans go to the DAO unchanged.
           list = dao.findServiceByApplication(service, appBean, paging);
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

        // The return is outside the try, so it runs only when the try completed.
        return list;

    }

    /**
     * Add Service to Profile.
     *
     * @param serviceBean service bean
     * @param proBean profile bean
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_JOBROLE"})
    public void addServiceToProfile(ServiceBean serviceBean,
                           ProfileBean proBean,
                           String token,
                           String realm)
                    throws PMSecurityException {

        ServiceDAO dao = new ServiceDAO();
        // A write connection without an operation code, as in addService.
        dao.setConnection(true, dbUser, last_mod_usr);

        try {
            // The profile bean takes the place of the application bean in the shared DAO method.
            dao.addServiceToEntity(serviceBean, proBean);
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
     * Remove Service to Profile.
     *
     * @param serviceBean service bean
     * @param proBean profile bean
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"MODIFY_JOBROLE"})
    public void removeServiceToProfile(ServiceBean serviceBean,
                           ProfileBean proBean,
                           String token,
                           String realm)
                    throws PMSecurityException {

        ServiceDAO dao = new ServiceDAO();
        // A write connection without an operation code.
        dao.setConnection(true, dbUser, last_mod_usr);

        try {
            // The profile bean takes the place of the application bean in the shared DAO method.
            dao.removeServiceToEntity(serviceBean, proBean);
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
     * Find Services by Profile.
     *
     * @param service service bean
     * @param proBean profile bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return services list
     */
    @Override
    @AuthorizedBy(auths={"FIND_DELEGATED", "FIND_USER_JOBROLE"})
    public BeanList findServicesByProfile(ServiceBean service,
                                  ProfileBean proBean,
                                  Paging paging,
                                  String token,
                                  String realm)
                           throws PMSecurityException {

        ServiceDAO dao = new ServiceDAO();
        // Opened with true and only dbUser, as in findServices.
        dao.setConnection(true, dbUser);
        BeanList list = null;

        try {
           // Services are filtered by profile rather than by application.
           list = dao.findServiceByProfile(service, proBean, paging);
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

        // The return runs only after the try completes, so list is set at that point.
        return list;

    }
    /**
     * Find Job Roles by Org Unit.
     *
     * @param jrB job role bean
     * @param ouBean org unit bean
     * @param appBean application bean
     * @param hier boolean hier
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return job roles list
     */
    @Override
    @AuthorizedBy(auths={"FIND_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_USER_RESOURCES"})
    public BeanList findOrgUnitJobRole(JobRoleBean jrB,
                                       OrgUnitBean ouBean,
                                       ApplicationBean appBean,
                                       boolean hier,
                                       Paging paging,
                                       String token,
                                       String realm)
                                throws PMSecurityException {
        // The scope comes from the token for the given realm before any connection opens. An
        // exception here is outside the try, so it skips the rollback and logging below.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(false, dbUser, last_mod_usr);
        try {
            // hier and the realm scope both go to the DAO. The token is used here only through the
            // scope lookup above.
            BeanList blJobRole = dao.findJobRolesByOrgUnit(jrB, ouBean, appBean, hier, paging, code_scope);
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
     * Find Users by Org Unit.
     *
     * @param userBean user bean
     * @param ouBean org unit bean
     * @param appBean application bean
     * @param hier boolean hier
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return users list
     */
    @Override
    @AuthorizedBy(auths={"FIND_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_USER_RESOURCES"})
    public BeanList findUser(UserBean userBean,
                             OrgUnitBean ouBean,
                             ApplicationBean appBean,
                             boolean hier,
                             Paging paging,
                             String token,
                             String realm)
                      throws PMSecurityException {

        // The scope is read before the connection opens and outside the try, as in
        // findOrgUnitJobRole.
        String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);

        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(false, dbUser, last_mod_usr);
        try {
            // Despite the variable name, this holds users found by org unit, limited by the realm
            // scope.
            BeanList blJobRole = dao.findUserByOrgUnit(userBean, ouBean, appBean, hier, paging, code_scope);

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
     * Find Job Role by Functionality Type.
     *
     * @param jobRoleBean job role bean
     * @param functBean functionality bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return job role list
     */
    @Override
    @AuthorizedBy(auths={"FIND_JOBROLE", "FIND_PROFILE", "FIND_APPLICATION", "FIND_ROLE_POLICY"})
    public BeanList findJobRoleByFunctType(JobRoleBean jobRoleBean,
                             FunctionalityTypeBean functBean,
                             Paging paging,
                             String token,
                             String realm)
                      throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);
        try {
            // paging is passed on as it is.
            BeanList blJobRole = dao.findJobRoleByFunctType(jobRoleBean, functBean, paging);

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
     * Find IT Role by Profile.
     *
     * @param itrB IT role bean
     * @param proB profile bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return IT roles list
     */
    @Override
    @AuthorizedBy(auths={"FIND_ITROLE_PROFILE", "FIND_ITROLE", "FIND_ROLE_POLICY"})
    public BeanList<ITRoleBean> findITRoleByProfile(ITRoleBean itrB,
                                ProfileBean proB,
                                Paging paging,
                                String token,
                                String realm)
                         throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // The list is typed to ITRoleBean, as the method signature declares.
            BeanList<ITRoleBean> blItRole = dao.findItRolebyProfile(itrB, proB, paging);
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
     * Find Job Roles by Profile.
     *
     * @param jobRoleBean job role bean
     * @param profileBean profile bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return job roles list
     */
    @Override
    @AuthorizedBy(auths={"FIND_JOBROLE_ITROLE", "FIND_USER_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_ROLE_POLICY", "FIND_PROFILE"})
    public BeanList<JobRoleBean>
    findJobRoleByProfile(JobRoleBean jobRoleBean,
                         ProfileBean profileBean,
                         Paging paging,
                         String token,
                         String realm)
                  throws PMSecurityException {

        // Job roles by profile use JobRoleDAO, not ApplicationDAO, with a read-only connection.
        JobRoleDAO dao = new JobRoleDAO();
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // An empty ITRoleBean is passed rather than null, so the DAO always gets a non-null IT
            // role filter.
            BeanList blJobRole = dao.findJobRole(jobRoleBean, new ITRoleBean(),
                                                 profileBean, paging);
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
     * Find Org Unit.
     *
     * @param orgUnitBean org unit bean
     * @param applicationBean application bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return org unit list
     */
    @Override
    @AuthorizedBy(auths={"FIND_ORGUNIT"})
    public BeanList<OrgUnitBean>
    findOU(OrgUnitBean orgUnitBean,
           ApplicationBean applicationBean,
           Paging paging,
           String token,
           String realm)
   throws PMSecurityException {
        // A read-only connection.
        ApplicationDAO dao = new ApplicationDAO();
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // The first and third DAO arguments are always null here. Only the org unit,
            // application and paging come from the caller.
            BeanList<OrgUnitBean> blJobRole = dao.findOU(null, orgUnitBean,
                                                         null, applicationBean, paging);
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
     * Find Org Unit Hier.
     *
     * @param jobRoleBean job role bean
     * @param orgUnitFilterBean org unit filter bean
     * @param orgUnitStartBean org unit bean
     * @param applicationBean application bean
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @throws PMSecurityException exception
     * @return org unit container bean
     */
    @Override
    @AuthorizedBy(auths={"FIND_ORGUNIT_JOBROLE", "FIND_JOBROLE_ITROLE", "FIND_JOBROLE", "FIND_USER_JOBROLE"})
    public OrgUnitCBean findOuHier(JobRoleBean jobRoleBean,
                                   OrgUnitBean orgUnitFilterBean,
                                   OrgUnitBean orgUnitStartBean,
                                   ApplicationBean applicationBean,
                                   Paging paging,
                                   String token,
                                   String realm)
                            throws PMSecurityException {
        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);

        try {
            // The result is an OrgUnitCBean, not a BeanList. Both org unit beans go to the DAO
            // unchanged.
            OrgUnitCBean blOrgUnit = dao.findOuWithHier(jobRoleBean,
                                                        orgUnitFilterBean,
                                                        orgUnitStartBean,
                                                        applicationBean, paging);
            dao.closeConnection();
            return blOrgUnit;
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
     * Find Job Roles.
     *
     * @param jobRoleBean job role bean
     * @param applicationBean application bean
     * @param orderByProp order by property
     * @param sortType sort type
     * @param paging paging
     * @param token JWT
     * @param realm of the domain
     *
     * @return job role bean list
     * @throws PMSecurityException exception
     */
    @Override
    @AuthorizedBy(auths={"FIND_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_USER_RESOURCES"})
    public BeanList<JobRoleBean> findJobRole(JobRoleBean jobRoleBean,
                                             ApplicationBean applicationBean,
                                             String orderByProp,
                                             int sortType,
                                             Paging paging,
                                             String token,
                                             String realm
                                             )
            throws PMSecurityException {

        ApplicationDAO dao = new ApplicationDAO();
        // A read-only connection.
        dao.setConnection(false, dbUser, last_mod_usr);
        try {

            // orderByProp and sortType go to the DAO unchanged and are not checked here.
            BeanList<JobRoleBean> blJobRole = dao.findJobRole(jobRoleBean, applicationBean,orderByProp, sortType,
                                                 paging);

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
}
