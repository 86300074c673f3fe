/*
 * Supplies the shared base for the event Direct classes, which extend it and inherit
 * rielaboraEventi, so each of them can run that step on a connection the caller already holds.
 */
package com.jaldefen.emanager.backend.business.direct;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.common.interfaces.IEventDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

/**
 * Implements business logic for Event
 */
public class EventDirect extends AGCoreDirect implements IEventDirect 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
									"5725-T18\n" +
									"(C)Copyright Sample Vendor 2014-2016.\n" +
									"US Government Users Restricted Rights - Use, duplication or\n"+
									"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;

	/**
	 * Wraps EventDAO.rielaboraEventi on the caller's connection and never calls closeConnection
	 * itself. Any exception goes to ExceptionChecker.check with a null DAO, and if that call
	 * returns, a BackendException with code 0 is thrown in its place.
	 */
	public void rielaboraEventi(BeanList<AbstractBean> eventList, DAO connDao) throws BackendException {
		EventDAO dao=new EventDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.rielaboraEventi(eventList);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

}
