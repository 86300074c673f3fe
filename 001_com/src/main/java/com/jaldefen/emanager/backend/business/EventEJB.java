/*
 * Reprocesses a list of events by opening a DAO connection for dbUser, passing the list and the
 * DAO to the direct implementation looked up under "emanager.EventInEJB", and closing the
 * connection when that call returns. Any exception goes to ExceptionChecker with the DAO and is
 * replaced by a BackendException with code 0. The token and realm parameters are not read.
 */
package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.common.interfaces.IEventInDirect;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

/**
 * EJB che si occupa della gestione degli eventi.
 */
public class EventEJB extends PMEjb {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   /**
    * Subclasses declare their own private field named direct, which hides this one, so
    * rielaboraEventi always uses this lookup.
    */
   private final IEventInDirect direct = (IEventInDirect) DirectFactory.getDirectInterface("emanager.EventInEJB");
  
  /**
   * Metodo per il rielabora degli eventi contenuti nella lista.
   * @param eventList Lista di eventi da rielaborare.
   */
  public void rielaboraEventi(BeanList<AbstractBean> eventList, String token, String realm) throws BackendException {
    // costruisco il DAO
	EventDAO dao = new EventDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Opened before the try, so an exception here propagates without passing through
    // ExceptionChecker.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    
    try {
      direct.rielaboraEventi(eventList,dao);
      // Reached only when the direct call returns normally; on failure the still-open DAO is
      // handed to ExceptionChecker instead.
      dao.closeConnection();      
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }
}
