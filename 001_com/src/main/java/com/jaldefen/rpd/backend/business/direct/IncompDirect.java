package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.IIncompDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Registered under this name; all three searches need the RPD/FIND_ANALYSIS authority.
 */
@Direct(name="rpd.IncompEJB")
public class IncompDirect extends ArcDirect implements IIncompDirect {

	
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
	   										"5725-T18\n" +
	   										"(C)Copyright Northwind Systems 2014-2016.\n" +
	   										"US Government Users Restricted Rights - Use, duplication or\n" +
	   										"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	
   	 /**
 	   * trova Gli user che possiedono una entitlement 
 	   * @param userBean utente da cercare
 	   * @param orgUnitBean org unit
 	   * @param envBean environment
 	   * @param hier ricerca gerarchica
 	   * @param paging paginazione
 	   * @param code_scope scope
 	   * @param connDao DAO
 	   * @throws BackendException
 	   * @return BeanList<UserBean> Ritorna lista di UserBean trovata dalla ricerca
 	   */	
 	@Override
 	@AuthorizedBy(auths = "RPD/FIND_ANALYSIS")
 	public BeanList<UserBean> findUser(UserBean userBean,OrgUnitBean orgUnitBean, EnvironmentBean envBean,boolean hier, Paging paging, String code_scope, DAO connDao) throws BackendException {
 		// The queries for conflict analysis are served by ConflictDAO, not by the entitlement or
 		// group DAOs.
 		ConflictDAO dao = new ConflictDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
			// The argument order differs from this method's signature: code_scope comes before
			// paging in the DAO call.
			BeanList<UserBean> bL = dao.findUser(userBean,orgUnitBean, envBean,hier,code_scope, paging);                                                
			return bL;
        } catch(Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}
 	
 	/**
	   * Cerca le entitlement filtrando per condizione di nome fornita dall'utente
	   * @param entBean entitlement da cercare
	   * @param envBean environment
	   * @param paging paginazione
	   * @param connDao DAO
	   * @throws BackendException
	   * @return BeanList<EntitlementBean> Ritorna lista di EntitlementBean trovata dalla ricerca
	   */  	 
	@Override
	@AuthorizedBy(auths = "RPD/FIND_ANALYSIS")
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, EnvironmentBean envBean,Paging paging, DAO connDao) throws BackendException{
		// Read only; it shares the analysis authority with findUser and findGroup.
		ConflictDAO dao = new ConflictDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
        	BeanList<EntitlementBean> bL = dao.findEntitlement(entBean, envBean,paging);
			return bL;
		} catch(Exception ex) {
				ExceptionChecker.check(ex, dao, connDao.getLogger());
				throw new BackendException(0);
		}
	}      
	
	/**
	   * Cerca i gruppi che possiedono una entitlement
	   * @param groupBean gruppi da cercare
	   * @param hierarchyBean gerarchia
	   * @param envBean environment
	   * @param paging paginazione
	   * @param connDao DAO
	   * @throws BackendException
	   * @return BeanList<GroupBean> Ritorna lista di GroupBean trovata dalla ricerca
	   */ 
	
    @Override
    @AuthorizedBy(auths = "RPD/FIND_ANALYSIS")
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EnvironmentBean envBean,Paging paging, DAO connDao) throws BackendException{
		// The hierarchy bean is passed through to scope the group search.
		ConflictDAO dao = new ConflictDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
        	BeanList<GroupBean> bL = dao.findGroup(groupBean, hierarchyBean, envBean, paging);
        	return bL;
		} catch(Exception ex) {
				ExceptionChecker.check(ex, dao, connDao.getLogger());
				throw new BackendException(0);
		}
		
	}

    
}
