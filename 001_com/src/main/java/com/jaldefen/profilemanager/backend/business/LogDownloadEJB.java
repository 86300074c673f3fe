/*
 * Lists the rolling log files that belong to a given application, so that a caller can offer them
 * for download. init fills a static map from each application key to the set of appender-name
 * prefixes it owns. find then walks every appender attached to the current log4j configuration,
 * keeps the RollingFileAppenders whose name prefix is in that set, and returns them keyed by file
 * name. The map is static and shared by all bean instances, so find returns an empty result for
 * every application until init has run at least once.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.interfaces.local.LogDownloadLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.LogDownloadRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;

@SuppressWarnings("serial")
@Interceptors(value = { Interceptor.class, AuthInterceptor.class })
@AuthorizedApplicationsBy(applications =
{ IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.CROSSREPORT })
@Stateless(name = "profilemanager.LogDownloadEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class LogDownloadEJB extends PMEjb implements LogDownloadLocal, LogDownloadRemote {
   public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

   // Application key to the accepted appender-name prefixes; each entry filled by init holds one
   // prefix equal to its own key. Lookups use the upper-cased application name, so a key only
   // matches if it equals that upper-cased form.
   private static HashMap<String, HashSet<String>> applicationAppenderMapping = new HashMap<String, HashSet<String>>();

   @Override
   public void init(String dbUser) {
      HashSet<String> PROFILEMANAGER = new HashSet<String>();
      PROFILEMANAGER.add(IdeasApplications.ACCESSGOVERNANCECORE.getName());
      applicationAppenderMapping.put(IdeasApplications.ACCESSGOVERNANCECORE.getName(), PROFILEMANAGER);

      HashSet<String> CCS = new HashSet<String>();
      CCS.add(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName());
      applicationAppenderMapping.put(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName(), CCS);

      HashSet<String> CONNECTOR = new HashSet<String>();
      CONNECTOR.add(IdeasApplications.CONNECTORS.getName());
      applicationAppenderMapping.put(IdeasApplications.CONNECTORS.getName(), CONNECTOR);

      HashSet<String> ACCESSRISKCONTROLS = new HashSet<String>();
      ACCESSRISKCONTROLS.add(IdeasApplications.ACCESSRISKCONTROLS.getName());
      applicationAppenderMapping.put(IdeasApplications.ACCESSRISKCONTROLS.getName(), ACCESSRISKCONTROLS);

      HashSet<String> CROSSREPORT = new HashSet<String>();
      CROSSREPORT.add(IdeasApplications.CROSSREPORT.getName());
      applicationAppenderMapping.put(IdeasApplications.CROSSREPORT.getName(), CROSSREPORT);

      HashSet<String> SCHEDULER = new HashSet<String>();
      SCHEDULER.add(IdeasApplications.SCHEDULER.getName());
      applicationAppenderMapping.put(IdeasApplications.SCHEDULER.getName(), SCHEDULER);

      HashSet<String> PMJOB = new HashSet<String>();
      // PMJOB has no IdeasApplications constant here, so its key and prefix are a literal.
      PMJOB.add("PMJOB");
      applicationAppenderMapping.put("PMJOB", PMJOB);
   }

   /**
    * return a list of file contained in the configuration
    * 
    * @param applicationName
    * @param token
    * @param realm
    * @return return a HashMap contains a list of log file paths
    * @throws BackendException
    */
   public HashMap<String, String> find(String applicationName, String token, String realm) throws BackendException {
      // The map is created before any other step, so a failure later (including a null
      // applicationName, which throws on toUpperCase) still returns this map, possibly empty or
      // half-filled.
      HashMap<String, String> map = null;
      try {
         map = new HashMap<String, String>();
         // An application with no entry in the mapping (for example ACCESSCERTIFIER, which init
         // never adds) gets an empty map rather than an error.
         if (applicationAppenderMapping.get(applicationName.toUpperCase()) == null) {
            return map;
         }
         Logger logger = LogManager.getLogger(dbUser);
         logger.error("test");
         LoggerContext logContext = (LoggerContext) LogManager.getContext(false);
         // get all configured loggers
         Map<String, LoggerConfig> loggers = logContext.getConfiguration().getLoggers();

         //we can get all appenders
         ArrayList<Appender> appenderList = new ArrayList<Appender>();
         // The same appender can be attached to several loggers and so be collected more than
         // once; this is harmless because the result is keyed by file name.
         for (String loggerName : loggers.keySet()) {
            //get each logger
            LoggerConfig loggerConfig = loggers.get(loggerName);
            Map<String, Appender> appenderMap = loggerConfig.getAppenders();
            for (String appenderKey : appenderMap.keySet()) {
               Appender appender = appenderMap.get(appenderKey);
               appenderList.add(appender);
            }
         }

         // now we can iterate through all appender to find all RollingFileAppenders.
         for (Appender appender : appenderList) {
            if (appender == null) {
               continue;
            }
            String appenderName = appender.getName();
            String prefix = "";
            // The prefix is the appender name up to the first underscore, or the whole name when
            // there is none: "CONNECTORS_DAILY" gives "CONNECTORS", and "SCHEDULER" stays
            // "SCHEDULER".
            if (appenderName.indexOf('_') < 0) {
               prefix = appenderName;
            } else {
               prefix = appenderName.substring(0, appenderName.indexOf('_'));
            }
            if (appender instanceof RollingFileAppender) {
               if (applicationAppenderMapping.get(applicationName.toUpperCase()).contains(prefix)) {
                  // Key is the part of the path after the last '/', and value is the full path:
                  // "/logs/pm/app.log" gives key "app.log". A path without '/' gives -1 + 1 = 0
                  // and keeps the whole path as key. Two files with the same base name in
                  // different directories collide, and the later one wins.
                  map.put(((RollingFileAppender) appender).getFileName().substring((((RollingFileAppender) appender).getFileName().lastIndexOf('/') + 1)), ((RollingFileAppender) appender).getFileName());
               }
            }
         }
      } catch (Throwable e) {
         // Any Throwable is logged and swallowed, so callers never see an exception from find,
         // only a smaller map.
         Logger log = LogManager.getLogger(dbUser);
         log.error(e);
      }
      return map;
   }

   @Override
   protected ABConverter getConverter() {
      return null;
   }

   @Override
   public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, String token, String realm) throws BackendException {
      return null;
   }

   @Override
   public String getApplication() {
      return null;
   }

   @Override
   public String getApplicationKey() {
      return null;
   }

   // Returns null instead of the inherited realm log; find logs through log4j directly by dbUser
   // and does not depend on this method.
   @Override
   public ILogger getLogger(String dbUser) {
      return null;
   }
}
