/*
 * Stateless EJB that adds three query methods to the inherited IT role bean: domains and tasks
 * looked up through an IT role, and IT roles looked up through a conflict DAO. Each method creates
 * its own DAO, opens a connection with the inherited dbUser field, runs one query, closes the
 * connection and returns the list. On any failure it rolls back, logs under dbUser and rethrows. A
 * PMSecurityException keeps its code, and any other exception becomes PMSecurityException(0).
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.backend.dao.ITRoleDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.ITRoleLocal;
import com.jaldefen.rpd.common.interfaces.remote.ITRoleRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name="rpd.ITRoleEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)

public class ITRoleEJB extends com.jaldefen.profilemanager.backend.business.ITRoleEJB implements ITRoleLocal,ITRoleRemote {


    /**
     * @see com.jaldefen.rpd.common.interfaces.local.ITRoleLocal#findDomain(DomainBean, ITRoleBean, EnvironmentBean, Paging, String, String)
     */
    @AuthorizedBy(auths = {"FIND_DOMAIN","FIND_ITROLE" })
    public BeanList<DomainBean> findDomain(DomainBean domainBean,ITRoleBean itroleBean,EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException {

    	ITRoleDAO dao = new ITRoleDAO();
		try {
			// setConnection sits inside the try, so a failure while connecting is rolled back,
			// logged and wrapped just like a failing query.
			dao.setConnection(false,this.dbUser,this.last_mod_usr);
			BeanList<DomainBean> blDomain  = dao.findDomain(domainBean,itroleBean,envBean,paging);
            dao.closeConnection();
    		// closeConnection is reached only when findDomain returns normally; on an exception
    		// the catch blocks call rollBack instead.
    		return blDomain;
		} catch(PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            // The DAO's own PMSecurityException is rethrown unchanged, so the caller still sees
            // the error code the DAO set.
            throw ex;
        }catch(Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            // Any other exception, for example a NullPointerException inside the DAO, reaches the
            // caller as PMSecurityException(0), and its details survive only in the log.
            throw new PMSecurityException(0);
		}

    }
    
    
    @AuthorizedBy(auths = {"FIND_TASK","FIND_ITROLE" })
	public BeanList<TaskBean> findTask(TaskBean taskBean,ITRoleBean itroleBean,EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException {

    	// Same connect, query, close pattern as findDomain; the DAO receives the task filter, the
    	// IT role, the environment and the paging.
    	ITRoleDAO dao = new ITRoleDAO();
		try {
			dao.setConnection(false,this.dbUser,this.last_mod_usr);
			BeanList<TaskBean> blTask  = dao.findTask(taskBean,itroleBean,envBean,paging);
            dao.closeConnection();
    		return blTask;
		} catch(PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            throw ex;
        }catch(Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            throw new PMSecurityException(0);
		}
		
	}
    
    @AuthorizedBy(auths = {"FIND_ANALYSIS"})
    public BeanList<ITRoleBean> findIncompITRole(ITRoleBean itroleBean,
    		EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
    	ConflictDAO dao = new ConflictDAO();
    	try {
    		// ConflictDAO is opened with the two-argument setConnection and true, without
    		// last_mod_usr, unlike the ITRoleDAO calls above, which pass false and last_mod_usr.
    		dao.setConnection(true,this.dbUser);
    		BeanList<ITRoleBean> bL = dao.findITRole(itroleBean, envBean, paging);
    		dao.closeConnection();
    		return bL;
    	} catch(PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            throw ex;
        }catch(Exception ex) {
            dao.rollBack();
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            throw new PMSecurityException(0);
		}
	}
    
}
