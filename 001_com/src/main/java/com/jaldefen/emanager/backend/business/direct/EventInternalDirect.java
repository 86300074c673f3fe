/*
 * Handles find, update and delete of internal events by delegating each call to a new
 * EventInternalDAO bound to the caller's open connection. Each method works only on local
 * variables, and the caller decides when the connection is closed. Errors go through
 * ExceptionChecker.check and are rethrown as BackendException(0).
 */
package com.jaldefen.emanager.backend.business.direct;

import com.jaldefen.emanager.backend.dao.EventInternalDAO;
import com.jaldefen.emanager.common.interfaces.IEventInternalDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Implements business logic for EventInternal
 */
@Direct(name = "emanager.EventInternalEJB")
public class EventInternalDirect extends EventDirect implements IEventInternalDirect 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
									"5725-T18\n" +
									"(C)Copyright Sample Vendor 2014-2016.\n" +
									"US Government Users Restricted Rights - Use, duplication or\n"+
									"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;


	@Override
	public  BeanList<EventInternalBean> find( EventInternalBean eventInternalBean, java.lang.Integer eventType, Paging paging, DAO connDao)
	throws BackendException
	{
		EventInternalDAO dao=new EventInternalDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventInternalBean> result = dao.findEventInternal(eventInternalBean, eventType, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  void delete( BeanList<EventInternalBean> eventInternalBeanList, DAO connDao)
	throws BackendException
	{
		EventInternalDAO dao=new EventInternalDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// Deletion of the whole list is left to the DAO's deleteEventIn; this layer does not
			// check the list for null or empty before passing it on.
			dao.deleteEventIn(eventInternalBeanList);
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  EventInternalBean update( EventInternalBean eventINBean, DAO connDao)
	throws BackendException
	{


		EventInternalDAO dao=new EventInternalDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// Returns the bean produced by modify, not the eventINBean argument.
			EventInternalBean result = dao.modify(eventINBean);
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  int deletebyCriteria( EventInternalBean filter, DAO connDao)
	throws BackendException
	{

		EventInternalDAO dao=new EventInternalDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// Unlike the other event kinds, criteria deletion here takes only the filter, with no
			// user or event type, and returns the DAO's row count.
			int result = dao.deleteEventInByCriteria( filter );
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}

	}

}
