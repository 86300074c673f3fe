/*
 * Offers search, delete, update and criteria-based delete of internal events as a stateless bean
 * with bean-managed transactions, limited to the listed applications through the interceptors.
 * Each method builds an EventInternalDAO with the logger for dbUser, opens the connection inside
 * the try, delegates to the IEventInternalDirect looked up under "emanager.EventInternalEJB", then
 * closes the connection and returns the result. Any exception, including one from opening the
 * connection, goes to ExceptionChecker with the DAO and becomes a BackendException with code 0.
 * Connections here take getClientInfo() where the parent passes dbUser.
 */
package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventInternalDAO;
import com.jaldefen.emanager.common.interfaces.IEventInternalDirect;
import com.jaldefen.emanager.common.interfaces.local.EventInternalLocal;
import com.jaldefen.emanager.common.interfaces.remote.EventInternalRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB che si occupa della gestione degli eventi interni.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
@Stateless(name = "emanager.EventInternalEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
public class EventInternalEJB extends EventEJB implements EventInternalLocal, EventInternalRemote {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  // Hides the parent's direct field, so the methods here use this lookup while the inherited
  // rielaboraEventi keeps the parent's.
  private final IEventInternalDirect direct = (IEventInternalDirect) DirectFactory.getDirectInterface("emanager.EventInternalEJB");
  
  // Only find carries an AuthorizedBy annotation; the other methods have just the class-level
  // annotations.
  @AuthorizedBy(auths = "*")
  public BeanList<EventInternalBean> find(EventInternalBean eventInternalBean, Integer eventType, Paging paging,String token, String realm) throws BackendException {
    // The returned list is whatever direct.find returns, since any failure leaves by the throw
    // instead.
    BeanList<EventInternalBean> bl = null;
    // costruisco il DAO
    EventInternalDAO dao = new EventInternalDAO(getLogger(dbUser));
    try {
      // Find passes false and a null operation code, while every write method below passes true
      // and a fresh code from generateCod_Operation().
      dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
      // viene richiamata la fuzione con i paramatri passati
      bl = direct.find(eventInternalBean, eventType, paging, dao);
      // Closed only after a successful call; on failure the open DAO goes to ExceptionChecker.
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      // The original exception is not chained, so callers see only code 0.
      throw new BackendException(0);
    }
    return bl;
  }

  /**
   * Elimina gli eventi interni.
   *
   * @param eventInternalBeanList lista di EventInternalBean da eliminare.
   */
  public void delete(BeanList<EventInternalBean> eventInternalBeanList, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventInternalDAO dao = new EventInternalDAO(getLogger(dbUser));
    try {
      // Each delete gets its own operation code, generated per call.
      dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
      direct.delete(eventInternalBeanList, dao);
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Aggiorna e salva l'oggetto passato
   *
   * @param eventInternalBean
   * @return l'evento aggiornato
   */
  public EventInternalBean update(EventInternalBean eventInternalBean, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventInternalDAO dao = new EventInternalDAO(getLogger(dbUser));
    try {
      dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
      // The bean returned by direct is handed back, not the argument that was passed in.
      EventInternalBean eiB = direct.update(eventInternalBean, dao);
      dao.closeConnection();
      return eiB;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }
  
  /**
   * Elimina gli eventi interni che corrispondono al filtro.
   * 
   * @param filter
   * @return numero di righe eliminate
   */
  public int deletebyCriteria(EventInternalBean filter, String token, String workingRealm) throws BackendException {
    // costruisco il DAO
    EventInternalDAO dao = new EventInternalDAO(getLogger(dbUser));
    try {
      dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
      // The row count from direct is returned unchanged after the connection is closed.
      int row = direct.deletebyCriteria(filter,dao);
      dao.closeConnection();
      return row;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }
  
}
