package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.rpd.backend.dao.GroupDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.IGroupDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Registered under the name of the group EJB, whose logic it holds.
 */
@Direct(name="rpd.GroupEJB")
public class GroupDirect extends ArcDirect implements IGroupDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
                                                                                    "5725-T18\n" +
                                                                                    "(C)Copyright Northwind Systems 2014-2016.\n" +
                                                                                    "US Government Users Restricted Rights - Use, duplication or\n" +
                                                                                    "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    	 /**
	   * Cerca i domini legati al gruppo di un certo profile dove sono permessi certi task specificati
	   * @param domainBean Domain
	   * @param groupBean gruppo da cercare
	   * @param envBean environment
	   * @param paging paginazione
	   * @param connDao DAO
	   * @throws BackendException
	   * @return BeanList<DomainBean> Ritorna lista di DomainBean trovata dalla ricerca
	   */	
    	 
	@Override
	public BeanList<DomainBean> findDomain(DomainBean domainBean, GroupBean groupBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		 // The DAO is built on the caller's connection; nothing is committed here.
		 GroupDAO dao = new GroupDAO(connDao.getLogger());
		 dao.setDAO(connDao);
		 BeanList<DomainBean> blDomain;
		 try {
			blDomain = dao.findDomain(domainBean, groupBean, envBean,paging);
			return blDomain;
		} catch (Exception ex) {
		    // The DAO is passed to ExceptionChecker so it can use it while handling the failure;
		    // the caller gets only code 0.
		    ExceptionChecker.check(ex, dao, connDao.getLogger());
		    throw new BackendException(0);
		}
	}
}
