package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.backend.dao.EventInDAO;
import com.jaldefen.emanager.common.interfaces.IEventInDirect;
import com.jaldefen.emanager.common.interfaces.local.EventInLocal;
import com.jaldefen.emanager.common.interfaces.remote.EventInRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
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
 * EJB che si occupa della gestione degli eventi in ingresso.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.CONNECTORS })
@Stateless(name = "emanager.EventInEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class EventInEJB extends EventEJB implements EventInLocal, EventInRemote {
  
  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
  // This resolves to the same lookup name as the parent's field, but it is a separate private
  // instance used only by the methods of this class.
  private final IEventInDirect direct = (IEventInDirect) DirectFactory.getDirectInterface("emanager.EventInEJB");

  /**
   * Riceve in ingresso un {@link EventInBean}, restituisce una {@link BeanList} che contiene i risultati
   * della ricerca.
   * 
   * @param eventInBean che contiene l'evento che serve per settare i filtri di ricerca.
   * @param user utente
   * @param eventType
   * @param paging
   * @return BeanList<EventInBean> che contiene i risultati della ricerca.
   */
  public BeanList<EventInBean> find(EventInBean eventInBean, UserBean user, Integer eventType,
    Paging paging, String token, String realm) throws BackendException {

    // This stays null until the direct call returns. The exception path always throws, so a null
    // result can only come from the direct call itself.
    BeanList<EventInBean> bl = null;
    // costruisco il DAO
    EventDAO dao = new EventDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Searches pass null as the operation code. Only the write methods (delete, update,
    // deletebyCriteria) pass generateCod_Operation().
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    try {
    // viene richiamata la fuzione con i paramatri passati
    bl = direct.find(eventInBean, user, eventType, paging, dao);

    // The connection is closed before returning. Returning the list afterwards relies on the
    // direct call having fully built it while the connection was open.
    dao.closeConnection();
    } catch (Exception ex) {
      // The DAO is handed over still open, because closeConnection was skipped when the exception
      // was thrown.
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      // Callers cannot tell a failed search from other failures: every error surfaces as the same
      // BackendException(0).
      throw new BackendException(0);
    }
    // This overload uses the generic EventDAO, while the overload without a user uses EventInDAO.
    return bl;
  }

  /**
   * Riceve in ingresso un {@link EventInBean}, restituisce una {@link BeanList} che contiene i risultati
   * della ricerca.
   * 
   * @param eventInBean che contiene l'evento che serve per settare i filtri di ricerca.
   * @param eventType
   * @param paging
   * @return BeanList<EventInBean> che contiene i risultati della ricerca.
   */
  public BeanList<EventInBean> find(EventInBean eventInBean, Integer eventType, Paging paging, String token, String realm) throws BackendException {

    BeanList<EventInBean> bl = null;
    // costruisco il DAO
    EventInDAO dao = new EventInDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // This overload uses EventInDAO; the overload that takes a user uses the generic EventDAO.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    try {
    // viene richiamata la fuzione con i paramatri passati
    bl = direct.find(eventInBean, eventType, paging, dao);

    dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
    return bl;
  }

  /**
   * Elimina gli eventi in ingresso.
   * 
   * @param eventINBeanList lista di EventInBean da eliminare.
   */
  public void delete(BeanList<EventInBean> eventINBeanList, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventInDAO dao = new EventInDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Each call gets a fresh operation code from generateCod_Operation(), so every delete request
    // runs under its own code.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      direct.delete(eventINBeanList, dao);
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }

  /**
   * Aggiorna e salva l'oggetto passato
   * 
   * @param eventINBean
   * @return l'evento aggiornato
   */
  public EventInBean update(EventInBean eventINBean, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventInDAO dao = new EventInDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      // The caller receives the bean the direct call returns, not necessarily the instance it
      // passed in.
      eventINBean = direct.update(eventINBean, dao);
      dao.closeConnection();
      return eventINBean;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }

  /**
   * Elimina gli eventi che corrispondono al filtro.
   * 
   * @param filter
   * @return numero di righe eliminate
   */
  public int deletebyCriteria(EventInBean filter, UserBean user, Integer eventType, String token, String workingRealm) throws BackendException {
    // costruisco il DAO
    EventInDAO dao = new EventInDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // The row count is returned only after closeConnection succeeds. A failure during closing
    // discards the count and throws BackendException(0).
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      int rows = direct.deletebyCriteria(filter, user, eventType, dao);
      dao.closeConnection();
      return rows;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }
}
