package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventTargetDAO;
import com.jaldefen.emanager.common.interfaces.IEventTargetDirect;
import com.jaldefen.emanager.common.interfaces.local.EventTargetLocal;
import com.jaldefen.emanager.common.interfaces.remote.EventTargetRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Implementation EJB for EventTarget entity
 */
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE,IdeasApplications.JOB,IdeasApplications.ACCESSCERTIFIER,IdeasApplications.ACCESSRISKCONTROLS4SAP,IdeasApplications.CONNECTORS,IdeasApplications.ACCOUNTMATCHING})
@Stateless(name = "emanager.EventTargetEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
@Interceptors(value = { Interceptor.class,
		AuthInterceptor.class })
public class EventTargetEJB extends EventEJB implements EventTargetLocal, EventTargetRemote {


	public final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
									"5725-T18\n" +
									"(C)Copyright Sample Vendor 2014-2016.\n" +
									"US Government Users Restricted Rights - Use, duplication or\n"+
									"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n" ;


	// Resolved once per bean instance in the constructor and never reassigned; every business
	// method delegates to it.
	private final IEventTargetDirect direct;

	/**
	 * Default constructor.
	 */
	public EventTargetEJB() {
		super();
		// The lookup key matches the name in @Stateless and the @Direct name on EventTargetDirect,
		// so renaming one without the others breaks the lookup.
		direct = (IEventTargetDirect) DirectFactory.getDirectInterface("emanager.EventTargetEJB");
	}


	/**
	 * Implementation of method find
	 * @param eventTargetBean browser criteria 
	 * @param eventType the type of event searched 
	 * @param paging browser paging 
	 * @param token the token
	 * @param realm the realm
	 * @return the BeanList.
	 * @throws BackendException if an error occurs.
	 */
	@Override
	@AuthorizedBy(auths={"*"})
	public BeanList<EventTargetBean> find( EventTargetBean eventTargetBean, java.lang.Integer eventType, Paging paging, String token, String realm)  throws BackendException {
		// Each call builds its own DAO and connection; nothing is shared between calls on this
		// stateless bean.
		EventTargetDAO dao =new EventTargetDAO(Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
		// A read passes null instead of an operation code, unlike the write methods below.
		dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
		BeanList<EventTargetBean> bl=null;
		try
		{
			// The connection is closed only after a normal return; on failure, closing or rolling
			// back is left to ExceptionChecker.check with this DAO.
			bl=direct.find( eventTargetBean,eventType,paging,dao);
			dao.closeConnection();
		}
		catch(Exception ex)
		{
			// The DAO is passed here, unlike in the direct classes, because this layer opened the
			// connection and owns its cleanup.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
			// The original exception is not chained, so callers only see a BackendException with
			// code 0.
			throw new BackendException(0);
		}

		// Stays null only if the lookup itself returned null, since every failure path throws.
		return bl;
	}


	/**
	 * Implementation of method delete
	 * @param eventTargetBeanList entity list to delete
	 * @param token the token
	 * @param realm the realm
	 * @throws BackendException if an error occurs.
	 */
	@Override
	public void delete( BeanList<EventTargetBean> eventTargetBeanList, String token,String realm)   throws BackendException {
		// generate DAO
		EventTargetDAO dao = new EventTargetDAO(Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
		// Writes take a fresh operation code from generateCod_Operation, so each call is tagged as
		// its own operation.
		dao.setConnection(true,dbUser,getReadToken().getLastModUser(),generateCod_Operation(), getApplication());
		try
		{
			// The whole list is passed in one call on one connection; how an empty list is handled
			// is up to the direct layer.
			direct.delete( eventTargetBeanList,dao);
			dao.closeConnection();
		}
		catch(Exception ex)
		{	
			// Same cleanup contract as find: ExceptionChecker receives the DAO that owns the open
			// connection.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
			throw new BackendException(0);
		}

	}


	/**
	 * Implementation of method update
	 * @param eventTargetBean entity to be updated 
	 * @param token the token
	 * @param realm the realm
	 * @return the updated entity
	 * @throws BackendException if an error occurs.
	 */
	@Override
	public  EventTargetBean update( EventTargetBean eventTargetBean, String token,String realm)  throws BackendException {
		// generate DAO
		EventTargetDAO dao=new EventTargetDAO(Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
		// The bean is managed by its own transactions, so the flags given here decide how this
		// write is committed.
		dao.setConnection(true,dbUser,getReadToken().getLastModUser(),generateCod_Operation(), getApplication());
		try
		{
			// The parameter is replaced by the returned bean, so the caller gets whatever the
			// direct layer returns, not the object it passed in.
			eventTargetBean = direct.update( eventTargetBean,dao);
			dao.closeConnection();
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
			throw new BackendException(0);
		}

		return eventTargetBean;

	}


	/**
	 * Implementation of method deleteByCriteria
	 * @param filter browser criteria
	 * @param eventType the type of event searched 
	 * @param token the token
	 * @param workingRealm the realm
	 * @return the number of deleted rows.
	 * @throws BackendException if an error occurs.
	 */
	@Override
	public  int deletebyCriteria( com.jaldefen.profilemanager.common.bean.event.EventTargetBean filter,java.lang.Integer eventType , String token, String workingRealm)  throws BackendException {
		// generate DAO
		EventTargetDAO dao=new EventTargetDAO(Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
		// Gets an operation code like the other writes, so a bulk delete counts as a single
		// operation.
		dao.setConnection(true,dbUser,getReadToken().getLastModUser(),generateCod_Operation(), getApplication());
		int rows;
		try
		{
			// The row count comes back unchanged from the DAO; zero means nothing matched the
			// filter.
			rows = direct.deletebyCriteria( filter,eventType,dao);
			dao.closeConnection();
		}
		catch(Exception ex)
		{
			// On failure the count is never returned and the caller gets BackendException(0).
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSGOVERNANCECORE));
			throw new BackendException(0);
		}
		return rows;

	}

}
