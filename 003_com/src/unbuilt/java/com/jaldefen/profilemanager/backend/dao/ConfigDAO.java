/*
 * Reads and writes a realm's configuration rows and forwards stored account events to an audit
 * writer, all through the connection and session SQLH provides in cntSQL. findConfiguration and
 * updateConfiguration map Configuration rows by name to and from a ConfigurationBean, and
 * checkRefresh reads the REFRESH row. sendToAccount takes the EALOCK lock, purges events older
 * than six months, then sends pending events to GlobalSetting's account writer and marks them
 * sent. The findInfoActivity overloads count events per event code within a time window and wrap
 * the counts in Info.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.EventAccount;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.jmx.Info;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;

import common.errorhandling.PMSecurityException;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;

public class ConfigDAO extends SQLH{
  /**
   * Name of the lock sendToAccount takes; it is also one of the names updateConfiguration never
   * overwrites.
   */
  private final static String EALOCK="EALOCK";
  /**
   * Page size for the pending-event query in sendToAccount.
   */
  private static final int PAGESIZE = 5000;

  /**
   * The extension reaches every Log.getLog call here, giving logger names of the form REALMDB.EXT
   * instead of REALMDB.
   */
  public ConfigDAO(String logExt){
    super(logExt);
  }

  public ConfigDAO() {
    super();
  }

  /**
   * The argument is replaced, not read: the result is a fresh bean with one attribute per
   * Configuration row, name to value.
   */
  public ConfigurationBean findConfiguration(ConfigurationBean configBean) throws PMSecurityException{
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
    Configuration config = new Configuration();
    List<?> list = this.cntSQL.cmdHome.findByCriteria(config);
    configBean= new ConfigurationBean();
    for (int i=0;i<list.size();i++){
      config = (Configuration) list.get(i);
      configBean.setAttribute(config.getName(),config.getValue());
    }
    Log.getLog(dbUser,logExt).debug("STOP ");
    return configBean;
  }

  public void updateConfiguration(ConfigurationBean configBean)throws PMSecurityException{
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
    // A null bean fails with code 310 before any row is read.
    if (configBean==null) throw new PMSecurityException(310);
    Configuration config = new Configuration();
    List<?> list = this.cntSQL.cmdHome.findByCriteria(config);
    for (int i=0;i<list.size();i++){
      config = (Configuration) list.get(i);
      String name = config.getName();
      //Questi parametri non vengono aggiornati da qui
      if (name.equalsIgnoreCase("ERLOCKIN") ||
          name.equalsIgnoreCase("ERLOCKOUT") ||
          name.equalsIgnoreCase("ERLOCKTARGET") ||
          name.equalsIgnoreCase(EALOCK)) continue;

      // Rows are matched by their stored name; the value written is whatever the bean returns for
      // that name, cast to String.
      String value = (String) configBean.getAttribute(name);
      config.setValue(value);
    }
    // updateRefresh runs after the loop whether or not any row's value changed.
    updateRefresh();
    Log.getLog(dbUser,logExt).debug("STOP ");
  }
  /**
   * Returns 0 whenever it finishes; failures surface as PMSecurityException 800, or, if the
   * pending-event query fails, as a logged error with a 0 return.
   */
  public int sendToAccount() throws PMSecurityException {
    String dbUser = this.cntSQL.getRealmDB();
    Paging p;
    // EALOCK is taken before any event is deleted or read.
    lock(EALOCK);
    try{
      // Events dated before six months ago are deleted and committed first, so the forward pass
      // never sees them; any failure here is logged and becomes code 800.
      String sqlH = "delete from EventAccount ea where ea.quando < :dateInit";
      Query q = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
      q.setDate("dateInit", getDateBefore());
      q.executeUpdate();
      commit();
    }
    catch(Exception ex){
      Log.getLog(dbUser,logExt).error("ERROR Error send message to audit",ex);
      throw new PMSecurityException(800);
    }

    // The count read from SCHEDULER_ACCOUNTING_RIGHE is only logged; a missing or non-numeric
    // value makes parseInt throw NumberFormatException out of the method.
    int iter = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_ACCOUNTING_RIGHE", this.cntSQL.realmDB));
    Log.getLog(dbUser,logExt).debug("START  INIZIO LETTURA DATI PER ACCOUNTING: "+iter);
    EventAccount eA = new EventAccount();
    eA.addOrder("id", 0);
    // Only events in state 0 are selected, in id order; each one sent is set to state 1 so it no
    // longer matches this filter.
    eA.setState(Long.valueOf(0));
    p = new Paging();
    p.setPageSize(ConfigDAO.PAGESIZE);

    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(eA, p);
    }
    catch (Exception e) {
      // A failed query is logged and returns 0 with nothing sent, after the lock and purge have
      // already happened.
      Log.getLog(dbUser,logExt).error("ERROR ", e);
      return 0;
    }

    //il primo elemento della lista viene saltato
    int i=1;
    while (i<list.size()){
      eA = (EventAccount)list.get(i);
      Date date = null;
      // A missing quando is passed on as a null date; otherwise the timestamp is narrowed to
      // java.sql.Date by its millisecond value.
      if (eA.getQuando() != null) date = new Date(eA.getQuando().getTime());
      // Stops at the first false result with code 800, leaving the events before it set to state 1
      // and the rest at 0.
      boolean result = GlobalSetting.getAccountImpl().write(eA.getEvento(),eA.getCosa(),eA.getChi(),eA.getAchi(),eA.getCodoperation(),date);
      if (!result){
            Log.getLog(dbUser,logExt).error("ERROR Account message id: "+ eA.getId()+" not send");
            throw new PMSecurityException(800);
      }
      eA.setState(Long.valueOf(1));
      i++;
    }
    // Counts exclude the skipped first element: a list of 3 logs 2 events.
    if (list.size()==1)Log.getLog(dbUser,logExt).debug("STOP  FINE DATI PER ACCOUNTING : NESSUN DATO TROVATO");
    else Log.getLog(dbUser,logExt).debug("STOP  FINE DATI PER ACCOUNTING: "+(list.size()-1));
    return 0;
  }

  /**
   * Any exception from the REFRESH lookup becomes code 611; otherwise the row's value is returned
   * as stored.
   */
  public String checkRefresh() throws PMSecurityException {
    Configuration c = new Configuration();
    c.setName("REFRESH");
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
    try{
      c = (Configuration) this.cntSQL.cmdHome.checkID(c,true);
    }
    catch(Exception e){
      throw new PMSecurityException(611);
    }
    Log.getLog(dbUser,logExt).debug("STOP ");
    return c.getValue();
  }

  /**
   * Calendar.add clamps the day of month, so running on 31 August yields 28 or 29 February.
   */
  private java.util.Date getDateBefore(){
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.add(Calendar.MONTH,-6);
    java.util.Date data = c.getTime();
    return data;
  }

  /**
   * The window is delayTime seconds wide, at least 10: with no start it ends now, otherwise it
   * begins at startTime; e.g. start 12:00:00 and delay 5 give 12:00:00 to 12:00:10, both ends
   * inclusive.
   */
  public Info findInfoActivity(Calendar startTime ,int delayTime) throws Exception{
    if (delayTime<10) delayTime=10;
    Calendar postTime = Calendar.getInstance();
    if (startTime==null){
      startTime = Calendar.getInstance();
      startTime.setTime(postTime.getTime());
      startTime.add(Calendar.SECOND,delayTime*-1);
    }
    else {
      // postTime copies startTime's instant, not the object, so the caller's Calendar is left
      // unchanged.
      postTime.setTime(startTime.getTime());
      postTime.add(Calendar.SECOND,delayTime);
    }
    String sqlH = "select ea.evento, count(*) from EventAccount ea where ea.quando >= ? and ea.quando <= ? group by ea.evento";
    Query q = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar(0,startTime);
    q.setCalendar(1,postTime);
    List list = q.list();
    // The group by yields each event code once, so the map holds one count per code seen in the
    // window; codes with no events are absent.
    HashMap<String,Long> hm = new HashMap<String,Long>();
    for (int i=0;i<list.size();i++){
        Object obj[] = (Object[])list.get(i);
        String strEvento = (String)obj[0];
        Long l = (Long)obj[1];
        hm.put(strEvento, l);
    }
    Info resultInfo = new Info();
    resultInfo.set(hm);
    return resultInfo;

  }
  /**
   * Same counts for the window ending now and starting delayTime seconds, at least 10, earlier.
   */
  public Info findInfoActivity(int delayTime) throws Exception{
    if (delayTime<10) delayTime=10;
    Calendar preDate = Calendar.getInstance();
    preDate.add(Calendar.SECOND,delayTime*-1);
    // The upper bound comes first here, so parameter 0 is the current time and parameter 1 the
    // earlier one.
    String sqlH = "select ea.evento, count(*) from EventAccount ea where ea.quando <= ? and ea.quando >= ? group by ea.evento";
    Query q = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
    // This current time is read after preDate, so the window is slightly wider than delayTime.
    q.setCalendar(0,Calendar.getInstance());
    q.setCalendar(1,preDate);
    List list = q.list();
    HashMap<String,Long> hm = new HashMap<String,Long>();
    for (int i=0;i<list.size();i++){
        Object obj[] = (Object[])list.get(i);
        String strEvento = (String)obj[0];
        Long l = (Long)obj[1];
        hm.put(strEvento, l);
    }
    Info resultInfo = new Info();
    resultInfo.set(hm);
    return resultInfo;

  }


}
