/*
 * Reads and writes the name/value rows of the Configuration table and does housekeeping around
 * them. updateConfiguration copies values from a ConfigurationBean onto the loaded rows; when
 * ENABLE_EXTERNAL_SOD changes, it zeroes the SOD counters on PersonIncomp and EntitlementIncomp
 * and may clear remediation and risk data. sendToAccount takes a named lock, reads a batch of
 * pending EventAccount rows, passes each to the account writer from GlobalSetting, marks it as
 * sent and bulk-deletes the sent rows. The findInfoActivity overloads count EventAccount rows per
 * event name over a window of seconds, and checkRefresh reads the REFRESH row.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.EventAccount;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.jmx.Info;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.risk.PersonRiskS;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * Classe implementativa dell' oggetto che manipola dati del configuration.
 */
public class ConfigDAO extends SQLH {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * Lock name that sendToAccount passes to lock().
   */
  private final static String EALOCK = "SEND2ACCOUNT_LOCK";
  /**
   * Upper bound on the events read per sendToAccount call, whatever the realm setting asks for.
   */
  private final static int PAGESIZE = 5000;

  public ConfigDAO(ILogger logger) {
    super(logger);
  }

  public ConfigDAO() {
  }

  /**
   * Ritorna la Configuration
   * 
   * @param configBean
   * @throws BackendException
   *           in caso di errore
   */
  public ConfigurationBean findConfiguration(ConfigurationBean configBean) throws BackendException {
    logger.debug("START ");
    Configuration config = new Configuration();
    // An empty Configuration used as criteria matches every row.
    List list = cntSQL.cmdHome.findByCriteria(config);

    // The bean passed in is replaced by a new one, filled with one attribute per stored row.
    configBean = new ConfigurationBean();
    for (int i = 0; i < list.size(); i++) {

      config = (Configuration) list.get(i);
      configBean.setAttribute(config.getName(), config.getValue());
    }
    logger.debug("STOP ");
    return configBean;
  }

  public void updateConfiguration(ConfigurationBean configBean) throws BackendException {
    logger.debug("START ");
    if (configBean == null) {
      throw new DBMSException(310);
    }

    Configuration config = new Configuration();
    List list = cntSQL.cmdHome.findByCriteria(config);

    for (int i = 0; i < list.size(); i++) {
      config = (Configuration) list.get(i);
      String name = config.getName();

      // Rows named ERLOCKIN, ERLOCKOUT or EALOCK, in any case, keep their stored value; every
      // other row takes whatever the bean returns for its name, which can be null.
      if (!name.equalsIgnoreCase("ERLOCKIN") && !name.equalsIgnoreCase("ERLOCKOUT") && !name.equalsIgnoreCase("EALOCK")) {
        String db_Value = config.getValue();
        String value = (String) configBean.getAttribute(name);
        config.setValue(value);

        /*
         * Controllo del cambio della prop "Enable Sod Web Service client" da true a false o viceversa. Se cambia azzero SOD
         */

        if (name.equalsIgnoreCase("ENABLE_EXTERNAL_SOD")) {
          // The SOD reset runs only when the old and new values are both non-null and differ
          // ignoring case, e.g. stored 0 and new 1; a null on either side changes the row without
          // touching SOD data.
          if (value != null) {
            if (db_Value != null) {
              if (!value.equalsIgnoreCase(db_Value)) {
                // SOD su utente
                String hqlPersonIncomp = "update com.jaldefen.rpd.backend.hbean.PersonIncomp t set t.high =:high, t.medium =:medium, t.low =:low, t.compTime =:compTime, t.overRemediated =:overRemediated, t.remediated =:remediated, t.underRemediated =:underRemediated";

                // This bulk HQL update has no where clause, so every PersonIncomp row gets its
                // counters and compTime set to zero; the EntitlementIncomp update below does the
                // same for its columns.
                Query updateHQLPersonIncomp = cntSQL.cmdHome.getSession().createQuery(hqlPersonIncomp);

                updateHQLPersonIncomp.setInteger("high", 0);
                updateHQLPersonIncomp.setInteger("medium", 0);
                updateHQLPersonIncomp.setInteger("low", 0);
                updateHQLPersonIncomp.setLong("compTime", 0);
                updateHQLPersonIncomp.setLong("overRemediated", 0);
                updateHQLPersonIncomp.setLong("remediated", 0);
                updateHQLPersonIncomp.setLong("underRemediated", 0);

                updateHQLPersonIncomp.executeUpdate();

                // SOD su entitlement
                String hqlEntIncomp = "update com.jaldefen.rpd.backend.hbean.EntitlementIncomp t set t.high =:high, t.medium =:medium, t.low =:low, t.compTime =:compTime, t.high2 =:high2, t.medium2 =:medium2, t.low2 =:low2";
                Query updateHQLEntIncomp = cntSQL.cmdHome.getSession().createQuery(hqlEntIncomp);

                updateHQLEntIncomp.setInteger("high", 0);
                updateHQLEntIncomp.setInteger("medium", 0);
                updateHQLEntIncomp.setInteger("low", 0);
                updateHQLEntIncomp.setLong("compTime", 0);
                updateHQLEntIncomp.setInteger("high2", 0);
                updateHQLEntIncomp.setInteger("medium2", 0);
                updateHQLEntIncomp.setInteger("low2", 0);
                updateHQLEntIncomp.executeUpdate();

                // RIMEDIAZIONE
                value = value.equalsIgnoreCase("1") ? "true" : "false";
                // Only the local copy of value was normalized, after setValue already took the raw
                // value. A new value of 1 becomes true and deletes all PersonRemediation and
                // PersonRiskS rows; any other value leaves them, so switching from 1 to 0 only
                // zeroes the counters.
                if (new Boolean(value)) {
                  cntSQL.cmdHome.deleteByCriteria(new PersonRemediation());
                  cntSQL.cmdHome.deleteByCriteria(new PersonRiskS());
                }
              }
            }
          }
        }
      }

    }
    // Called once after all rows are handled, even when the table is empty.
    updateRefresh();
    logger.debug("STOP ");
  }

