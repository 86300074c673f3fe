/*
 * Stateless EJB for environment records: delete, search, insert and update. Insert also receives a
 * source environment, copy flags, and lists of tasks and domains. Each method creates its own
 * EnvironmentDAO, opens a connection with the inherited dbUser and closes it after the DAO call
 * succeeds. On failure it rolls back, logs under dbUser and rethrows, turning any
 * non-PMSecurityException into PMSecurityException(0). A successful update also calls
 * RealmSetting.changeRealmSetting for dbUser.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.EnvironmentDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.EnvironmentLocal;
import com.jaldefen.rpd.common.interfaces.remote.EnvironmentRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Stateless(name="rpd.EnvironmentEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)

public class EnvironmentEJB extends EJB implements EnvironmentLocal,EnvironmentRemote {

	
	public EnvironmentEJB() {
		super();
	}

    
    @AuthorizedBy(auths ={"MODIFY_ENVIRONMENT"})
    public void delete(EnvironmentBean environmentBean,String token,String realm) throws PMSecurityException {
        // A null bean is rejected with error code 310 before any DAO or connection exists, so
        // there is nothing to roll back.
        if(environmentBean == null)
            throw new PMSecurityException(310);
        EnvironmentDAO dao = new EnvironmentDAO();
        dao.setConnection(true,this.dbUser,this.last_mod_usr);
		try {
			dao.deleteAB(environmentBean);
	          dao.closeConnection();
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
    
    
    @AuthorizedBy(auths ={"FIND_ENVIRONMENT"})
    public BeanList<?> find(EnvironmentBean environmentBean,Paging paging,String token,String realm) throws PMSecurityException {
        EnvironmentDAO dao = new EnvironmentDAO();
        // The search opens with the two-argument setConnection and false, without last_mod_usr,
        // unlike delete, insert and update.
        dao.setConnection(false,this.dbUser);
		try {
			// A null filter is replaced by a default-constructed EnvironmentBean, so findAB never
			// receives null; paging is passed on as given.
			if(environmentBean == null)
			environmentBean = new EnvironmentBean();
			BeanList<?> bl = dao.findAB(environmentBean,paging);
            dao.closeConnection();
            return bl;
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
    
    @AuthorizedBy(auths ={"MODIFY_ENVIRONMENT"})
    public EnvironmentBean insert(EnvironmentBean environmentBean,EnvironmentBean environmentToCopyBean,int copyTask, BeanList<TaskBean> taskBeanList, int copyDomain, BeanList<DomainBean> domainBeanList, String token,String realm) throws PMSecurityException {

    	EnvironmentDAO dao = new EnvironmentDAO();
        dao.setConnection(true,this.dbUser,this.last_mod_usr);
        boolean copyEnv = false;
        // copyEnv depends only on whether a source environment was given. For example, a null
        // environmentToCopyBean yields false even when copyTask or copyDomain is nonzero.
        if (environmentToCopyBean!=null) copyEnv = true;
		try {

			// The DAO receives the copy flags, the task and domain lists and the derived copyEnv
			// together in one call.
			environmentBean = dao.insertEnvironment(environmentBean,environmentToCopyBean,copyTask,taskBeanList,copyDomain, domainBeanList,copyEnv);
	        dao.closeConnection();
	        // This info entry is written only on success, after closeConnection, and records
	        // last_mod_usr.
	        Log.getLog(this.dbUser).info("STOP " + last_mod_usr);
            return environmentBean;
		} catch(PMSecurityException ex) {
            // Here the error is logged before rollBack, so the entry is written even if rollBack
            // itself throws.
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            dao.rollBack();
            throw ex;
        }catch(Exception ex) {
            Log.getLog(this.dbUser).error(ex.toString(),ex);
            dao.rollBack();
            throw new PMSecurityException(0);
		}
    }
    

    @AuthorizedBy(auths ={"MODIFY_ENVIRONMENT"})
    public void update(EnvironmentBean environmentBean, String token,String realm) throws PMSecurityException {
        // Same null guard and error code 310 as delete.
        if(environmentBean == null)
            throw new PMSecurityException(310);
        EnvironmentDAO dao = new EnvironmentDAO();
        dao.setConnection(true,this.dbUser,this.last_mod_usr);
		try {
			dao.updateEnvironment(environmentBean);
	          dao.closeConnection();
	          // Realm settings are refreshed only after updateEnvironment and closeConnection
	          // succeed. If changeRealmSetting throws, the catch blocks below still call rollBack
	          // and report the error, wrapping it as code 0 unless it is a PMSecurityException.
	          RealmSetting.changeRealmSetting(dbUser);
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
