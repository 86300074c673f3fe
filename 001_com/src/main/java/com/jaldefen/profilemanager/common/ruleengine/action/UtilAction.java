/*
 * A static helper toolkit for rule-engine actions. It formats dates, writes log messages at a
 * chosen level, generates random passwords and sends plain-text or HTML mail over SMTP, filling
 * missing mail settings from a custom configuration file. The DAO-based methods share one pattern:
 * check that the passed DAO is non-null, build a filter bean or a specific DAO bound to it with
 * setDAO, then delegate the lookup, insert, move or delete. Most lookups return the first match or
 * null. Paged searches loop until the DAO's Paging reports no more pages.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.norterix.certification.common.bean.AttestationBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.TmpCodOperation;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.exception.VetoException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ReadFileCfg;
import com.jaldefen.toolkit.utility.SimpleDateFormat;
import com.jaldefen.toolkit.web.utils.UTF8ResBundleControl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class UtilAction {

   /**
    * Severity codes for message; any value other than DEBUG, INFO, WARN or ERROR, including ALL,
    * falls into the default branch and is logged at debug level.
    */
   public static final int DEBUG = 0;
   public static final int INFO = 1;
   public static final int WARN = 2;
   public static final int ERROR = 3;
   public static final int ALL = 4;
   /**
    * SimpleDateFormat here is the toolkit class, not java.text; this single shared instance is
    * used by every caller of formatDate, one at a time.
    */
   private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
   // source of randomness for generated passwords
   private static final SecureRandom secureRandom = new SecureRandom();

   /**
    * Returns "" for a null date rather than throwing, so callers can concatenate the result
    * directly.
    */
   public static String formatDate(Date date) {
      if (date == null) {
    	  return "";
      }
      // The formatter is a single static instance shared by all threads, so each format call holds
      // its monitor and no two calls use it at once.
      synchronized (dateFormat) {
         return dateFormat.format(date);
      }
   }

   /**
    * A logger is looked up on every call for the given database user under the
    * access-governance-core application, so there is no cached logger to keep in step with dbUser.
    */
   public static void message(String dbUser, String message, int severity) {
      ILogger logger = null;
      logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
      switch (severity) {
         case DEBUG:
            logger.debug(message);
            break;
         case INFO:
            logger.info(message);
            break;
         case WARN:
            logger.warn(message);
            break;
         case ERROR:
            logger.error(message);
            break;
         default:
            logger.debug(message);
            break;
      }
   }

   /**
    * Builds a password of exactly maxLength characters: the first maxLength minus numericLength
    * are letters and the rest are single digits 0 to 9. For example, randomPassword(8, 3) gives
    * five letters followed by three digits.
    */
   public static String randomPassword(int maxLength, int numericLength) {
      String randomPassword = "";
      int iTmp = 0;
      double random = 0;
      int iAlfanumeriLength = 0;

      // If numericLength is at least maxLength, this is zero or negative and every position takes
      // the digit branch.
      iAlfanumeriLength = maxLength - numericLength;

      for (int i = 0; i < maxLength; i++) {
    	  random = secureRandom.nextDouble();
    	  if (i < iAlfanumeriLength) {
    		  // The random value is scaled to 0..99 and then pushed into letter codes. A draw of
    		  // 0.30 gives 30, which is below 65 and becomes 95; that falls in 91..96 and is
    		  // clamped to 90, 'Z'. A draw of 0.97 gives 97, which is kept as 'a'.
    		  iTmp = (int) (random * 100);
    		  if (iTmp < 65) {
    			  iTmp += 65;
    		  }
    		  // Codes 91 to 96 lie between the upper-case and lower-case letters, so they are all
    		  // mapped to 90 to keep only letters.
    		  if (iTmp >= 91 && iTmp <= 96) {
    			  iTmp = 90;
    		  }
    		  if (iTmp > 122) {
    			  iTmp = 122;
    		  }
    		  randomPassword += (char) iTmp;
    	  } else {
    		  // Digit positions append an int, so string concatenation adds its decimal digit
    		  // rather than a char.
    		  iTmp = (int) (random * 10);
    		  randomPassword += iTmp;
    	  }
      }
      return randomPassword;
   }

   /**
    * Each argument passed as null is filled from the custom config file named by fileName, when
    * one is given. A non-null argument, even an empty string, is kept as passed. The port always
    * comes from the argument and is never read from the file.
    */
   public static void sendMail(String fileName, String from, String to, String cc, String subject, String msg,
		   String smtp, int port) throws Exception {
      if (fileName != null && !fileName.equals("")) {
         // Utilizzo configurazionI personalizzate
         // Lettura parametri da file custom

         ReadFileCfg rFC = new ReadFileCfg("/accessgovernancecore/backend/");
         // readCfgCustom returns key/value pairs read from the named file under the
         // access-governance-core backend config path; keys absent from the file leave the
         // parameter null.
         HashMap<String,Object> configEmail = rFC.readCfgCustom(fileName);

         if (from == null) {
        	 from = (String) configEmail.get("FROM");
         }
         if (to == null) {
        	 to = (String) configEmail.get("TO");
         }
         if (cc == null) {
        	 cc = (String) configEmail.get("CC");
         }
         if (subject == null) {
        	 subject = (String) configEmail.get("SUBJECT");
         }
         if (msg == null) {
        	 msg = (String) configEmail.get("MESSAGE");
         }
         if (smtp == null) {
        	 smtp = (String) configEmail.get("SMTP");
         }
      }

      // Controllo parametri obbligatori
      if (from == null) {
    	  throw new Exception("The FROM parameter is null");
      }

      if (to == null) {
    	  throw new Exception("The TO parameter is null");
      }

      if (smtp == null) {
    	  throw new Exception("The SMTP parameter is null");
      }


      // Only the plain-text body gets escape replacement, so a config MESSAGE written with literal
      // backslash-n or backslash-t sequences becomes real line breaks and tabs.
      msg = replaceSpecialChar(msg);

      Properties props = new Properties();
      props.put("mail.smtp.host", smtp);
      props.put("mail.smtp.port", port);

      Session session = Session.getInstance(props);
      MimeMessage message = new MimeMessage(session);
      InternetAddress fromInternetAddress = new InternetAddress(from);
      // InternetAddress.parse accepts a comma-separated list, so TO (and CC below) can name
      // several recipients in one string.
      InternetAddress[] toInternetAddress = InternetAddress.parse(to);
      InternetAddress[] ccInternetAddress = null;
      // An empty or null CC adds no CC header at all.
      if (cc != null && !cc.equals("")) {
         ccInternetAddress = InternetAddress.parse(cc);
      }

      message.setFrom(fromInternetAddress);
      message.setRecipients(Message.RecipientType.TO, toInternetAddress);

      if (ccInternetAddress != null) {
         message.setRecipients(Message.RecipientType.CC, ccInternetAddress);
      }

      message.setSubject(subject);
      message.setSentDate(Calendar.getInstance().getTime());
      message.setText(msg);

      // Transport.send opens a connection to the configured host, sends and closes it; any SMTP or
      // addressing failure propagates to the caller as an exception.
      Transport.send(message);

   }

   /**
    * Works like sendMail, but sends the body as text/html and takes no port argument. Only the
    * SMTP host is set in the session properties, and no escape replacement is applied to the body.
    */
   public static void sendHTMLMail(String fileName, String from, String to, String cc, String subject,
		   String html, String smtp) throws Exception {
      String header = null;
      String footer = null;

      if (fileName != null && !fileName.equals("")) {
         // Utilizzo configurazionI personalizzate
         // Lettura parametri da file custom

         ReadFileCfg rFC = new ReadFileCfg("/accessgovernancecore/backend/");
         HashMap<String,Object> configEmail = rFC.readCfgCustom(fileName);

         if (from == null) {
        	 from = (String) configEmail.get("FROM");
         }
         if (to == null) {
        	 to = (String) configEmail.get("TO");
         }
         if (cc == null) {
        	 cc = (String) configEmail.get("CC");
         }
         if (subject == null) {
        	 subject = (String) configEmail.get("SUBJECT");
         }
         if (html == null) {
        	 html = (String) configEmail.get("HTML");
         }
         if (smtp == null) {
        	 smtp = (String) configEmail.get("SMTP");
         }

         // HEADER and FOOTER are file names read only from the config file, so a call without
         // fileName never gets a frame.
         header = (String) configEmail.get("HEADER");
         footer = (String) configEmail.get("FOOTER");
      }

      // Controllo parametri obbligatori
      if (from == null) {
    	  throw new Exception("The FROM parameter is null");
      }

      if (to == null) {
    	  throw new Exception("The TO parameter is null");
      }

      if (smtp == null) {
    	  throw new Exception("The SMTP parameter is null");
      }

      Properties props = new Properties();
      props.put("mail.smtp.host", smtp);

      Session session = Session.getInstance(props);
      MimeMessage message = new MimeMessage(session);
      InternetAddress fromInternetAddress = new InternetAddress(from);
      InternetAddress[] toInternetAddress = InternetAddress.parse(to);
      InternetAddress[] ccInternetAddress = null;
      if (cc != null && !cc.equals("")) {
         ccInternetAddress = InternetAddress.parse(cc);
      }

      message.setFrom(fromInternetAddress);
      message.setRecipients(Message.RecipientType.TO, toInternetAddress);

      if (ccInternetAddress != null) {
         message.setRecipients(Message.RecipientType.CC, ccInternetAddress);
      }

      message.setSubject(subject);
      message.setSentDate(Calendar.getInstance().getTime());

      // The frame is applied only when both names are present. Header file content, then the given
      // HTML, then footer file content are joined, with both files read from the config directory.
      if (header != null && footer != null) {
         // Utilizzo cornice custom
         ReadFileCfg rFC = new ReadFileCfg("/accessgovernancecore/backend/");
         StringBuffer htmlMsgSB = new StringBuffer(5000);
         htmlMsgSB.append(rFC.readFile(rFC.getPathFile() + File.separator + header));
         htmlMsgSB.append(html);
         htmlMsgSB.append(rFC.readFile(rFC.getPathFile() + File.separator + footer));
         html = htmlMsgSB.toString();
      }

      message.setContent(html, "text/html");

      Transport.send(message);
   }

   /**
    * Null and empty text are returned unchanged. Otherwise newline sequences are replaced first
    * and tab sequences second.
    */
   private static String replaceSpecialChar(String txt) {
      if (txt == null || txt.length() == 0) {
    	  return txt;
      }

      txt = replaceN(txt);

      txt = replaceT(txt);

      return txt;
   }

   /**
    * Scans for the two-character sequence backslash-n and replaces it with a real newline. An
    * occurrence preceded by another backslash is left as it is, so an escaped
    * backslash-backslash-n stays literal.
    */
   private static String replaceN(String txt) {

      // \n
      int i = -1;
      // Each search restarts one past the last hit. After a replacement the text is one character
      // shorter, and the next search starts just after the inserted newline.
      while ((i = txt.indexOf("\\n", i + 1)) > 0) {
         if (i - 1 > 0) {
        	 if (txt.charAt(i - 1) != '\\') {
        		 txt = txt.substring(0, i) + "\n" + txt.substring(i + 2);
        	 }
         }
      }

      return txt;
   }

   /**
    * Same scan as replaceN, applied to the backslash-t sequence, which becomes a real tab.
    */
   private static String replaceT(String txt) {

      // \t
      int i = -1;
      while ((i = txt.indexOf("\\t", i + 1)) > 0) {
         if (i - 1 > 0) {
        	 if (txt.charAt(i - 1) != '\\') {
        		 txt = txt.substring(0, i) + "\t" + txt.substring(i + 2);
        	 }
         }
      }

      return txt;
   }

   /**
    * Always throws, so a rule calling it stops at that point and the rule engine receives the
    * VetoException carrying the given reason.
    */
   public static void veto(String motivo) throws VetoException {
      throw new VetoException(motivo);
   }

   /**
    * The converter maps the event bean to one of three storage types, and the common fields are
    * then copied onto the result before insert. If the converter returns any other type, nothing
    * is inserted and no error is raised.
    */
   public static void insertEventIn(DAO sql, EventBean eventBean) throws Exception {

      if (sql == null) {
    	  throw new Exception("Object 'SQLH' null");
      }
      if (eventBean == null) {
    	  throw new Exception("Object 'EventBean' null");
      }

      // The EventDAO is bound to the caller's DAO, so the insert runs within that DAO's connection
      // and session.
      EventDAO dao = new EventDAO(sql.getLogger());
      dao.setDAO(sql);

      PmConverterImpl converter = new PmConverterImpl();

      Bean event = converter.AB2HB(eventBean);

      if (event instanceof EventIn) {
         EventIn eIn = (EventIn) event;
         eIn.setOperation(eventBean.getOperation());
         eIn.setTrace(eventBean.getTrace());
         eIn.setState(eventBean.getState());
         eIn.setDateProcess(eventBean.getDateProcess());
         eIn.setDateEvent(eventBean.getDateEvent());
         dao.insert(eIn);
      } else if (event instanceof EventOut) {
         EventOut eOut = (EventOut) event;
         eOut.setOperation(eventBean.getOperation());
         eOut.setTrace(eventBean.getTrace());
         eOut.setState(eventBean.getState());
         eOut.setDateProcess(eventBean.getDateProcess());
         eOut.setDateEvent(eventBean.getDateEvent());
         // This branch casts the bean to EventOutBean, so an event whose converted type is
         // EventOut must have been passed as an EventOutBean.
         eOut.setUserErc(((EventOutBean) eventBean).getUserErc());
         eOut.setPriority(((EventOutBean) eventBean).getPriority());
         dao.insert(eOut);
      } else if (event instanceof EventTarget) {
         EventTarget eTarget = (EventTarget) event;
         eTarget.setOperation(eventBean.getOperation());
         eTarget.setTrace(eventBean.getTrace());
         eTarget.setState(eventBean.getState());
         eTarget.setDateProcess(eventBean.getDateProcess());
         eTarget.setDateEvent(eventBean.getDateEvent());
         dao.insert(eTarget);
      }

   }

   /**
    * Records an operation code on the current connection as a temporary row. A null or empty code
    * returns without touching the connection.
    */
   public static void setCodOperation(DAO sql, String cod_oper) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }
      if (cod_oper == null || cod_oper.equals("")) {
    	  return;
      }

      // When the connection already holds a different code (compared ignoring case), the existing
      // temporary rows are deleted by an empty criteria bean before the new one is stored. If the
      // stored code matches, no delete happens and another row is saved.
      if (sql.getCntSQL().cod_operation != null && !cod_oper.equalsIgnoreCase(sql.getCntSQL().cod_operation)) {
    	  sql.getCntSQL().cmdHome.deleteByCriteria(new TmpCodOperation());
      }

      TmpCodOperation tmpCodOper = new TmpCodOperation();
      tmpCodOper.setCode(cod_oper);
      // Save and flush write the row immediately. The object is then evicted so the session does
      // not keep tracking it, and the code is remembered on the connection for the next
      // comparison.
      sql.getCntSQL().cmdHome.getSession().save(tmpCodOper);
      sql.getCntSQL().cmdHome.getSession().flush();
      sql.getCntSQL().cmdHome.getSession().evict(tmpCodOper);
      sql.getCntSQL().cod_operation = cod_oper;

   }

   /**
    * Searches by name and returns the first match, or null when none exists; when several
    * applications match, which one comes first depends on the order returned by the search.
    */
   public static ApplicationBean findApplicationByName(DAO sql, String name) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      ApplicationBean applicationBean = new ApplicationBean();

      applicationBean.setName(name);

      BeanList apps = ApplicationAction.find(sql, applicationBean);

      if (apps.isEmpty()) {
    	  return null;
      }

      return (ApplicationBean) apps.get(0);

   }

   /**
    * Returns the value of the first property with this name for the given application, or null
    * when the application has no such property.
    */
   public static String getApplicationProperty(DAO sql, ApplicationBean applicationBean, String propertyName)
		   throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      PropertyBean propertyBean = new PropertyBean();

      propertyBean.setName(propertyName);

      BeanList props = ApplicationAction.findProperty(sql, propertyBean, applicationBean);

      if (props.isEmpty()) {
    	  return null;
      }

      propertyBean = (PropertyBean) props.get(0);
      return propertyBean.getValue();

   }

   /**
    * Looks up the org unit by code with a page of 1000 and returns the first hit, or null.
    */
   public static OrgUnitBean findOrgUnitByCode(DAO sql, String code) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      OrgUnitBean ou = new OrgUnitBean();

      ou.setCode(code);

      BeanList oUs = OrgUnitAction.find(sql, ou, null, new Paging(1000), "1");

      if (oUs.isEmpty()) {
    	  return null;
      }

      return (OrgUnitBean) oUs.get(0);

   }

   /**
    * Returns the first user whose code matches, or null if no user matches.
    */
   public static UserBean findUserByCode(DAO sql, String code) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      UserBean user = new UserBean();

      user.setCode(code);

      BeanList users = UserAction.find(sql, user);

      if (users.isEmpty()) {
    	  return null;
      }

      return (UserBean) users.get(0);

   }

   /**
    * Unlike the code lookup, a null id is rejected with an exception rather than passed on as an
    * empty filter.
    */
   public static UserBean findUserByErcId(DAO sql, Long id) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      if (id == null) {
    	  throw new Exception("ID cannot be null");
      }

      UserBean user = new UserBean();

      user.setUserErc(id);

      BeanList users = UserAction.find(sql, user);

      if (users.isEmpty()) {
    	  return null;
      }

      return (UserBean) users.get(0);

   }

   /**
    * Collects every user holding the entitlement across all pages.
    */
   public static BeanList findUsersByEntitlement(DAO sql, EntitlementBean entitlement) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      Paging p = new Paging();
      p.setPageSize(1000);

      PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
      dao.setDAO(sql);

      // Pages of up to 1000 users are fetched until no more pages remain, and all are returned.
      BeanList users = new BeanList();
      BeanList page = null;
      boolean more = false;
      do {
         page = dao.findUser(null, entitlement, p, null);
         users.addAll(page);
         // The Paging returned with each page carries the total state; more is read before
         // incrementPage, so the loop runs once more only when the just-fetched page reported
         // further pages.
         p = page.getPaging();
         more = p.hasMorePage();
         p.incrementPage();
      } while (more);
      return users;

   }

   /**
    * Finds all holders first and then removes the entitlement from each user in turn. A failure on
    * one user stops the loop, leaving earlier users already changed.
    */
   public static void removeEntitlementToAllUsers(DAO sql, EntitlementBean entitlement) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      BeanList users = findUsersByEntitlement(sql, entitlement);
      BeanList<EntitlementBean> roles = new BeanList();
      roles.add(entitlement);

      UserBean user = null;

      for (Object element : users) {
    	  user = (UserBean) element;
    	  UserAction.removeRole(sql, user, roles);
      }

   }

   /**
    * Searches entitlements by name and returns the first match, or null.
    */
   public static EntitlementBean findEntitlementByName(DAO sql, String name) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      EntitlementBean role = new EntitlementBean();

      role.setName(name);

      BeanList roles = JobRoleAction.find(sql, role);

      if (roles.isEmpty()) {
    	  return null;
      }

      return (EntitlementBean) roles.get(0);

   }

   /**
    * Accepts either a single resource or a BeanList of them, and wraps a single one into a
    * one-element list. A null resource returns without doing anything.
    */
   public static void addResourcesToEmployment(DAO sql, UserBean user, EntitlementBean entitlement, Object resource)
		   throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      if (resource == null) {
    	  return;
      }

      BeanList resources = null;

      if (resource instanceof BeanList) {
    	  resources = (BeanList) resource;
      } else {
         resources = new BeanList();
         resources.add(resource);
      }

      PersonResourceDAO pResDao = new PersonResourceDAO(sql.getLogger());
      pResDao.setDAO(sql);
      pResDao.addResource(user, entitlement, resources);
   }

   /**
    * parent must be non-null, since its id becomes the new unit's parent. The two flags are passed
    * unchanged to OrgUnitAction.add.
    */
   public static OrgUnitBean createOrgUnit(DAO sql, String code, String name, String description, OrgUnitBean parent,
		   boolean roleParent, boolean resourceParent) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      OrgUnitBean orgUnit = new OrgUnitBean();

      orgUnit.setCode(code);
      orgUnit.setName(name);
      orgUnit.setDescription(description);
      orgUnit.setParent(parent.getId());

      return OrgUnitAction.add(sql, orgUnit, roleParent, resourceParent);
   }

   /**
    * Filters accounts by password-configuration name and makes one call with a page size of 1000;
    * no further pages are fetched.
    */
   public static BeanList findAccounts(DAO sql, String accountCfg) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      AccountDAO dao = new AccountDAO(sql.getLogger());
      dao.setDAO(sql);

      Paging p = new Paging();
      p.setPageSize(1000);

      AccountBean accountFilter = new AccountBean();
      accountFilter.setPwdcfg_name(accountCfg);

      BeanList blAccountBean = dao.findAccount(accountFilter, p);

      return blAccountBean;
   }

   /**
    * Collects all users of the org unit in pages of 200. The page number is incremented before
    * each fetch, and the loop continues while the returned Paging reports more pages.
    */
   public static BeanList findUsersByOU(DAO sql, String ouCode) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      OrgUnitDAO ouDao = new OrgUnitDAO(sql.getLogger());
      ouDao.setDAO(sql);

      OrgUnitBean ouBean = new OrgUnitBean();
      ouBean.setCode(ouCode);

      Paging paging = new Paging();
      paging.setPageSize(200);

      BeanList users = new BeanList();
      BeanList blUserBeanTmp = null;
      do {
         paging.incrementPage();
         blUserBeanTmp = ouDao.findUser(null, null, ouBean, false, paging, "1");
         users.addAll(blUserBeanTmp);
         paging = blUserBeanTmp.getPaging();
      } while (paging.hasMorePage());

      return users;
   }

   /**
    * Launches a user-role attestation campaign that starts now and ends after the given number of
    * days. For example, days = 30 puts the end date 30 days after the start.
    */
   public static void generateCampaignForUsers(DAO sql, BeanList users, String templateName, int days)
		   throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      Calendar calendar = Calendar.getInstance();

      SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

      Date startDate = calendar.getTime();

      // The current time in milliseconds is appended so that campaigns launched on the same day
      // get distinct names.
      long random= System.currentTimeMillis();
      AttestationBean aBean = new AttestationBean();
      aBean.setTemplate_name(templateName);
      aBean.setName("SYS_" + formatter.format(startDate) + "_" + random); // SYSTEM
      aBean.setRequestedByInfo("AUTOMATIC SYSTEM");
      aBean.setStartDate(startDate);
      calendar.add(Calendar.DAY_OF_YEAR, days);
      aBean.setEndDate(calendar.getTime());

      CampaignAction.launchUserRole(sql, users, aBean, null, null, null);
   }

   /**
    * Convenience overload that uses the template named DefaultEmptyTemplate.
    */
   public static void generateCampaignForUsers(DAO sql, BeanList users, int days) throws Exception {
      generateCampaignForUsers(sql, users, "DefaultEmptyTemplate", days);
   }

   /**
    * Finds the holders of entBean for the user's org unit. It walks the unit's parent path and
    * returns the first non-empty result, or null if no unit on the path has holders.
    */
   public static BeanList getUserManager(DAO sql, UserBean userBean, EntitlementBean entBean) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      PersonDAO dao = new PersonDAO(sql.getLogger());
      dao.setDAO(sql);
      // checkAB with true reloads the bean from storage, which is needed because only the reloaded
      // user reliably carries its org unit id.
      userBean = (UserBean) dao.checkAB(userBean, true);
      OrgUnitBean ouB = new OrgUnitBean();
      ouB.setId(userBean.getOrganizationalunit_id());
      OrgUnitDAO ouDao = new OrgUnitDAO(sql.getLogger());
      ouDao.setDAO(sql);
      ouB = (OrgUnitBean) dao.checkAB(ouB, true);

      // cerco il manager sull'ou corrente
      IntResDAO intResDao = new IntResDAO(sql.getLogger());
      intResDao.setDAO(sql);

      BeanList blOUPath = ouDao.findParentPath(ouB, false, "1");

      Iterator iterator = blOUPath.iterator();
      while (iterator.hasNext()) {
         OrgUnitBean orgUnitBean = (OrgUnitBean) iterator.next();
         // The path is visited in the order findParentPath returns it, so a holder found on an
         // earlier unit hides any on later units.
         BeanList result = intResDao.findUser(null, null, entBean, orgUnitBean, false, false, "1", null);
         if (result != null && result.size() > 0) {
        	 return result;
         }
      }
      return null;
   }

   /**
    * Looks up holders of entBean on the application itself, with no walk up any hierarchy; the
    * result is returned as the DAO gives it.
    */
   public static BeanList getApplicationManager(DAO sql, ApplicationBean applicationBean, EntitlementBean entBean)
		   throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }
      // cerco il manager sull'applicazione
      IntResDAO intResDao = new IntResDAO(sql.getLogger());
      intResDao.setDAO(sql);
      return intResDao.findUser(null, null, entBean, applicationBean, false, false, "1", null);
   }

   /**
    * Moves the user using move type 1.
    */
   public static void moveUser(DAO sql, UserBean userBean, OrgUnitBean newOrgUnit) throws Exception {
      moveUser(sql, userBean, newOrgUnit, 1);
   }

   public static void moveUser(DAO sql, UserBean userBean, OrgUnitBean newOrgUnit, int type) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      PersonDAO dao = new PersonDAO(sql.getLogger());
      dao.setDAO(sql);

      // The current unit is read first. A user with none is given the new unit directly through an
      // update.
      OrgUnitBean currentOrgUnit = dao.findOU(userBean, "1");

      if (currentOrgUnit == null) {
         userBean.setOrganizationalunit_id(newOrgUnit.getId());
         dao.update(userBean, null);
      }

      BeanList users = new BeanList();
      users.add(userBean);

      // A type of zero or less is treated as 1 before the move.
      if (type <= 0) {
    	  type = 1;
      }

      dao.moveOU(users, currentOrgUnit, newOrgUnit, type, "1");
   }

   /**
    * Both arguments are required. The delete is delegated to EntitlementDAO on the caller's DAO.
    */
   public static void deleteEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception {
      if (sql == null) {
    	  throw new Exception("SQLH is null");
      }

      if (entitlementBean == null) {
    	  throw new Exception("EntitlementBean is null");
      }

      EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
      dao.setDAO(sql);
      dao.deleteEntitlement(entitlementBean);
   }

   /**
    * Searches from the org unit with id 1 downwards, with the boolean flag set to true, for users
    * of the named application. The Paging count is set to 1000 and the result of a single call is
    * returned.
    */
   public static BeanList findUsersByApplication(DAO sql, String applicationName) throws Exception {
      ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
      dao.setDAO(sql);

      OrgUnitBean root = new OrgUnitBean();
      root.setId(1L);

      ApplicationBean application = new ApplicationBean();
      application.setName(applicationName);

      Paging p = new Paging();
      p.setCount(1000);

      return dao.findUserByOrgUnit(null, root, application, true, p, "1");
   }

   /**
    * Loads the named bundle as UTF-8 from the custom config directory through a class loader
    * limited to that directory. It returns the message for msgKey, or null when the bundle or key
    * is missing or the path cannot become a URL.
    */
   public static String getLocalizedCustomMessage(String msgKey,
		   		String resourceBundleName, Locale locale) {

      try {
    	 ReadFileCfg readCfg = new ReadFileCfg("");
         String custompath = readCfg.getCustomPathFile();

         File propPath = new File(custompath);
         URL[] urls = {propPath.toURI().toURL()};
         // The class loader is rebuilt on each call, so edits to the custom properties files are
         // seen without restarting.
         ClassLoader loader = new URLClassLoader(urls);
         ResourceBundle messages = ResourceBundle.getBundle(resourceBundleName,locale, loader, new UTF8ResBundleControl());
         return messages.getString(msgKey);
         
      } catch (MalformedURLException | MissingResourceException e) {
    	  return null;
      }
   }

}