  /**
   * Send to Account message
   * 
   * @throws BackendException
   */
  public int sendToAccount() throws BackendException {
    // The whole batch runs after taking the lock named in EALOCK.
    lock(EALOCK);

    String realmName = "";

    // A non-numeric realm value makes parseInt throw NumberFormatException before any query runs.
    int iter = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_ACCOUNTING_RIGHE", cntSQL.dbUser));

    // For example, a setting of 8000 is cut to 5000, while smaller values are used as they are.
    if (iter > PAGESIZE)
      iter = PAGESIZE;

    logger.debug("START  START READING DATA FOR ACCOUNTING: " + iter);
    EventAccount eA = new EventAccount();
    eA.addOrder("id", 0);
    // Only events in state 0 are read, lowest id first.
    eA.setState(new Long(0));

    List list;
    Paging p = new Paging();
    p.setPageSize(iter);

    try {
      list = cntSQL.cmdHome.findByCriteria(eA, p);
    } catch (Exception e) {
      logger.error("ERROR ", e);
      // A failed read is logged and reported as zero events sent.
      return 0;
    }
    realmName = Global.getRealmName(cntSQL.dbUser);
    // With paging, findByCriteria returns the Paging object as the first element; removing it
    // leaves only EventAccount rows, so size() later counts events.
    p = (Paging) list.remove(0);
    for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
      eA = (EventAccount) iter2.next();
      Date date = null;
      if (eA.getQuando() != null)
        date = new Date(eA.getQuando().getTime());
      boolean result = false;
      // A false return stops the batch with code 800, and events written earlier in the loop have
      // already been marked as state 1.
      result = GlobalSetting.getAccountImpl().write(eA.getEvento(), eA.getCosa(), eA.getChi(), eA.getAchi(), eA.getCodoperation(), date, realmName);
      if (result) {
        eA.setState(new Long(1));
      } else {
        logger.error("ERROR Account message id: " + eA.getId() + " not send");
        throw new BackendException(800);
      }
    }
    if (list.isEmpty()) {
      logger.debug("STOP  END DATA FOR ACCOUNTING : NO DATA FOUND");
    } else {
      logger.debug("STOP  END DATA FOR ACCOUNTING: " + list.size());
    }

