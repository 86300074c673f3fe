package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.EnvironmentDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IEnvironmentDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered under this name so callers look up the environment service by it.
 */
@Direct(name="rpd.EnvironmentEJB")
public class EnvironmentDirect extends ArcDirect implements IEnvironmentDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
											"5725-T18\n" +
											"(C)Copyright Northwind Systems 2014-2016.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n" +
											"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    

    /**
     * Cancella un environment
     * @param environmentBean JavaBean environment da cancellare
     * @param connDao DAO
     * @throws BackendException
     */
    @Override
    @AuthorizedBy(auths = {"RPD/MODIFY_ENVIRONMENT"})
    public void delete(EnvironmentBean environmentBean, DAO connDao) throws BackendException{
        // A null bean is rejected with code 310 before any DAO is built, so a missing argument is
        // told apart from the generic code 0.
        if(environmentBean==null)
            throw new BackendException(310);
        EnvironmentDAO dao = new EnvironmentDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.deleteAB(environmentBean);
        } catch(Exception ex) {
            // Here the DAO is handed to ExceptionChecker, unlike the entitlement methods, which
            // pass null.
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }

    }

    /**
     * Ricerca l'insieme degli environment a partire da un filtro
     * @param environmentBean JavaBean di tipo environment contenente il filtro
     * @param paging JavaBean di tipo paging per la paginazione dei risultati
     * @param connDao DAO
     * @throws BackendException
     * @return BeanList Istanza di BeanList contenente la lista di environment ottenuta dalla ricerca
     */
	@Override
	@AuthorizedBy(auths = { })
    public BeanList<?> find(EnvironmentBean environmentBean, Paging paging, DAO connDao) throws BackendException{
        // The empty auths list on this method means it requires no specific authority.
        EnvironmentDAO dao = new EnvironmentDAO(connDao.getLogger());
        dao.setDAO(connDao);
        // A null filter becomes an empty bean, so a null argument searches with no filter instead
        // of failing.
        if(environmentBean==null) environmentBean = new EnvironmentBean();
        // ordinamento di default per id
        if(environmentBean.getOrderByClause().isEmpty()) {
			// A new map is set rather than the existing one edited, so the caller's empty map is
			// left untouched.
			Map<String,Integer> m = new HashMap<String, Integer>();
			m.put("id", 0);
			environmentBean.setOrderByClause(m);
		}
        try {
            BeanList<?> bl = dao.findAB(environmentBean, paging);
            return bl;
        } catch(Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Inserisce l'environment passato in una partizione
     * @param environmentBean JavaBean environment da inserire
     * @param environmentToCopyBean JavaBean environment da copiare
     * @param copyTask codice del criterio di copia task
     * @param copyDomain codice del criterio di copia domain
     * @param domainBeanList BeanList di domini da inserire
     * @param connDao DAO
     * @throws BackendException
     * @return istanza di EnvironmentBean con le informazioni sull'environment inserito valorizzate
     */
    @Override
    @AuthorizedBy(auths = {"RPD/MODIFY_ENVIRONMENT"})
	public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean environmentToCopyBean, int copyTask, int copyDomain, BeanList<DomainBean> domainBeanList, DAO connDao) throws BackendException {
		// Unlike the other writes, insert rolls back itself on failure, since creating and copying
		// tasks and domains can leave partial rows.
		EnvironmentDAO dao = new EnvironmentDAO(connDao.getLogger());
        dao.setDAO(connDao);
            try {
				environmentBean = dao.insertEnvironment(environmentBean, environmentToCopyBean, copyTask, copyDomain, domainBeanList);
				connDao.getLogger().info("STOP ");
				return environmentBean;
			} catch (BackendException ex) {
				connDao.getLogger().error(ex.toString(),ex);
				// The true argument is passed unchanged to the DAO's rollback.
				dao.rollback(true);
				throw ex;
			} catch (Exception ex) {
					connDao.getLogger().error(ex.toString(),ex);
					dao.rollback(true);
                    throw new BackendException(0);
            }
        
    }

    @AuthorizedBy(auths = {"RPD/MODIFY_ENVIRONMENT"})
	public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean environmentToCopyBean, int copyTask, BeanList<TaskBean> taskBeanList, int copyDomain, BeanList<DomainBean> domainBeanList, boolean copyEnv, DAO connDao) throws BackendException {
		// taskBeanList and copyEnv are ignored, as in EnvironmentEJB; delegates to the overload without them
		return insert(environmentBean, environmentToCopyBean, copyTask, copyDomain, domainBeanList, connDao);
	}
    
   /**
     * Aggiorna le informazioni sull'environment
    * @param environmentBean JavaBean con le informazioni da modificare
    * @param connDao DAO
    * @throws BackendException
    */
    @Override
    @AuthorizedBy(auths={"RPD/MODIFY_ENVIRONMENT"})
    public void update(EnvironmentBean environmentBean, DAO connDao) throws BackendException {
        // A null bean gets code 310, the same as delete.
        if(environmentBean==null)
            throw new BackendException(310);
        EnvironmentDAO dao = new EnvironmentDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
			// The refresh below runs only if the update did not throw, since the catch always
			// throws.
			dao.updateEnvironment(environmentBean);
        } catch(Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
        //refresh della memoria interna dell'authorization
        RealmSetting.refreshRPDEnv(connDao.getCntSQL().dbUser);
    }
    
    
}
