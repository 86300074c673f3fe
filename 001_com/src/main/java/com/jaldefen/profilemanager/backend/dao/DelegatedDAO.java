package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import common.errorhandling.ErrorTable;

import java.util.Date;
import java.util.List;

/**
 * Classe implementativa dell' oggetto che manipola dati del delegated. Qui si realizza la logica di Business del delegated.
 */
public class DelegatedDAO extends SQLH {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public DelegatedDAO(ILogger logger) {
    super(logger);
  }

  public DelegatedDAO() {
  }

  /**
   * This field hides the converter inherited from SQLH, so all conversions in this class use
   * PmConverterImpl.
   */
  PmConverterImpl converter = new PmConverterImpl();

  /**
   * Returns the delegated users by OU selected.
   * 
   * @param userBeanDelegated
   * @param start_date
   * @param end_date
   * @param ouBean
   * @param hier
   * @param paging
   * @param code_scope
   * @return BeanList
   * @throws BackendException
   */
  public BeanList findUserDelegatedByOU(UserBean userBeanDelegated, String start_date, String end_date, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope)
      throws BackendException {

    Person person = (Person) converter.AB2HB(userBeanDelegated);
    if (person == null)
      person = new Person();

    // Without an OU the search starts from the scope's OU; code_scope must parse as a number.
    if (ouBean == null) {
      ouBean = new OrgUnitBean();
      ouBean.setId(new Long(code_scope));

    }

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    // The OU must exist, and it must be visible in the given scope before any search runs.
    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);

    isOUVisible(ou.getId(), new Long(code_scope));

    return findDelegatedOrRapresentedUserByOU(person, true, start_date, end_date, ou, hier, paging, code_scope);

  }

  /**
   * Returns the user represented by OU selected.
   * 
   * @param userBeanDelegated
   * @param start_date
   * @param end_date
   * @param ouBean
   * @param hier
   * @param paging
   * @param code_scope
   * @return BeanList
   * @throws BackendException
   */
  public BeanList findUserRapresentedByOU(UserBean userBeanDelegated, String start_date, String end_date, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope)
      throws BackendException {

    Person person = (Person) converter.AB2HB(userBeanDelegated);
    if (person == null)
      person = new Person();

    if (ouBean == null) {
      ouBean = new OrgUnitBean();
      ouBean.setId(new Long(code_scope));

    }

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);

    isOUVisible(ou.getId(), new Long(code_scope));

    // Same as the delegated search, but it matches the represented person of each employment.
    return findDelegatedOrRapresentedUserByOU(person, false, start_date, end_date, ou, hier, paging, code_scope);

  }

  /**
   * Private method used to find delegated or represented users.
   * 
   * @param user
   * @param delegated
   * @param start_date
   * @param end_date
   * @param ou
   * @param hier
   * @param paging
   * @param code_scope
   * @return BeanList
   * @throws BackendException
   */

  private BeanList findDelegatedOrRapresentedUserByOU(Person user, boolean delegated, String start_date, String end_date, OrganizationalUnit ou, boolean hier, Paging paging, String code_scope)
      throws BackendException {

    // A hierarchical search below the top OU fills a temporary table with the subtree and joins on
    // it in place of a single OU.
    if (hier && ou.getId() != 1) { // id = 1 is the top ou
      createTmpOU(ou.getId() + "");
      ou = new OrganizationalUnit();
      ou.setTmpJoin(new TmpJoin());
    }

    // A hierarchical search from the top OU puts no OU filter on the user.
    if (!(hier && ou.getId() == 1)) { // id = 1 is the top ou
      user.setOrganizationalUnit(ou);

    }

    // Dates must be in dd/MM/yyyy; a null date means no filter and a bad format throws code 0.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    Date start_d = null;
    if (start_date != null) {
      try {
        start_d = sdf.parse(start_date);
      } catch (Exception e) {
        logger.error("Date Format Exception. Check: Start Date Format");
        throw new BackendException(0);
      }
    }

    Date end_d = null;
    if (end_date != null) {
      try {
        end_d = sdf.parse(end_date);
      } catch (Exception e) {
        logger.error("Date Format Exception. Check: End Date Format");
        throw new BackendException(0);
      }
    }

    Employment del = new Employment();
    del.setStartDate(start_d);
    del.setEndDate(end_d);
    // Adds a criterion on parent, passing null with the value 5 to the criteria helper as given.
    del.addCriteria("parent", null, 5);

    if (delegated) {
      del.setPerson(user);
      // The query returns the person side or the represented side of the matching employments.
      del.setObjReturn("person");
    } else {
      del.setRepresented(user);
      del.setObjReturn("represented");
    }

    List l = cntSQL.cmdHome.findByCriteria(del, paging);

    BeanList bl = converter.list2BeanList(l);

    return bl;
  }

  /**
   * Description - Scheduled maintenance of delegations: deletes expired
   * delegations and updates the state of the currently valid ones.
   * @return 1 if at least one row was deleted or updated, 0 otherwise
   */
  public int updateDeleghe_forScheduler() throws BackendException
  {
    String toDate = GlobalSetting.getCustomQuery().formatDBDate(new Date(),false);

    // Delete delle date scadute
    StringBuffer sql = new StringBuffer()
    .append("delete from ").append(cntSQL.dbUser).append(".delegated")
    .append(" where end_date < "+toDate+" and rownum < 50");

    int resultDelete = 0;
    try
    {
      logger.debug("Elimina: "+sql);
      resultDelete = this.cntSQL.getStmt().executeUpdate(sql.toString());
      logger.debug("Eliminate: "+resultDelete+ " righe.");
    }
    catch(Exception ex)
    {
      logger.error("DELETE:\n" + sql + "\n" + ex.toString());
      throw new BackendException(ErrorTable.ENTITY_DELETE);
    }

    // Update di quelle correnti da 1 a 0
    sql = new StringBuffer()
    .append("update ").append(cntSQL.dbUser).append(".delegated set state = 0")
    .append(" where state = 1 and start_date <= "+toDate+" and end_date >= "+toDate+" and rownum < 50");

    int resultAbilita = 0;
    try
    {
      logger.debug("Abilita: "+sql);
      resultAbilita = this.cntSQL.getStmt().executeUpdate(sql.toString());
      logger.debug("Abilitate: "+resultAbilita+ " righe.");
    }
    catch(Exception ex)
    {
      logger.error("UPDATE:\n" + sql + "\n" + ex.toString());
      throw new BackendException(704);
    }

    if (resultDelete <= 0 && resultAbilita <= 0)
      return 0;

    return 1;
  }

}
