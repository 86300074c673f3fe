package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.EntitlementDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IEntitlementDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Registered under this name so callers look up the entitlement service by it; renaming it breaks
 * that lookup.
 */
@Direct(name="rpd.EntitlementEJB")
public class EntitlementDirect extends ArcDirect implements IEntitlementDirect {

	/**
	 * Public constant kept with the class; no method here reads it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
											"5725-T18\n" +
											"(C)Copyright Northwind Systems 2014-2016.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n" +
											"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	
	 /**
	   * Cerca i domini legati alle entitlement di un certo profile dove sono permessi certi task specificati
	   * @param domainBean Domain
	   * @param entBean entitlement da cercare
	   * @param envBean environment
	   * @param paging paginazione
	   * @param connDao DAO
	   * @throws BackendException
	   * @return BeanList<DomainBean> Ritorna lista di DomainBean trovata dalla ricerca
	   */	
	@Override
	@SuppressWarnings("unused")
	public BeanList<DomainBean> findDomain(DomainBean domainBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		// Each call builds its own DAO on the caller's connection, so the query runs inside
		// whatever transaction connDao already holds.
		EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		// setDAO must come before any query, or the new DAO has no connection to run on.
		dao.setDAO(connDao);
		BeanList<DomainBean> blDomain=new BeanList<DomainBean>();
		try {
			// The empty list made above is replaced by the DAO result, so the caller gets whatever
			// the DAO returns.
			blDomain = dao.findDomain(domainBean,entBean, envBean,paging);
			return blDomain;
		} catch (Exception ex) {
		    // The cause is logged before being replaced: callers only see BackendException(0),
		    // with the original exception dropped.
		    ExceptionChecker.check(ex, null, connDao.getLogger());
		    // Code 0 is the generic failure code shared by every method in these classes.
		    throw new BackendException(0);
		}		
	}
	
    /**
     * Cerca i Task legati alle entitlement di un certo profile dove sono permessi certi task specificati
     * @param taskBean task da cercare
     * @param entBean entitlement
     * @param envBean environment
     * @param paging paginazione
     * @param connDao DAO
     * @throws BackendException
     * @return BeanList<TaskBean> Ritorna lista di TaskBean trovata dalla ricerca
     */

	@Override
	public BeanList<TaskBean> findTask(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean,Paging paging, DAO connDao) throws BackendException
    {
    	 // Same pattern as findDomain: a DAO per call, bound to the caller's connection.
    	 EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
    	 dao.setDAO(connDao);
         try {
        	 // Paging goes straight through to the DAO; no paging is applied in this method.
        	 BeanList<TaskBean> blTask = dao.findTask(taskBean, entBean, envBean,paging); 
             return blTask;
         }catch (Exception ex) {
             // Passing null instead of the DAO means ExceptionChecker gets no DAO for this
             // failure, unlike the environment and conflict methods.
             ExceptionChecker.check(ex, null, connDao.getLogger());
             throw new BackendException(0);
         }
    }
	
    /**
     * Cerca i Task legati alle entitlement di un certo profile dove sono permessi certi task specificati
     * @param taskBean task da cercare
     * @param entBean entitlement
     * @param envBean environment
     * @param paging paginazione
     * @param connDao DAO
     * @throws BackendException
     * @return BeanList<TaskBean> Ritorna lista di TaskBean trovata dalla ricerca
     */
	@Override
	public BeanList<TaskBean> findTaskDoveSiTrova(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean,Paging paging, DAO connDao) throws BackendException
    {
    	 // Same documentation as findTask, but it delegates to a different DAO query,
    	 // findTaskDoveSiTrova.
    	 EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
    	 dao.setDAO(connDao);
         try {
        	 // Only the DAO method differs from findTask; arguments and error handling are the
        	 // same.
        	 BeanList<TaskBean> blTask = dao.findTaskDoveSiTrova(taskBean, entBean, envBean,paging); 
             return blTask;
         }catch (Exception ex) {
             ExceptionChecker.check(ex, null, connDao.getLogger());
             throw new BackendException(0);
         }
    }
	
    /**
     * Cerca le entitlement filtrando per condizione di nome fornita dall'utente oppure per environment
     * @param entBean entitlement da cercare
     * @param envBean environment
     * @param paging paginazione
     * @param connDao DAO
     * @throws BackendException
     * @return BeanList<EntitlementBean> Ritorna lista di EntitlementBean trovata dalla ricerca
     */
	