    try {
      logger.debug("START  BEGIN PROCESSED DATA DELETION FROM EVENT_ACCOUNT TABLE");
      // Deletes every row in state 1, not just this batch, so the events marked above leave the
      // table once their new state reaches the database.
      String sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.EventAccount ea where ea.state = :state";
      Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
      q.setParameter("state", new Long(1));
      int deleted = q.executeUpdate();
      logger.debug("STOP  END PROCESSED DATA DELETION FROM EVENT_ACCOUNT TABLE. Deleted processed events to commit: " + deleted);
    } catch (Exception ex) {
      logger.error("ERROR Error send message to audit", ex);
      throw new BackendException(800);
    }

    // Number of events written, e.g. 0 when none were pending.
    return list.size();
  }

  public String checkRefresh() throws BackendException {
    Configuration c = new Configuration();
    c.setName("REFRESH");
    logger.debug("START ");
    try {
      // Looks up the row by name; a missing row or any other failure becomes code 611.
      c = (Configuration) cntSQL.cmdHome.checkID(c, true);
    } catch (Exception e) {
      throw new BackendException(611);
    }
    logger.debug("STOP ");
    return c.getValue();
  }

  private java.util.Date getDateBefore() {
    Calendar c = Calendar.getInstance();
    // Six months back from now; Calendar clamps the day of month when the target month is shorter.
    c.add(Calendar.MONTH, -6);
    java.util.Date data = c.getTime();
    return data;
  }

  // Ritorna il conteggio delle occorrenze per tipo di evento nell'intervallo di tempo specificato
  public Info findInfoActivity(Calendar startTime, int delayTime) throws Exception {

    // Windows shorter than 10 seconds are widened to 10.
    if (delayTime < 10) {
      delayTime = 10;
    }

    Calendar postTime = Calendar.getInstance();
    // With no start, the window ends now and reaches back delayTime seconds. With a start, it runs
    // forward: start 10:00:00 and delay 30 give 10:00:00 to 10:00:30, both ends inclusive.
    if (startTime == null) {
      startTime = Calendar.getInstance();
      startTime.setTime(postTime.getTime());
      startTime.add(Calendar.SECOND, delayTime * -1);
    } else {
      postTime.setTime(startTime.getTime());
      postTime.add(Calendar.SECOND, delayTime);
    }

    String sqlH = "select ea.evento, count(*) from com.jaldefen.profilemanager.backend.hbean.EventAccount ea where ea.quando >= ? and ea.quando <= ? group by ea.evento";
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar(0, startTime);
    q.setCalendar(1, postTime);

    List list = q.list();

    HashMap<String, Long> hm = new HashMap<String, Long>();
    // Each row holds an event name and its count as a Long, and keys are unique because of the
    // group by.
    for (int i = 0; i < list.size(); i++) {
      Object[] obj = (Object[]) list.get(i);
      String strEvento = (String) obj[0];
      Long l = (Long) obj[1];
      hm.put(strEvento, l);
    }

    Info resultInfo = new Info();
    resultInfo.set(hm);

    return resultInfo;
  }

  // Ritorna il conteggio delle occorrenze per tipo di evento per i passati delayTime secondi
  public Info findInfoActivity(int delayTime) throws Exception {

    if (delayTime < 10) {
      delayTime = 10;
    }
    Calendar preDate = Calendar.getInstance();
    // For example, a delayTime of 5 is raised to 10, so rows from the last 10 seconds are counted,
    // up to a fresh current time taken when the parameters are set.
    preDate.add(Calendar.SECOND, delayTime * -1);

    String sqlH = "select ea.evento, count(*) from com.jaldefen.profilemanager.backend.hbean.EventAccount ea where ea.quando <= ? and ea.quando >= ? group by ea.evento";
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar(0, Calendar.getInstance());
    q.setCalendar(1, preDate);

    List list = q.list();

    HashMap<String, Long> hm = new HashMap<String, Long>();
    for (int i = 0; i < list.size(); i++) {
      Object[] obj = (Object[]) list.get(i);
      String strEvento = (String) obj[0];
      Long l = (Long) obj[1];
      hm.put(strEvento, l);
    }

    Info resultInfo = new Info();
    resultInfo.set(hm);

    return resultInfo;
  }
}
