/*
 * Stateless EJB for domain maintenance within an environment: create, update, delete and search
 * domains; attach, detach or list the profiles, applications and remediations of a domain; and
 * list its tasks. Every method builds its own DomainDAO, opens a connection with the inherited
 * dbUser and last_mod_usr, makes one DAO call and closes the connection on success, so calls share
 * no DAO or connection state. Insert, update and delete also pass an operation code to
 * setConnection. Failures are rolled back, logged under dbUser and rethrown as
 * PMSecurityException.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.backend.dao.DomainDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.local.DomainLocal;
import com.jaldefen.rpd.common.interfaces.remote.DomainRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;



@Stateless(name="rpd.DomainEJB")
@Interceptors(PMInterceptor.class)
@TransactionManagement(TransactionManagementType.CONTAINER)

public class DomainEJB extends EJB implements DomainLocal,DomainRemote {

	
	public DomainEJB() {
		super();
	}

    
    @AuthorizedBy(auths ={"MODIFY_DOMAIN"})
    public void delete(DomainBean domainBean,EnvironmentBean envBean,String cod_oper,String token,String realm) throws PMSecurityException {
        // A caller-supplied operation code is passed through unchanged. If it is null, the
        // inherited generateCod_Operation supplies one, so setConnection never receives a null
        // code here.
        if(cod_oper == null)
            cod_oper = generateCod_Operation();
        DomainDAO dao = new DomainDAO();
        // setConnection runs before the try, so an exception while connecting reaches the caller
        // directly, without rollBack, the log entry or the wrapping into code 0.
        dao.setConnection(true,this.dbUser,this.last_mod_usr,cod_oper);
        try {
              dao.deleteDomain(domainBean,envBean);
              // closeConnection is reached only when deleteDomain returns normally; on an
              // exception the catch blocks call rollBack instead.
              dao.closeConnection();
              } catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                // A PMSecurityException from the DAO is rethrown unchanged, so the caller sees the
                // DAO's own error code.
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                // Any other exception, such as a runtime error inside the DAO, is replaced by
                // PMSecurityException(0), and its details remain only in the log entry written
                // above.
                throw new PMSecurityException(0);
        }
        
    }
    
    @AuthorizedBy(auths ={"MODIFY_DOMAIN"})
    public DomainBean insert(DomainBean domainBean,EnvironmentBean envBean,String cod_operation,String token,String realm) throws PMSecurityException {
        // Same null rule as delete: a null cod_operation is replaced by a generated code before
        // the connection opens.
        if(cod_operation == null)
            cod_operation = generateCod_Operation();
        DomainDAO dao = new DomainDAO();
        dao.setConnection(true,this.dbUser,this.last_mod_usr,cod_operation);
        try {
              // The returned reference is insertDomain's result, which replaces the parameter and
              // need not be the instance the caller passed in.
              domainBean = dao.insertDomain(domainBean,envBean);
              dao.closeConnection();
              return domainBean;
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
    
    @AuthorizedBy(auths = {"FIND_DOMAIN"})
    public BeanList<DomainBean> find(DomainBean domainBean,EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException {
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	// The empty list is only a placeholder. On success the DAO result replaces it, and on
    	// failure the method throws, so this empty instance is never returned as is.
    	BeanList<DomainBean> bl = new BeanList<DomainBean>();
        try {
        		bl = dao.findDomain(domainBean,envBean,paging);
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
		// This return sits outside the try, so it is reached only after findDomain and
		// closeConnection have both succeeded.
		return bl;
        
    }
    
    @AuthorizedBy(auths ={"MODIFY_DOMAIN"})
    public void update(DomainBean domainBean,EnvironmentBean envBean,String cod_oper,String token,String realm) throws PMSecurityException {
        // Same null rule for cod_oper as in delete and insert.
        if(cod_oper == null)
            cod_oper = generateCod_Operation();
        DomainDAO dao = new DomainDAO();
        dao.setConnection(true,this.dbUser,this.last_mod_usr,cod_oper);
        try {
              dao.updateDomain(domainBean,envBean);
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
    
    @AuthorizedBy(auths = {"MODIFY_DOMAIN"})
    public void addProfile(BeanList<ProfileBean> blProfile,DomainBean domainBean,EnvironmentBean envBean,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	// Profile linking uses the three-argument setConnection, so no operation code is generated
    	// or passed, unlike insert, update and delete.
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	try {
    		dao.addProfile(blProfile,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
    }
    
    @AuthorizedBy(auths = {"MODIFY_DOMAIN"})
    public BeanList<ProfileBean> findProfile(ProfileBean profileBean,DomainBean domainBean,EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	// Of all the DomainEJB methods, only this one opens its connection with false instead of
    	// true.
    	dao.setConnection(false,this.dbUser,this.last_mod_usr);
    	// Starts as null rather than as an empty list; it is returned only after the DAO call and
    	// closeConnection have succeeded.
    	BeanList<ProfileBean> bl = null;
    	try {
    		bl = dao.findProfile(profileBean,domainBean,envBean,paging);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
		return bl;
    }
    
    @AuthorizedBy(auths = {"MODIFY_DOMAIN"})
    public void removeProfile(BeanList<ProfileBean> blProfile,DomainBean domainBean,EnvironmentBean envBean,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	try {
    		// blProfile is handed to the DAO as given; this method does no null or emptiness check
    		// on the list.
    		dao.removeProfile(blProfile,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
    }
    
    @AuthorizedBy(auths = {"MODIFY_DOMAIN"})
    public void addApplication(BeanList<ApplicationBean> blApplication,DomainBean domainBean,EnvironmentBean envBean,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	try {
    		// Application links follow the profile pattern: the list, domain and environment go to
    		// the DAO in a single call, with no operation code.
    		dao.addApplication(blApplication,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
    }
    
    @AuthorizedBy(auths = {"MODIFY_DOMAIN"})
    public void removeApplication(BeanList<ApplicationBean> blApplication,DomainBean domainBean,EnvironmentBean envBean,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	try {
    		dao.removeApplication(blApplication,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
    }
    
    @AuthorizedBy(auths = {"FIND_DOMAIN"})
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,DomainBean domainBean,EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException {
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
    	// Same placeholder pattern as find: the empty list is always replaced by the DAO result,
    	// or else the method throws.
    	BeanList<ApplicationBean> blApplication = new BeanList<ApplicationBean>();
    	try {
    			blApplication = dao.findApplication(applicationBean,domainBean,envBean,paging);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
        return blApplication;
    }
    
    @AuthorizedBy(auths = {"FIND_DOMAIN"})
    public BeanList<TaskBean> findTask(TaskBean taskBean,DomainBean domainBean,com.jaldefen.rpd.common.bean.EnvironmentBean envBean,Paging paging,String token,String realm) throws PMSecurityException{
    	DomainDAO dao = new DomainDAO();
    	dao.setConnection(true,this.dbUser,this.last_mod_usr);
        try {
        	// The result is returned inside the try, right after closeConnection, so no
        	// placeholder list is needed here.
        	BeanList<TaskBean> result = dao.findTask(taskBean,domainBean,envBean,paging); 
              dao.closeConnection();
              return result;
        }catch(PMSecurityException ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
        }catch(Exception ex) {
                dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
    }

	public void addRemediation(BeanList<RemediationBean> blRemediationBean,DomainBean domainBean,EnvironmentBean envBean,String cod_operation,String token,String realm) throws PMSecurityException {
		DomainDAO dao = new DomainDAO();
		dao.setConnection(true,this.dbUser,this.last_mod_usr);
		try {
			dao.addRemediation(blRemediationBean,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
            	  dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw ex;
            }catch(Exception ex) {
            	dao.rollBack();
                Log.getLog(this.dbUser).error(ex.toString(),ex);
                throw new PMSecurityException(0);
        }
		
	}

	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws PMSecurityException {
		DomainDAO dao = new DomainDAO();
		dao.setConnection(true,this.dbUser,this.last_mod_usr);
		// Placeholder as in find; on failure the method throws before the return below is reached.
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();
        try {
        		bl = dao.findRemediation(remediationBean,domainBean,envBean,paging);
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
		return bl;		
	}

	public void removeRemediation(BeanList<RemediationBean> blRemediationBean,DomainBean domainBean,EnvironmentBean envBean,String cod_operation,String token,String realm) throws PMSecurityException {
		DomainDAO dao = new DomainDAO();
		// As in addRemediation, cod_operation is not used when opening the connection.
		dao.setConnection(true,this.dbUser,this.last_mod_usr);
		try {
			dao.removeRemediation(blRemediationBean,domainBean,envBean);
              dao.closeConnection();
              }catch(PMSecurityException ex) {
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
