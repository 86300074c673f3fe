/*
 * Serves event-target requests from EventTargetEJB, whose constructor passes the same string given
 * in this class's @Direct annotation to DirectFactory.getDirectInterface. For each call the EJB
 * opens a connection, passes its DAO here, and closes it after success. This class builds an
 * EventTargetDAO on that connection and delegates find, update, delete or criteria deletion to it.
 * Failures are checked and rethrown as BackendException(0), which the EJB catches and rethrows in
 * turn.
 */
package com.jaldefen.emanager.backend.business.direct;

import com.jaldefen.emanager.backend.dao.EventTargetDAO;
import com.jaldefen.emanager.common.interfaces.IEventTargetDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Implements business logic for EventTarget
 */
@Direct(name = "emanager.EventTargetEJB")
public class EventTargetDirect extends EventDirect implements IEventTargetDirect 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
	"5725-T18\n" +
	"(C)Copyright Sample Vendor 2014-2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;

	@Override
	public  BeanList<EventTargetBean> find( EventTargetBean eventTargetBean, java.lang.Integer eventType, Paging paging, DAO connDao)
	throws BackendException
	{
		// A new DAO per call shares the EJB's connection through setDAO, so the work done here
		// runs on the connection the EJB later closes.
		EventTargetDAO dao=new EventTargetDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		try {

			BeanList<EventTargetBean> result = dao.findEventTarget(eventTargetBean,eventType,paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}
	}
	@Override
	public  void delete( BeanList<EventTargetBean> eventTargetBeanList, DAO connDao)
	throws BackendException
	{


		EventTargetDAO dao=new EventTargetDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			dao.deleteEventTarget(eventTargetBeanList);
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}

	}
	@Override
	public  EventTargetBean update( EventTargetBean eventTargetBean, DAO connDao)
	throws BackendException
	{

		EventTargetDAO dao=new EventTargetDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// EventTargetEJB.update replaces its own bean with this result.
			EventTargetBean result = dao.modify(eventTargetBean);
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}


	}
	@Override
	public  int deletebyCriteria( com.jaldefen.profilemanager.common.bean.event.EventTargetBean filter,java.lang.Integer eventType, DAO connDao)
	throws BackendException
	{

		EventTargetDAO dao=new EventTargetDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try
		{
			// eventType is passed to the DAO along with the filter, and the DAO's row count
			// becomes the value EventTargetEJB.deletebyCriteria returns.
			int result = dao.deleteEventTargetByCriteria( filter, eventType );
			return 	result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, null,connDao.getLogger());
			throw new BackendException(0);
		}



	}
}
