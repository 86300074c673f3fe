package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.risk.ProfileGroupTreeDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IProfileGroupDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="rpd.ProfileGroupEJB")
public class ProfileGroupDirect extends ArcDirect implements IProfileGroupDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
											"5725-T18\n" +
											"(C)Copyright Northwind Systems 2014-2016.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n" +
											"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/**
	  * Permette la ricerca dei nodi sotto il proileGroup passato indicando il tipo
	  *
	  * @param profileGroupBean Java Bean con il nodo di partenza e il tipo dei child da visualizzare
	  *
	  * @return L'insieme dei dati trovati.
	  * @throws BackendException
	  */

	@Override
	public BeanList<AbstractBean> findChild(ProfileGroupBean profileGroupBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
	        // A DAO per call, bound to the caller's connection; no commit here.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        BeanList<AbstractBean> bl = null;
	        try {
	            bl = dao.findChild(profileGroupBean, envBean, paging);
	        } catch (Exception ex) {
	            ExceptionChecker.check(ex, dao, connDao.getLogger());
	            throw new BackendException(0);
	        }
	        // Reached only on success, since the catch always throws, so the null start value is
	        // never returned from here.
	        return bl;
	}

	/**
	  * Permette la ricerca dei nodi sotto il proileGroup passato indicando il tipo
	  *
	  * @param profileGroupBean Java Bean con il nodo di partenza e il tipo dei child da visualizzare
	  *
	  * @return L'insieme dei dati trovati.
	  * @throws BackendException
	  */

	@Override
	public BeanList<ProfileGroupBean> find(ProfileGroupBean profileGroupBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
	        // Same flow as findChild, but typed to ProfileGroupBean results.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        BeanList<ProfileGroupBean> bl = null;
	        try {
	            bl = dao.find(profileGroupBean, envBean, paging);
	        } catch (Exception ex) {
	            ExceptionChecker.check(ex, dao, connDao.getLogger());
	            throw new BackendException(0);
	        }
	        return bl;
	}

	/**
	  * Permette la ricerca dei nodi compatibili con la lambdaExpression passata
	  *
	  * @param profileGroupBean Java Bean con il nodo di partenza e il tipo dei child da visualizzare
	  *
	  * @return L'insieme dei dati trovati.
	  * @throws BackendException
	  */

	@Override
	public BeanList<ProfileGroupBean> findProfileGroup4Analisys(ProfileGroupBean profileGroupBean, Paging paging, DAO connDao) throws BackendException {
	        // The interface method name ends in 4Analisys, and the DAO method it calls ends in
	        // ForAnalisys.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        BeanList<ProfileGroupBean> bl = null;
	        try {
	            bl = dao.findProfileGroupForAnalisys(profileGroupBean, paging);
	        } catch (Exception ex) {
	            ExceptionChecker.check(ex, dao, connDao.getLogger());
	            throw new BackendException(0);
	        }
	        return bl;
	}

	/**
     * Crea un ProfileGroup
     * @param profileGroupBean ProfileGroup da creare
     * @param connDao DAO
     * @throws BackendException
     * @return ProfileGroupBean Ritorna bean del profileGroup creato, null se il bean passato è null
     */
    @Override
    public ProfileGroupBean createEntity(ProfileGroupBean profileGroupBean, DAO connDao) throws BackendException {
		// A null bean returns null without touching the database, as the documentation states.
		if(profileGroupBean==null) {
            return null;
        }
        ProfileGroupBean ret = null;
        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            ret = dao.createEntity(profileGroupBean);
        } catch (Exception ex) {
             ExceptionChecker.check(ex, dao, connDao.getLogger());
             throw new BackendException(0);
        }
        return ret;
    }

	/**
	  * Permette di aggiungere uno o più profiles a un gruppo
	  *
	  * @param parent Bean contentente il riferimento al gruppo in cui inserire il nodo
	  * @param profileList lista di entitlement da aggiungere
	  * @throws BackendException
	  */

	@Override
	public void addProfile(ProfileGroupBean parent, BeanList<EntitlementBean> profileList, long condition, DAO connDao) throws BackendException {
	        // A null parent or a null or empty list does nothing at all: no DAO is built and no
	        // error is raised.
	        if(parent!=null && profileList!=null && !profileList.isEmpty()) {
	      ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
				dao.setDAO(connDao);
	        	try {
	                	dao.addProfile(parent, profileList, condition);
	            	} catch (Exception ex) {
	                	ExceptionChecker.check(ex, dao, connDao.getLogger());
	                	throw new BackendException(0);
	            	}
	        }
	}

	/**
	  * Crea un profileGroup per il task passato
	  *
	  * @param taskBean task
	  * @param envBean environment
	  * @param condition condizione
	  * @param value valore del nome da assegnare al nuovo profileGroup
	  * @param connDao DAO
	  * @throws BackendException
	  */

	 @Override
	 public void createProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String value, DAO connDao) throws BackendException {
	        // Any group the DAO returns is dropped; use createAndReturnProfileGroup when the
	        // created group is needed.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        try {
	             dao.createProfileGroup(taskBean, envBean, condition, value);
	         } catch (Exception ex) {
	             ExceptionChecker.check(ex, dao, connDao.getLogger());
	             throw new BackendException(0);
	         }
	 }
	 /**
		  * Crea un profileGroup per il task passato
		  *
		  * @param taskBean task
		  * @param envBean environment
		  * @param condition condizione
		  * @param value valore del nome da assegnare al nuovo profileGroup
		  * @param connDao DAO
		  * @throws BackendException
		  * @return profileGroup appena creato
		  */
	 @Override
	 public ProfileGroupBean createAndReturnProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String value, DAO connDao) throws BackendException {
	        // Same DAO call as createProfileGroup, but its result is returned.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        ProfileGroupBean prg=null;
	        try {
	             prg=dao.createProfileGroup(taskBean, envBean, condition, value);
	         } catch (Exception ex) {
	             ExceptionChecker.check(ex, dao, connDao.getLogger());
	             throw new BackendException(0);
	         }
	        return prg;
	}


	/**
	 * Rimuove il gruppo passato
     *
	 * @param bean Bean contentente il riferimento al gruppo da rimuovere
     * @param connDao DAO
     *
     * @throws BackendException
	 */

	@Override
	public void removeGroup(ProfileGroupBean bean, DAO connDao) throws BackendException {
	        // The bean goes to the DAO without a null check here.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        try {                                 
	             dao.removeGroup(bean);
	        } catch (Exception ex) {
	             ExceptionChecker.check(ex, dao, connDao.getLogger());
	             throw new BackendException(0);
	        }
	} 

	/**
	 * Rimuove i Profili dai task
     *
	 * @param blProfile entitlement
	 *  @param taskBean task
	 *  @param envBean environment
	 *  @param entAsso flag passato al DAO
     * @param connDao DAO
     *
     * @throws BackendException
	 */

	@Override
	public void removeProfile( BeanList<EntitlementBean> blProfile, TaskBean taskBean,  EnvironmentBean envBean, boolean entAsso,DAO connDao) throws BackendException {
		
		// Uses TaskDAO, not the tree DAO, because profiles are removed from a task. entAsso is
		// passed through unchanged.
		TaskDAO dao = new TaskDAO(connDao.getLogger());
    	dao.setDAO(connDao);
        
        try {                                 
             dao.removeProfile(blProfile, taskBean, envBean,entAsso);
        } catch (Exception ex) {
             ExceptionChecker.check(ex, dao, connDao.getLogger());
             throw new BackendException(0);
        }
	
	}

	/**
	  * modifica la condizione associata al gruppo
	  *
	  * @param pgb bean del profileGroup su cui si vuole modificare la condizione associata
	  * 
	  * @throws BackendException
	  */

	 @Override
	 public void modifyCondition(ProfileGroupBean pgb, DAO connDao) throws BackendException {
	        // Only the condition held in pgb is written, through the DAO's modifyCondition.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        try {                                 
	            dao.modifyCondition(pgb);
	        } catch (Exception ex) {
	            ExceptionChecker.check(ex, dao, connDao.getLogger());
	            throw new BackendException(0);
	        }
	}

	 /**
	  * aggiorna il nome di un gruppo
	  *
	  * @param pgb bean del profileGroup su cui si vuole modificare il nome
	  * 
	  * @throws BackendException
	  */

	 @Override
	 public void updateNameGroup(ProfileGroupBean pgb, DAO connDao) throws BackendException {
	        // Only the name is updated, from pgb, through the DAO's updateNameGroup.
	        ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(connDao.getLogger());
			dao.setDAO(connDao);
	        try {                                 
	            dao.updateNameGroup(pgb);
	        } catch (Exception ex) {
	            ExceptionChecker.check(ex, dao, connDao.getLogger());
	            throw new BackendException(0);
	        }
	}
}
