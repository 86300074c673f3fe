/*
 * Exposes role-policy incompatibility checks on org units, users, job roles, IT roles and profiles
 * as a stateless EJB, each returning the IncompInfo built by RpdDAO. The class-level @Interceptors
 * places PMInterceptor around the business methods, and each annotated method names its required
 * authorities in @AuthorizedBy. Apart from checkJobRoleIs, which delegates, every method runs the
 * same sequence. It reads the realm's ENABLE_ROLE_POLICY flag, opens a DAO connection with
 * setConnection, runs one DAO check and closes the connection. Failures roll the DAO back, are
 * logged, and reach the caller as PMSecurityException. The fields dbUser, last_mod_usr and
 * readToken are not declared here, so they come from the EJB superclass and are shared by all
 * methods.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.rpd.common.interfaces.local.RpdLocal;
import com.jaldefen.rpd.common.interfaces.remote.RpdRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Transactions are container-managed, yet each method also opens its own DAO connection and calls
 * rollBack on it itself when the check fails.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "rpd.RpdEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class RpdEJB extends EJB implements RpdLocal, RpdRemote {
    // No state is set up here; every method creates its DAO as a local, so nothing carries over
    // between calls except the inherited fields.
    public RpdEJB() {
    }
    
    @Override
    @AuthorizedBy(auths = {"MODIFY_ORGUNIT", "FIND_ANALYSIS"})
    public IncompInfo checkOUWillBe(OrgUnitBean ouBean, BeanList<JobRoleBean> jrBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        // The flag is read with the inherited dbUser on every call; when it is false no DAO is
        // created and the method goes straight to the else branch.
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            // setConnection must precede the check; every method passes true as its first
	            // argument, and here last_mod_usr is the inherited field.
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // The job-role list goes to the DAO as given, so a null or empty list is not
	            // rejected at this level.
	            incompInfo = dao.checkOU(ouBean, jrBeanList, envBean, true);
	            // closeConnection is reached only when the check returns normally; on any
	            // exception the catch blocks call rollBack instead.
	            dao.closeConnection();
	        } catch (PMSecurityException ex) {
	            dao.rollBack();
	            Log.getLog(dbUser).error(ex.toString(), ex);
	            throw ex;
	        } catch (Exception ex) {
	            dao.rollBack();
	            Log.getLog(dbUser).error(ex.toString(), ex);
	            // Any other failure is logged with its stack trace and replaced by a new exception
	            // built from the code alone, so the original cause is not attached.
	            throw new PMSecurityException(0);
	        }
	    } else {
            // Thrown before any DAO exists, so there is no connection to roll back.
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_ORGUNIT", "FIND_ANALYSIS"})
    public IncompInfo checkOUIs(OrgUnitBean ouBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // Uses the same DAO call as checkOUWillBe but with null in place of the job-role
	            // list.
	            incompInfo = dao.checkOU(ouBean, null, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_USER", "FIND_ANALYSIS"})
    public IncompInfo checkUserIs(UserBean userBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // Same DAO call as checkUserWillBe, with null in place of the job-role list.
	            incompInfo = dao.checkUser(userBean, null, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }
    
    @Override
    @AuthorizedBy(auths = {"MODIFY_USER", "FIND_ANALYSIS"})
    public IncompInfo checkUserWillBe(UserBean userBean, BeanList<JobRoleBean> jrBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        // Checked before the role-policy flag. A null or empty list therefore fails with code 310
        // even when role policy is disabled, and no connection is opened.
        if (jrBeanList==null || jrBeanList.size()==0)  {
            throw new PMSecurityException(310);
        }
        
        // This local shadows the inherited field of the same name. Here the connection is opened
        // with the last-modifying user read from readToken, not with the field the other methods
        // use.
        String last_mod_usr = readToken.getLastModUser();
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // A valid list is guaranteed non-empty by the guard above, unlike the OU variant,
	            // which passes its list unchecked.
	            incompInfo = dao.checkUser(userBean, jrBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }
    
    @Override
    public IncompInfo checkJobRoleIs(JobRoleBean jrBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        // Carries no @AuthorizedBy of its own. The flag check, authorities and error handling are
        // those of checkJobRoleWillBe, reached with a null IT-role list.
        return checkJobRoleWillBe(jrBean, null, envBean, token, realm);
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_JOBROLE", "FIND_ANALYSIS"})
    public IncompInfo checkJobRolesIncompInfo(BeanList<JobRoleBean> jrBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {        
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // The whole list is checked in one DAO call over a single connection, producing
	            // one IncompInfo rather than one per job role.
	            incompInfo = dao.checkJobRolesIncompInfo(jrBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;       
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_JOBROLE", "FIND_ANALYSIS"})
    public IncompInfo checkJobRoleWillBe(JobRoleBean jrBean, BeanList<ITRoleBean> itRoleBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            incompInfo = dao.checkJobRole(jrBean, itRoleBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
	}
	
    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE", "FIND_ANALYSIS"})
    public IncompInfo checkITRoleIs(ITRoleBean itRoleBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // Null stands in for the profile list, so this reaches the same DAO method as
	            // checkITRoleWillBe without a candidate list.
	            incompInfo = dao.checkITRole(itRoleBean, null, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_USER", "FIND_ANALYSIS"})
    public IncompInfo checkITRoleWillBe(ITRoleBean itRoleBean, BeanList<ProfileBean> profileBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        // As in checkUserWillBe, a null or empty profile list fails with code 310 before the flag
        // is read or a DAO is created.
        if (profileBeanList==null || profileBeanList.size()==0)  {
            throw new PMSecurityException(310);
        }
        
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            incompInfo = dao.checkITRole(itRoleBean, profileBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_ITROLE", "FIND_ANALYSIS"})
    public IncompInfo checkItRolesIncompInfo(BeanList<ITRoleBean> itRBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // Batch counterpart of checkITRoleIs: all IT roles are checked in one DAO call and
	            // one IncompInfo is returned.
	            incompInfo = dao.checkItRolesIncompInfo(itRBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo;     	
    }
    
    @Override
    @AuthorizedBy(auths = {"FIND_PROFILE", "FIND_ANALYSIS"})
    public IncompInfo checkProfilesIncompInfo(BeanList<ProfileBean> profileBeanList, EnvironmentBean envBean, String token, String realm) throws PMSecurityException, BackendException {
        boolean isRolePolicyEnabled =  RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUser);
        // The fully qualified name refers to the same IncompInfo type imported above.
        com.jaldefen.rpd.common.incompinfo.IncompInfo incompInfo = null;
	    if (isRolePolicyEnabled) {
	        RpdDAO dao = new RpdDAO();
	        try {
	            dao.setConnection(true, dbUser, last_mod_usr);
	            // Batch check over all profiles. When the list is empty or null it is still handed
	            // to the DAO, and what comes back depends on that DAO method.
	            incompInfo = dao.checkProfilesIncompInfo(profileBeanList, envBean, true);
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
	    } else {
            throw new PMSecurityException(360);    // Role Policy is disabled          	    	
	    }
        return incompInfo; 
    }     
}
