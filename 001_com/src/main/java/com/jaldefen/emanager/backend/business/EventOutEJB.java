package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.backend.dao.EventOutDAO;
import com.jaldefen.emanager.common.interfaces.IEventOutDirect;
import com.jaldefen.emanager.common.interfaces.local.EventOutLocal;
import com.jaldefen.emanager.common.interfaces.remote.EventOutRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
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
 * EJB che si occupa della gestione degli eventi out.
 */
@AuthorizedApplicationsBy(applications = {
  IdeasApplications.ACCESSGOVERNANCECORE, 
  IdeasApplications.ACCESSCERTIFIER, 
  IdeasApplications.ACCESSRISKCONTROLS4SAP,
  IdeasApplications.CONNECTORS
})
@Stateless(name = "emanager.EventOutEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors(value = { Interceptor.class, AuthInterceptor.class })
public class EventOutEJB extends EventEJB implements EventOutLocal, EventOutRemote {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  // This is resolved by the outbound-event EJB name. The inherited rielaboraEventi still delegates
  // through EventEJB's inbound-bound field.
  private final IEventOutDirect direct = (IEventOutDirect)DirectFactory.getDirectInterface("emanager.EventOutEJB");

  /**
   * Riceve in ingresso un {@link EventOutBean}, restituisce una {@link BeanList} che contiene i risultati della ricerca.
   * @param eventOutBean che contiene l'evento che serve per settare i filtri di ricerca.
   * @param user utente
   * @param paging
   * @return BeanList<EventOutBean> che contiene i risultati della ricerca.
   */
  @AuthorizedBy(auths = "FEATURES/FIND_ENTITLEMENT")
  public BeanList<EventOutBean> find(EventOutBean eventOutBean, UserBean user, Paging paging, String token, String realm) throws BackendException {
    // Only this overload, the one taking a UserBean, requires FEATURES/FIND_ENTITLEMENT. The
    // overload without a user has no method-level authorization.
    BeanList<EventOutBean> bl = null;
    // costruisco il DAO
    EventDAO dao = new EventDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // The search with a user uses the generic EventDAO, while the other methods here use
    // EventOutDAO. The connection is opened outside the try block, so its failures are not
    // wrapped.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    try {
      // viene richiamata la fuzione con i paramatri passati
      bl = direct.find(eventOutBean, user, paging, dao);

      // The connection is closed only when the search succeeds; on failure, ExceptionChecker
      // receives the open DAO.
      dao.closeConnection();
    } catch (Exception ex) {
      // The log is always tied to ACCESSGOVERNANCECORE, whatever authorized application made the
      // call.
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      // Any failure, including authorization-independent data errors, is reported as the same
      // BackendException(0).
      throw new BackendException(0);
    }
    return bl;
  }

  /**
   * Riceve in ingresso un {@link EventOutBean}, restituisce una {@link BeanList} che contiene i risultati della ricerca.
   * @param eventOutBean che contiene l'evento che serve per settare i filtri di ricerca.
   * @param paging
   * @return BeanList<EventOutBean> che contiene i risultati della ricerca.
   */
  public BeanList<EventOutBean> find(EventOutBean eventOutBean, Paging paging, String token, String realm) throws BackendException {
    BeanList<EventOutBean> bl = null;
    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Read-only search: no operation code is generated, unlike the delete and update paths below.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    try {
      // viene richiamata la fuzione con i paramatri passati
      bl = direct.find(eventOutBean, paging, dao);

      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
    return bl;
  }

  /**
   * Elimina gli eventi out.
   * 
   * @param eventOUTBeanList lista di EventOutBean da eliminare.
   */
  public void delete(BeanList<EventOutBean> eventOUTBeanList, String token, String realm) throws BackendException {

    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // A fresh operation code is generated for each delete call, so a list deleted in one call
    // shares a single code.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      direct.delete(eventOUTBeanList, dao);
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }

  /**
   * Elimina gli eventi out senza stato ERC.
   * 
   * @param eventOUTBeanList lista di EventOutBean da eliminare.
   */
  public void deleteEventOutWithoutErcStatus(BeanList<EventOutBean> eventOUTBeanList, String token, String realm) throws BackendException {

    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // This uses the same connection setup as delete. Which events count as having no ERC status is
    // decided entirely by the direct implementation.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      // The list and the DAO are passed together. Empty lists and per-item failures are handled by
      // the direct implementation; any exception aborts with BackendException(0).
      direct.deleteEventOutWithoutErcStatus(eventOUTBeanList, dao);
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }
  /**
   * Aggiorna e salva l'oggetto passato
   * 
   * @param eventOUTBean
   * @return l'evento aggiornato
   */
  public EventOutBean update(EventOutBean eventOUTBean, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Updates open the connection with a new operation code, the same way deletes do.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      // The parameter is reassigned, so the caller gets the direct call's returned bean, which may
      // be a different instance from the input.
      eventOUTBean = direct.update(eventOUTBean, dao);
      dao.closeConnection();
      return eventOUTBean;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }

  /**
   * Elimina gli eventi out che corrispondono al filtro.
   * @param filter
   * @return numero di righe eliminate
   */
  public int deletebyCriteria(EventOutBean filter, UserBean user, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // Criteria deletes also take the UserBean, which goes to the direct call together with the
    // filter.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      int rows = direct.deletebyCriteria(filter, user, dao);
      dao.closeConnection();
      return rows;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }
  /**
   * Elimina gli eventi out senza stato ERC che corrispondono al filtro.
   * @param filter
   * @return numero di righe eliminate
   */
  public int deleteEventOutByCriteriaWithoutErcStatus(EventOutBean filter, UserBean user, String token, String realm) throws BackendException {
    // costruisco il DAO
    EventOutDAO dao = new EventOutDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
    // The same setup as deletebyCriteria. Only the direct method, and so the ERC-status handling,
    // differs.
    dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
    try {
      // The returned count comes straight from the direct call. It is lost if closeConnection then
      // fails.
      int rows = direct.deleteEventOutByCriteriaWithoutErcStatus(filter, user, dao);
      dao.closeConnection();
      return rows;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
      throw new BackendException(0);
    }
  }
}
