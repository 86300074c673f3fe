/*
 * Common base for the profile manager session beans. It supplies the default realm logger, the
 * application key "PM", and the choice of application name from the caller's token. It also
 * provides a realm-checked bean validation through SQLH and a fire-and-forget audit write run on
 * its own thread. Subclasses override init, getLogger, getApplication or getConverter to change
 * these defaults.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.business.EJB;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

@SuppressWarnings("serial")
public class PMEjb extends EJB {
   public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

   /**
    * Default logger is the ACCESSGOVERNANCECORE realm log for the given database user. Callers in
    * this class fall back to the "BACKEND" logger when this returns null.
    */
   public ILogger getLogger(String dbUser) {
      return Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
   }

   /**
    * Hook with no default behaviour; subclasses override it to set up their own state.
    */
   public void init(String dbUser) {
      return;
   }

   public String getApplicationKey() {
      return "PM";
   }

   protected void writeToAccount(int evento, String cosa, String achi, String chi, String cod_oper, String dbUser) {
      ILogger logger = getLogger(dbUser);
      try {
         if (logger == null) logger = Logger.getImpl("BACKEND");
         // The SCHEDULER_ACCOUNTING_REPEAT realm property switches auditing: "0" or any negative
         // value returns without writing, while "3" goes on to start the thread. A non-numeric
         // value raises NumberFormatException to the caller, because only BackendException is
         // caught here.
         int i = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_ACCOUNTING_REPEAT", dbUser));
         if (i < 1) return;
      } catch (BackendException ex) {
         logger.error("EJB Audit", ex);
         return;
      }
      // The audit runs on a new thread that nobody joins, so the caller returns at once and is
      // never told whether the write succeeded.
      Thread t = new Thread(new Audit(evento, cosa, achi, chi, cod_oper));
      t.start();
   }

   /**
    * Carries one audit record's values, captured at construction. dbUser is read from the
    * enclosing bean only when run executes, so it sees that field's value at that time.
    */
   private class Audit implements Runnable {
      private int evento;
      private String cosa;
      private String achi;
      private String chi;
      private String cod_oper;

      public Audit(int evento, String cosa, String achi, String chi, String cod_oper) {
         this.evento = evento;
         this.cosa = cosa;
         this.achi = achi;
         this.chi = chi;
         this.cod_oper = cod_oper;
      }

      @Override
      public void run() {
         SQLH sql = new SQLH(getLogger(dbUser));
         sql.excludeTemporary();
         try {
            sql.setConnection(true, dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
            sql.writeToAccount(evento, cosa, achi, chi, cod_oper);
            sql.closeConnection();
         } catch (Exception ex) {
            // Any failure rolls back, prints the stack trace and ends the thread; nothing is
            // reported back to the bean.
            sql.rollback(true);
            ex.printStackTrace();
         }
         return;
      }
   }

   /**
    * Resolves dbUser from the application chosen by getApplication and the realm name. On a
    * BackendException the error is logged and dbUser keeps its previous value.
    */
   public void setDbUser(String dbUs, String realmName) {
      String application = getApplication();
      try {
         dbUser = Global.getDBUser(application, realmName);
      } catch (BackendException e) {
         ILogger logger = Log.getLog(null, IdeasApplications.get(application));
         if (logger == null) logger = Logger.getImpl("BACKEND");
         logger.error("setDbUser", e);
      }
   }

   public String getApplication() {
      if (readToken != null) {
         String currentApplication = readToken.getCurrentApplication();
         // Only a token whose current application equals ACCESSRISKCONTROLS4SAP, ignoring case,
         // selects that name. A null token, a null current application or any other value falls
         // through to ACCESSGOVERNANCECORE.
         if (currentApplication != null && currentApplication.equalsIgnoreCase(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName())) {
            return IdeasApplications.ACCESSRISKCONTROLS4SAP.getName();
         }
      }

      return IdeasApplications.ACCESSGOVERNANCECORE.getName();
   }

   /**
    * Checks run in a fixed order: token, then realm authorization, then the DAO check. A failure
    * at any step stops the call before the database is opened.
    */
   public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, String token, String realm) throws BackendException {
      ILogger logger = this.getLogger(dbUser);
      if (logger == null) logger = Logger.getImpl("BACKEND");

      try {
         checkToken(token, dbUser);
      } catch (Exception e) {
         logger.error(e);
         // A BackendException from the token check is rethrown unchanged; any other exception
         // becomes BackendException(0) after logging.
         if (e instanceof BackendException) {
            throw (BackendException) e;
         }
         throw new BackendException(0);
      }

      // A context administrator without admin rights on the requested realm is refused with
      // AuthorizationException(402).
      if (!isRealmAuth(readToken, realm)) {
         throw new AuthorizationException(402);
      }

      this.setReadToken(readToken);

      SQLH dao = new SQLH(getLogger(dbUser));
      AbstractBean bean = null;
      try {
         ClientInfo cI = getClientInfo();
         // With no client info on the bean, one is built from the realm argument so the connection
         // can still be opened.
         if (cI == null) {
            cI = new ClientInfo(realm);
         }

         dao.setConnection(true, cI, getReadToken().getLastModUser(), null, getApplication());
         bean = dao.checkAB(ab, atLeastOne);
         dao.closeConnection();
         return bean;
      } catch (DBMSException ex) {
         dao.rollback(true);
         getLogger(dbUser).error(ex.toString(), ex);
         throw ex;
      } catch (Exception ex) {
         dao.rollback(true);
         getLogger(dbUser).error(ex.toString(), ex);
         throw new BackendException(0);
      }
   }

   /**
    * Besides answering, this sets the token's admin flag from isContextAdmin. A non-admin caller
    * is always allowed, and an admin is allowed only when the token holds admin rights for
    * realmAccessed.
    */
   private boolean isRealmAuth(ReadToken readToken, String realmAccessed) {
      if (readToken.isContextAdmin()) {
         readToken.setIsAdmin(true);

         if (!readToken.containRealmAdm(realmAccessed)) {
            return false;
         } else {
            return true;
         }
      } else {
         readToken.setIsAdmin(false);
         return true;
      }
   }

   /**
    * Returns a new PmConverterImpl on each call.
    */
   protected ABConverter getConverter() {
      return new PmConverterImpl();
   }
}
