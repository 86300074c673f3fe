/*
 * Runs find, update and delete operations for outbound events over a connection supplied by the
 * caller, creating a fresh DAO per call and binding it with setDAO. Deletion comes in pairs, a
 * plain form and a WithoutErcStatus form, for both a bean list and a filter, and each maps to the
 * DAO method of the same name. Find also comes in two forms; the one taking a user goes through
 * EventDAO. Each method turns any exception into BackendException(0) after ExceptionChecker.check
 * sees it.
 */
package com.jaldefen.emanager.backend.business.direct;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.backend.dao.EventOutDAO;
import com.jaldefen.emanager.common.interfaces.IEventOutDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Implements business logic for EventOUT
 */
@Direct(name = "emanager.EventOutEJB")
public class EventOutDirect extends EventDirect implements IEventOutDirect 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
									"5725-T18\n" +
									"(C)Copyright Sample Vendor 2014-2016.\n" +
									"US Government Users Restricted Rights - Use, duplication or\n"+
									"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;

	@Override
	public  BeanList<EventOutBean> find( EventOutBean eventOutBean, Paging paging, DAO connDao)
	throws BackendException
	{
		// Unlike the inbound and target finders, this one takes no event type; only the filter
		// bean and paging reach findEventOut.
		EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventOutBean> result = dao.findEventOut(eventOutBean,paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}
	@Override
	public  void delete( BeanList<EventOutBean> eventOutBL, DAO connDao)
	throws BackendException
	{

		EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// Uses the plain delete; deleteEventOutWithoutErcStatus below is the separate path,
			// and the two methods differ only in the DAO method they call.
			dao.deleteEventOut(eventOutBL);
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteEventOutWithoutErcStatus( BeanList<EventOutBean> eventOutBL, DAO connDao)
	throws BackendException {

	    EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
	    dao.setDAO(connDao);
	    try
	    {
	        dao.deleteEventOutWithoutErcStatus(eventOutBL);
	    }
	    catch(Exception ex)
	    {
	        ExceptionChecker.check(ex, null, connDao.getLogger());
	        throw new BackendException(0);
	    }
	}

	@Override
	public  EventOutBean update( EventOutBean eventOutBean, DAO connDao)
	throws BackendException
	{


		EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			EventOutBean result = dao.modify(eventOutBean);
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * The parameter is named EventOutBean, like its class. Java still reads the name in
	 * BeanList<EventOutBean> as the type, but inside the body a simple name resolves to the
	 * parameter, so a static member of the class could not be reached that way here.
	 */
	@Override
	public   BeanList<EventOutBean> find( EventOutBean EventOutBean, UserBean user, Paging paging, DAO connDao)
	throws BackendException
	{
		EventDAO dao=new EventDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventOutBean> result = dao.findEventOut(EventOutBean,user,paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  int deletebyCriteria( EventOutBean filter, UserBean user, DAO connDao)
	throws BackendException
	{
		EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// The user goes to the DAO along with the filter, and the row count from
			// deleteEventOutByCriteria is returned as is.
			int result = dao.deleteEventOutByCriteria( filter, user );
			return 	result;
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	@Override
	public  int deleteEventOutByCriteriaWithoutErcStatus( EventOutBean filter, UserBean user, DAO connDao)
	throws BackendException
	{
		EventOutDAO dao=new EventOutDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			int result = dao.deleteEventOutByCriteriaWithoutErcStatus( filter, user );
			return 	result;
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