    @Override
    public BeanList<EntitlementBean> find(EntitlementBean entBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException
    {
    	 // Filtering by name or environment depends on which fields entBean and envBean carry;
    	 // this method passes both through unchanged.
    	 EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
    	 dao.setDAO(connDao);
         try {
        	 BeanList<EntitlementBean> blEnt = dao.find(entBean, envBean,paging); 
             return blEnt;
         } 
         catch (Exception ex) {
             // Any failure, checked or not, reaches the caller as BackendException(0).
             ExceptionChecker.check(ex, null, connDao.getLogger());
             throw new BackendException(0);
         }
    }
    
    /**
     * Cerca le entitlement indipendentemente dall'environment
     * @param entBean entitlement da cercare
     * @param paging paginazione
     * @param connDao DAO
     * @throws BackendException
     * @return BeanList<EntitlementBean> Ritorna lista di EntitlementBean trovata dalla ricerca
     */
    @Override
    public BeanList<EntitlementBean> findAll(EntitlementBean entBean, Paging paging, DAO connDao) throws BackendException
    {    	
     // Takes no environment, so the DAO's findAll is not scoped to one environment.
     EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
     dao.setDAO(connDao);
        try {
      BeanList<EntitlementBean> blEnt = dao.findAll(entBean,paging); 
            return blEnt;
        } 
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

	/* trova le entitlement published prendendo il perimetro app/ou */
	@Override
	public BeanList<EntitlementBean> findPublished(EntitlementBean entBean, ApplicationBean appBean, OrgUnitBean ouBean, boolean hier, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {

		 // hier is passed through unchanged to the DAO, together with the application and org unit
		 // scope.
		 EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
		 dao.setDAO(connDao);
	     try {
	    	 // The result holds EntitlementBean values, even though the variable is named blTask.
	    	 BeanList<EntitlementBean> blTask = dao.findPublished(entBean, appBean, ouBean, hier, envBean, paging); 
	         return blTask;
	     }catch (Exception ex) {
	         ExceptionChecker.check(ex, null, connDao.getLogger());
	         throw new BackendException(0);
	     }
	}

	    
    /**
     * Aggiunge Task a un certa entitlement
     * @param blTask lista dei task da aggiungere
     * @param eBean entitlement a cui aggiungere i task
     * @param envBean environment
     * @param connDao DAO
     * @throws BackendException
     */
    @Override
    @AuthorizedBy(auths = {"RPD/MODIFY_TASK","EASYONBOARDING/MODIFY_ONBOARDING"})
    public void addTask(BeanList<TaskBean> blTask, EntitlementBean eBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
        // Writes go through the caller's connection, and no commit or rollback happens here, so
        // the caller decides when to commit.
        EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Permission is checked by @AuthorizedBy before this runs: either of the two listed
            // authorities allows the call.
            dao.addTask(blTask, eBean, envBean);
            // Logged only after the DAO returns without throwing.
            connDao.getLogger().info("STOP ");
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }
    /**
     * Rimuove Task a un certa entitlement
     * @param blTask lista dei task da rimuovere
     * @param eBean entitlement da cui rimuovere i task
     * @param envBean environment
     * @param connDao DAO
     * @throws BackendException
     */
    
    @Override
    @AuthorizedBy(auths = {"RPD/MODIFY_TASK","EASYONBOARDING/MODIFY_ONBOARDING"})
    public void removeTask(BeanList<TaskBean> blTask, EntitlementBean eBean, EnvironmentBean envBean, DAO connDao) throws BackendException
    {
    	// Same authorities as addTask; removal also runs on the caller's transaction with no
    	// rollback here.
    	EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());	
    	dao.setDAO(connDao);
        try {
                dao.removeTask(blTask, eBean, envBean);
                connDao.getLogger().info("STOP ");
        }
        catch(Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }
	
    /**
     * Rimuove tutti i Task di una certa entitlement
     */
    @AuthorizedBy(auths = {"RPD/MODIFY_TASK","EASYONBOARDING/MODIFY_ONBOARDING"})
    public void removeAllTasks(EntitlementBean eBean, EnvironmentBean envBean, DAO connDao) throws BackendException
    {
    	// Not declared in the interface, so no @Override; it shares the task-modifying
    	// authorities.
    	EntitlementDAO dao = new EntitlementDAO(connDao.getLogger());	
    	dao.setDAO(connDao);
        try {
                // Takes no task list: the DAO removes by entitlement and environment alone.
                dao.removeAllTasks(eBean, envBean);
                connDao.getLogger().info("STOP ");
        }
        catch(Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }
	
}
