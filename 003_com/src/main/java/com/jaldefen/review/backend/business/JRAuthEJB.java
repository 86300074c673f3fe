/*
 * Serves job-role authorization lookups and updates between parent and child job roles as a
 * stateless session bean with bean-managed transactions, intercepted by PMInterceptor. Each method
 * creates a fresh JRAuthDAO, opens a connection using the inherited dbUser and last_mod_usr, makes
 * one DAO call and closes the connection only on success. The four lookups open with false and
 * return the DAO's paged BeanList unchanged, while setAuthState is the one write and opens with
 * true. Failures are rolled back and logged, and any exception other than PMSecurityException
 * reaches the caller as PMSecurityException(0).
 */
package com.jaldefen.review.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.jobrole.JRAuthDAO;
import com.jaldefen.review.common.interfaces.local.JRAuthLocal;
import com.jaldefen.review.common.interfaces.remote.JRAuthRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB 3.0 Stateless Client view for job role authorizations.
 *
 */
@Stateless(name="review.JRAuthEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({PMInterceptor.class})
public class JRAuthEJB 
        extends        EJB
        implements     JRAuthLocal, JRAuthRemote {



    // Both the child and the parent bean go to the DAO as criteria together with paging; no
    // filtering or post-processing happens here.
    public BeanList<JobRoleBean> findChild(JobRoleBean jrChild,JobRoleBean jrParent,Paging paging, String token,String realm) throws PMSecurityException {
        JRAuthDAO dao = new JRAuthDAO();
        try {
            dao.setConnection(false,dbUser,last_mod_usr);
            BeanList<JobRoleBean> bl = dao.findChild(jrChild,jrParent,paging);
            dao.closeConnection();
            return bl;
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(),ex);
            throw ex;
        }
        catch (Exception ex) {
        	dao.rollBack();
        	Log.getLog(dbUser).error(ex.toString(),ex);
        	throw new PMSecurityException(0);
        }
    }


    // This overload takes only the parent and a state value, and state is forwarded to the DAO
    // exactly as received.
    public BeanList<JobRoleBean> findParent(JobRoleBean jrParent, Long state, Paging paging, String token,String realm) throws PMSecurityException {
		JRAuthDAO dao = new JRAuthDAO();
		try {
			dao.setConnection(false,dbUser,last_mod_usr);
			BeanList<JobRoleBean> bl = dao.findParent(jrParent,state,paging);
			dao.closeConnection();
			return bl;
		}
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}
		catch (Exception ex) {
		dao.rollBack();
		Log.getLog(dbUser).error(ex.toString(),ex);
		throw new PMSecurityException(0);
		}
    }
    
    // This overload also passes a child bean, and the DAO receives parent, then child, then state,
    // in the same order as this method's arguments.
    public BeanList<JobRoleBean> findParent(JobRoleBean jrParent, JobRoleBean jrChild, Long state, Paging paging, String token,String realm) throws PMSecurityException {
		JRAuthDAO dao = new JRAuthDAO();
		try {
			dao.setConnection(false,dbUser,last_mod_usr);
			BeanList<JobRoleBean> bl = dao.findParent(jrParent,jrChild,state,paging);
			dao.closeConnection();
			return bl;
		}
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}
		catch (Exception ex) {
		dao.rollBack();
		Log.getLog(dbUser).error(ex.toString(),ex);
		throw new PMSecurityException(0);
		}
    }
    

    // Looks up parents through a UserBean instead of a child role, and otherwise follows the same
    // open, call, close sequence.
    public BeanList<JobRoleBean> findParentByOwner(JobRoleBean jr, UserBean pBean, Long state, Paging paging, String token,String realm) throws PMSecurityException {
        JRAuthDAO dao = new JRAuthDAO();
        try {
            dao.setConnection(false,dbUser,last_mod_usr);
            BeanList<JobRoleBean> bl = dao.findParentByOwner(jr,pBean,state,paging);
            dao.closeConnection();
            return bl;
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(),ex);
            throw ex;
        }
        catch (Exception ex) {
        	dao.rollBack();
        	Log.getLog(dbUser).error(ex.toString(),ex);
        	throw new PMSecurityException(0);
        }
    }
    
    
    
	// Passes the parent, the raw BeanList of children and person to the DAO in a single call, so
	// all of them share one connection and one rollBack on failure.
	public void setAuthState(JobRoleBean jrParent, BeanList jrBLChild, UserBean person, String token,String realm) throws PMSecurityException {
        JRAuthDAO dao = new JRAuthDAO();
        try {
            // This is the only write in the class, hence the true flag; it returns nothing, so
            // success shows only as the absence of an exception.
            dao.setConnection(true,dbUser,last_mod_usr);
            dao.setAuthState(jrParent, jrBLChild, person);
            dao.closeConnection();
        }
        catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(),ex);
            throw ex;
        }
        catch (Exception ex) {
        	dao.rollBack();
        	Log.getLog(dbUser).error(ex.toString(),ex);
        	throw new PMSecurityException(0);
        }
    }



}
