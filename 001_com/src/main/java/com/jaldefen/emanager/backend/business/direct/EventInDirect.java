/*
 * Carries out find, update and delete requests for inbound events by building a fresh DAO per
 * call, attaching it to the connection the caller passes, and returning the DAO's result
 * unchanged. The caller owns that connection. EventTargetEJB shows the pattern for its own Direct:
 * it opens the connection with setConnection and closes it after the call returns, while these
 * methods never close it. Every failure is passed to ExceptionChecker.check and then surfaces as
 * BackendException(0).
 */
package com.jaldefen.emanager.backend.business.direct;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.backend.dao.EventInDAO;
import com.jaldefen.emanager.common.interfaces.IEventInDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Implements business logic for EventIN
 */
@Direct(name = "emanager.EventInEJB")
public class EventInDirect extends EventDirect implements IEventInDirect 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
									"5725-T18\n" +
									"(C)Copyright Sample Vendor 2014-2016.\n" +
									"US Government Users Restricted Rights - Use, duplication or\n"+
									"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;


	@Override
	public  BeanList<EventInBean> find( EventInBean eventINBean, java.lang.Integer eventType, Paging paging, DAO connDao)
	throws BackendException
	{
		// The logger is looked up by the database user of the passed connection, and setDAO makes
		// the new DAO work on that connection rather than opening its own.
		EventInDAO dao=new EventInDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventInBean> result = dao.findEventIn(eventINBean,eventType,paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  void delete( BeanList<EventInBean> eventINBeanList, DAO connDao)
	throws BackendException
	{
		EventInDAO dao=new EventInDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			dao.deleteEventIn(eventINBeanList);
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}



	@Override
	public  EventInBean update( EventInBean eventINBean, DAO connDao)
	throws BackendException
	{


		EventInDAO dao=new EventInDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// The bean that modify returns is handed back, so callers should keep this result
			// rather than the bean they passed in.
			EventInBean result = dao.modify(eventINBean);
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}

	}

	@Override
	public  BeanList<EventInBean> find( EventInBean eventInBean, UserBean user, java.lang.Integer eventType, Paging paging, DAO connDao)
	throws BackendException
	{
		// Unlike the other find, this overload goes through the generic EventDAO, whose
		// findEventIn also takes the user; the result is still a list of EventInBean.
		EventDAO dao=new EventDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventInBean> result = dao.findEventIn(eventInBean,user, eventType,paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public  int deletebyCriteria( EventInBean filter, UserBean user,java.lang.Integer eventType, DAO connDao)
	throws BackendException
	{

		EventInDAO dao=new EventInDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// The user and event type reach the DAO together with the filter, and the DAO's count
			// is returned without further checks.
			int result = dao.deleteEventInByCriteria( filter, user, eventType );
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}

	}


}
