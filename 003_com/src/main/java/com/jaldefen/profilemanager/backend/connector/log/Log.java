/*
 * Hands out log4j loggers named by realm database user and sets each one's level from that realm's
 * LOG_LEVEL setting, cached per user in a shared table. getLog fills the cache once through the
 * synchronized setLoggerLevel and applies the cached level on every call; remove drops a user's
 * entry so the next getLog reads the setting again.
 */
package com.jaldefen.profilemanager.backend.connector.log;

import com.jaldefen.profilemanager.setting.RealmSetting;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

  private static Hashtable<String,Level> loggersLevel = new Hashtable<String, Level>();

  public static Logger getLog(String dbUser){
    return getLog(dbUser,null);
  }

  public static Logger getLog(String dbUser,String ext){
    if (dbUser==null) dbUser = "PMSERVER";
    dbUser = dbUser.toUpperCase();
    String key = dbUser;
    // A null user becomes PMSERVER and names are uppercased, so user db1 with ext x gives logger
    // DB1.X, which takes DB1's cached level.
    if (ext!=null) key = key + "."+ext.toUpperCase();

    if (!loggersLevel.containsKey(dbUser)) setLoggerLevel(dbUser);
    Logger logger = Logger.getLogger(key);
    logger.setLevel( loggersLevel.get(dbUser));
    return logger;
  }

  public static void remove(String dbUser){
    if (dbUser==null) return;
    dbUser = dbUser.toUpperCase();
    loggersLevel.remove(dbUser);
  }

  private static synchronized void setLoggerLevel(String dbUser){
    if (loggersLevel.containsKey(dbUser)) return;
    Integer int_log_level = 0;
    if (!dbUser.equals("PMSERVER")){
      try{
        String log_level = RealmSetting.getRealmPropertyValue("LOG_LEVEL", dbUser);
        if (log_level!=null) int_log_level = Integer.valueOf(log_level);
      }
      catch (Exception ex){/*Do nothing*/}
    }
    Level level = Level.DEBUG;
    // 0 gives DEBUG, 1 INFO, 2 WARN, 3 ERROR and any other number ALL; PMSERVER, a missing setting
    // or one that fails to parse stays at 0, so DEBUG.
    switch (int_log_level){
      case 0:
        level = Level.DEBUG;
        break;
      case 1:
        level =  Level.INFO;
        break;
      case 2:
        level =  Level.WARN;
        break;
      case 3:
        level =  Level.ERROR;
        break;
      default :
        level =  Level.ALL;
    }
    loggersLevel.put(dbUser,level);

  }
}
