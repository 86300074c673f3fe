package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.SHiberConf;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;
import com.jaldefen.profilemanager.backend.hbean.UsrErc;
import com.jaldefen.profilemanager.common.bean.UsrErcBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

public class UserErcDAO extends SQLH<AbstractBean> {
  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public UserErcDAO(ILogger logger) {
    super(logger);
  }

  /**
   * Ricerca di uno user
   */
  public BeanList<UsrErcBean> findUser(UsrErcBean userBean, Paging paging) throws Exception {
    if ( userBean == null ) {
      userBean = new UsrErcBean();
    }

    // prendo la mappa delle colonne
    Map<String, String> columns = SHiberConf.getColumn2FieldMapping(UsrErc.class, IdeasApplications.ACCESSGOVERNANCECORE.getName());
    // The configuration maps column to field. Inverting it gives field to column, and "id" is
    // added by hand so the id field also maps to the ID column.
    columns = MapUtils.invertMap(columns);
    columns.put("id", "ID");

    // in caso di virtual group non va a buon fine la query, quindi
    // faccio ritornare qui il solo bean in input.
    if ( userBean.getId() != null && userBean.getId().intValue() < 0 ) {
      userBean.setMappedColumns(columns);
      BeanList<UsrErcBean> result = new BeanList<UsrErcBean>();
      result.add(userBean);
      return result;
    }

    logger.debug("START ");

    UsrErc p = (UsrErc) converter.AB2HB(userBean);
    if ( userBean.getGenericFilter() != null ) {
      String filter = userBean.getGenericFilter();
      // The converter has already copied these fields as equality filters. They are cleared so the
      // generic filter is applied as OR criteria across code, surname and given name instead of
      // being ANDed with them.
      p.setPmCode(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("pmCode", filter, 3);

      p.setSurname(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("surname", filter, 3);

      p.setGivenName(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("givenName", filter, 3);

    }

    List<?> list = cntSQL.cmdHome.findByCriteria(p, paging);
    BeanList<UsrErcBean> result = converter.list2BeanList(list);

    for ( UsrErcBean usrErcBean : result ) {
      usrErcBean.setMappedColumns(columns);
    }

    logger.debug("STOP ");
    return result;

  }

  /**
   * Ricerca di uno user
   */
  public BeanList<UsrErcBean> findUser(UsrErcBean userBean, Set<Long> groupID, boolean hier, Paging paging) throws Exception {
    if ( userBean == null ) {
      userBean = new UsrErcBean();
    }

    // prendo la mappa delle colonne
    Map<String, String> columns = SHiberConf.getColumn2FieldMapping(UsrErc.class, IdeasApplications.ACCESSGOVERNANCECORE.getName());
    columns = MapUtils.invertMap(columns);
    columns.put("id", "ID");

    // in caso di virtual group non va a buon fine la query, quindi
    // faccio ritornare qui il solo bean in input.
    if ( userBean.getId() != null && userBean.getId().intValue() < 0 ) {
      userBean.setMappedColumns(columns);
      BeanList<UsrErcBean> result = new BeanList<UsrErcBean>();
      result.add(userBean);
      return result;
    }

    logger.debug("START ");

    UsrErc p = (UsrErc) converter.AB2HB(userBean);
    if ( userBean.getGenericFilter() != null ) {
      String filter = userBean.getGenericFilter();
      p.setPmCode(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("pmCode", filter, 3);

      p.setSurname(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("surname", filter, 3);

      p.setGivenName(null); // Annullo l'attributo gia' popolato con il converter
      p.addOrCriteria("givenName", filter, 3);

    }

    boolean useTmp = false;
    // A null groupID skips the temp-table join altogether. An empty set turns on the join with
    // nothing inserted, so no users match.
    if ( groupID != null ) {
      useTmp = true;
      for ( Long id : groupID ) {
        if ( hier ) {
          // tmp gruppi della gerarchia
          createTmpGroup(id + "", true);
        }
        else {
          // solo il gruppo passata come parametro
          TmpJoin tJ = new TmpJoin(id);
          // Without hierarchy, only the given group ids go into the temp group table.
          getCntSQL().cmdHome.getSession().save(tJ);
        }
      }
      // The flush is needed so the rows saved in the session are in the table before the native
      // insert in createTmpHier reads them.
      getCntSQL().cmdHome.getSession().flush();

      createTmpHier(groupID);
    }
    Person person = new Person();
    person.setUsrErc(p);
    person.setObjReturn("usrErc");
    if ( useTmp ) {
      // Setting an empty TmpJoin1 adds the join with the user temp table, limiting the results to
      // users in the chosen groups.
      person.setTmpJoin1(new TmpJoin1());
    }

    List<?> list = cntSQL.cmdHome.findByCriteria(person, paging);
    BeanList<UsrErcBean> result = converter.list2BeanList(list);

    for ( UsrErcBean usrErcBean : result ) {
      usrErcBean.setMappedColumns(columns);
    }

    logger.debug("STOP ");
    return result;

  }

  /**
   * Crea delle tabelle temporanee che inglobano tutta la gerarchia scelta
   * dall'utente
   */
  private void createTmpHier(Set<Long> listScope) throws BackendException {
    if ( listScope.isEmpty() )
      return;
    logger.debug("START ");
    PreparedStatement pS = null;

    String TMP_USER_TABLE = "TMP_JOIN1";
    String TMP_GROUP_TABLE = "TMP_JOIN";

    String dbUser = getCntSQL().dbUser;
    DBType dbType = Global.getDBType();
    // On PostgreSQL the temp tables are referenced without a schema. On other databases they are
    // qualified with the configured db user.
    if ( !dbType.equals(DBType.POSTGRE) ) {
      TMP_USER_TABLE = dbUser + "." + TMP_USER_TABLE;
      TMP_GROUP_TABLE = dbUser + "." + TMP_GROUP_TABLE;

    }

    // Copies the distinct persons belonging to any group in the group temp table into the user
    // temp table.
    String sql = "insert into " + TMP_USER_TABLE + " select distinct gp.person from " + dbUser + ".group_person gp where gp.organizational_unit in ( select t.code from " + TMP_GROUP_TABLE + " t )";

    try {
      pS = getCntSQL().cmdHome.getSession().connection().prepareStatement(sql);
      int b = pS.executeUpdate();
      logger.debug("execute: " + b);
    }
    catch (Exception e) {
      // A failure is logged and not rethrown, so the search goes on with whatever the user temp
      // table holds.
      logger.error("ps execute error ", e);
    }
    finally {
      if ( pS != null ) {
        try {
          pS.close();
        }
        catch (SQLException e) {
          logger.error("ps close error ", e);
        }
      }
    }
    logger.debug("STOP ");
  }
}
