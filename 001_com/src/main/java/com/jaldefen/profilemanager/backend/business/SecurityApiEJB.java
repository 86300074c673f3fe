/*
 * Authenticates users of a realm and issues signed XML security tokens, then answers authorization
 * questions for callers that present such a token. Each login path (password, bare user id,
 * internal key, distinguished name) resolves the database user for the realm and reads the person,
 * their applications and the people they may represent through SecurityApiDAO. It assembles these
 * into a SecurityEntities node, which the realm's TokenControl signs into the token string.
 * Token-taking methods call initClass before reading the token; it fills the inherited readToken
 * and dbUser fields that the later steps read, so it must run first. Signed tokens are kept in
 * tokenCache keyed by user code and dbUser, and login, refresh, representation changes and
 * password changes evict that entry. Every catch block hands the exception and DAO to
 * ExceptionChecker.check and then throws BackendException(0), while a nonzero dao.warning on some
 * paths becomes a WarningException carrying the result.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.cache.TokenCache;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.KeyDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.SecurityApiDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.local.SecApiLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.SecApiRemote;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Bean implementation class for Enterprise Bean: SecApi
 */
@Stateless(name = "profilemanager.SecurityApiEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class SecurityApiEJB extends PMEjb implements SecApiRemote, SecApiLocal {

  /**
   * Fixed serialization version identifier; Java serialization compares it when a serialized
   * instance is read back.
   */
  static final long serialVersionUID = 111111111111L;

  /** Login SAML 1.0: non supportato. */
  public String loginSAML_1_0(String credential, String clientIP, String realm) throws BackendException {
    // Fails for every argument; no token is built, nothing is logged and nothing is written to the
    // audit trail.
    throw new BackendException("Method not supported!!!");
  }

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n"
      + "(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Password login: validates input, checks that the realm allows it, builds the SecurityEntities
   * node from user data, applications, representeds, realm, dashboard flags, Current and
   * Authentication, signs it, caches it and returns it. A nonzero DAO warning still yields a
   * signed, cached token, but it reaches the caller inside a WarningException instead of as the
   * return value.
   */
  public String login(String userID, String password, String realm) throws BackendException, WarningException {
    // .........................................................................
    dbUser = Global.getDBUser(realm);
    // The realm name is replaced by the one Global returns for the resolved dbUser, so the Realm
    // element and the log lines carry that canonical name rather than the caller's spelling.
    realm = Global.getRealmName(dbUser);
    // Start time for the elapsed-time figure logged after signing.
    long t1 = System.currentTimeMillis();
    // .........................................................................
    if (password == null || password.trim().equalsIgnoreCase("")) {
      // The password is checked before the user id, so a call with both blank fails with 41, not
      // 1; whitespace-only counts as blank because of the trim.
      throw new DBMSException(41);
    }
    if (userID == null || userID.trim().equalsIgnoreCase("")) {
      // The user id is checked only for null or blank here; it is trimmed a few lines below, after
      // the START log line has printed it untrimmed.
      throw new AuthorizationException(1);
    }
    // .........................................................................
    getLogger(dbUser).info("START  UserID -" + userID + "- password -*****- realm -" + realm + "-");
    // Trimming before the cache eviction makes the cache key match the trimmed id used later by
    // addToken.
    userID = userID.trim();
    // Any cached token for this user is dropped before the realm check and the password check, so
    // even a failed login leaves no cached token behind.
    tokenCache.removeToken(userID, dbUser);
    // .........................................................................
    String xml = null;
    // Realms with LOGIN_UP switched off reject password logins with 410, after the cache entry is
    // already gone.
    if (!(RealmSetting.getRealmBooleanValue("LOGIN_UP", dbUser))) {
      throw new AuthorizationException(410);
    }
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    // One operation code per call, shared by the connection and by every audit record this login
    // writes, so they can be correlated.
    String cod_oper = generateCod_Operation();
    try {
      // The connection is closed only on the success path below; on failure the DAO is passed to
      // ExceptionChecker.check instead.
      dao.setConnection(true, dbUser, null, cod_oper, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .....................................................................
      SimpleElement userData = dao.login(userID, password, true);
      // The value of the user element is the person id that the application and represented
      // lookups are keyed on.
      String idPerson = userData.getValue();
      // .....................................................................
      SimpleNode applications = dao.getApplications(idPerson, null, "_________1");
      // .....................................................................
      SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
      // .....................................................................
      SimpleNode secEntity = new SimpleNode("SecurityEntities");
      // Order of addition is user data, applications, represented people; the other elements
      // follow once the connection is closed.
      secEntity.addElement(userData);
      secEntity.addElement(applications);
      secEntity.addElement(represented);
      // .....................................................................
      writeToAccount(1, "Login UserPwd", "-", userID, cod_oper, dbUser);
      // A successful login is audited with code 1; a nonzero DAO warning adds a second record with
      // code 2 carrying the warning number.
      if (dao.warning != 0) {
        writeToAccount(2, "Login UserPwd", "" + dao.warning, userID, cod_oper, dbUser);
      }
      // .....................................................................
      dao.closeConnection();
      // .....................................................................
      SimpleElement sERealm = new SimpleElement("Realm", realm, "");
      // Admin database users get Realm value "1"; all others keep the empty value the element was
      // created with.
      if (Global.isDBuserAdm(dbUser)) {
        sERealm.setValue("1");
      }
      // .....................................................................
      secEntity.addElement(sERealm);
      // .....................................................................
      addDisableDashboardNode(secEntity);
      // .....................................................................
      SimpleElement current = new SimpleElement("Current", "utente");
      // Current "utente" marks the token as not representing anyone; startRepresented replaces it
      // with "delegato".
      secEntity.addElement(current);
      // .....................................................................
      SimpleElement auth = new SimpleElement("Authentication", "_________1");
      // The same authentication string was passed to getApplications above; later calls read it
      // back as the token's Authentication name and pass it again as authLevel, so both must stay
      // equal.
      secEntity.addElement(auth);
      // .....................................................................
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      // Null second and third arguments mean no extended area is attached to a freshly issued
      // token.
      xml = tC.completeAndSignXML(secEntity, null, null);
      // The token is cached before the warning check at the end, so a login that ends in
      // WarningException still leaves its token in the cache.
      tokenCache.addToken(userID, xml, dbUser);
      // .....................................................................
      getLogger(dbUser).info("login UserPwd - user:'" + userID + "' time: " + (System.currentTimeMillis() - t1));
      // The full signed token is written at debug level.
      getLogger(dbUser).debug(xml);
    }
    // ..................................................................
    catch (Exception ex) {
      // Backend failures are audited with code 3 and their own error code; any other exception
      // gets code 72 with "-" as detail.
      if (ex instanceof BackendException) {
        BackendException eb = (BackendException) ex;
        writeToAccount(3, "Login UserPwd", "" + eb.getErrorCode(), userID, cod_oper, dbUser);
      } else
        writeToAccount(72, "Login UserPwd", "-", userID, cod_oper, dbUser);
      // Whatever was caught, once the checker returns the caller only sees BackendException with
      // code 0.
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
    // .....................................................................
    getLogger(dbUser).info("STOP ");
    // Checked after the try block, so the warning exception is not converted by the catch above;
    // it carries the signed XML so the caller can still use the token.
    if (dao.warning != 0) {
      getLogger(dbUser).warn("UserID -" + userID + "- realm -" + realm + "- " + dao.warning);
      throw new WarningException(dao.warning, xml);
    }
    return xml;
  }

  /**
   * add disableDashboard to get the flag if the Certification and/or Access Request dashboards
   * have to be shown
   */
  private void addDisableDashboardNode(SimpleNode secEntity) throws BackendException {
    // Both flags are read from the realm of the current dbUser, so dbUser must already be set when
    // this is called.
    boolean isCertDashboardDisabled = RealmSetting.getRealmBooleanValue("DISABLE_DASHBOARD", dbUser);
    boolean isAccessRequestDashboardDisabled = RealmSetting.getRealmBooleanValue("DISABLE_ARM_DASHBOARD", dbUser);
    SimpleNode disableDashboard = new SimpleNode("DisableDashboard");
    // Each flag becomes a parameter named after its application, "1" when that dashboard is
    // disabled and "0" otherwise.
    disableDashboard.addParameter(
        new Parameter(IdeasApplications.ACCESSCERTIFIER.getName(), isCertDashboardDisabled ? "1" : "0"));
    disableDashboard.addParameter(
        new Parameter(IdeasApplications.ACCESSREQUESTS.getName(), isAccessRequestDashboardDisabled ? "1" : "0"));
    // The node is appended to the caller's tree in place; nothing is returned.
    secEntity.addElement(disableDashboard);
  }

  /**
   * Login by user id alone, with no password, allowed only where the realm enables LOGIN_USERID;
   * the work is done by loginUserIdPri with firstlogin set to true.
   */
  public String loginUserId(String userId, String realm) throws BackendException {
    long t1 = System.currentTimeMillis();
    // .........................................................................
    // handling of realm included in username ("realm/user")
    final String kRealmSep = "/";
    // Split with a limit of two, so "r1/bob/x" gives "r1" and "bob/x"; an id without "/" yields
    // one component and is used unchanged.
    String[] comps = userId.split(kRealmSep, 2);
    if (comps.length > 1) {
      // The prefix is compared with the realm as passed in, before it is canonicalized below. On a
      // mismatch only a line goes to standard error and the whole string, prefix included, stays
      // the user id.
      if (!comps[0].equalsIgnoreCase(realm)) {
        System.err.println("SecurityApiEJB: unexpected realm mismatch");
      } else {
        userId = comps[1];
      }
    }
    // .........................................................................
    dbUser = Global.getDBUser(realm);
    // From here on realm holds the canonical name returned for dbUser.
    realm = Global.getRealmName(dbUser);
    // .........................................................................
    if (!(RealmSetting.getRealmBooleanValue("LOGIN_USERID", dbUser))) {
      // The same 410 code as the password login, but raised as a plain BackendException rather
      // than an AuthorizationException.
      throw new BackendException(410);
    }
    // .........................................................................
    String token = loginUserIdPri(userId, true, realm);
    getLogger(dbUser).info("login - user:'" + userId + "' time: " + (System.currentTimeMillis() - t1));
    return token;
  }

  /**
   * Created with the bean instance; every add, get and remove call in this class keys it by user
   * id or user code together with dbUser.
   */
  private TokenCache tokenCache = new TokenCache();

  /**
   * Login da token interno; se la chiave contiene un rappresentato, avvia anche la
   * rappresentanza.
   */
  public String loginInternalToken(String intToken, String realm) throws BackendException {
    // Login from an internal key: the key is resolved to a user id, and optionally a represented
    // user, through KeyDAO. The user is then logged in without the first-login mapping, and
    // representation is started when the key names someone.
    long t1 = System.currentTimeMillis();
    // .........................................................................
    dbUser = Global.getDBUser(realm);
    realm = Global.getRealmName(dbUser);
    // .........................................................................
    KeyDAO dao = new KeyDAO(getLogger(dbUser));
    // The connection is opened before the try block, so a failure here propagates as is, without
    // ExceptionChecker.
    dao.setConnection(true, dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
    String userid = null;
    String represented = null;
    try {
      // A null result makes the contains call below throw, which the catch turns into
      // BackendException(0).
      String tmpKey = dao.getUserid(intToken, dbUser);
      // the key is "userid" or "userid<#>represented"
      if (!tmpKey.contains("<#>")) {
        userid = tmpKey;
      } else {
        int i = tmpKey.indexOf("<#>");
        userid = tmpKey.substring(0, i);
        // indexOf finds the first separator and the offset of 3 skips its three characters; any
        // later "<#>" stays in the represented part.
        represented = tmpKey.substring(i + 3);
      }
      dao.closeConnection();
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }

    // .........................................................................
    String token = loginUserIdPri(userid, false, realm);
    if (represented != null) {
      // startRepresented refreshes the token and then switches it to act for the represented user,
      // so the result differs from the cached or freshly built one.
      token = startRepresented(token, represented);
    }
    // .........................................................................
    getLogger(dbUser).info("login iToken - user:'" + userid + "' time: " + (System.currentTimeMillis() - t1));
    return token;
  }

  /**
   * Shared core of loginUserId and loginInternalToken. It applies the realm's id mapping on first
   * login, returns a cached token on later logins, and otherwise builds, signs, audits and caches
   * a token. The finally block rolls back the connection on every exit, including the early cache
   * return.
   */
  private String loginUserIdPri(String userId, boolean firstlogin, String realm) throws BackendException {
    // .........................................................................
    if (userId == null || userId.trim().equalsIgnoreCase(""))
      throw new AuthorizationException(1);
    // .........................................................................
    userId = userId.trim();
    // Logged after trimming, so the START line shows the id exactly as it is looked up.
    getLogger(dbUser).info("START UserId -" + userId + "- realm -" + realm + "-");
    // .........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    String cod_oper = generateCod_Operation();
    try {
      // Unlike the password login, the user id is handed to the connection setup.
      dao.setConnection(true, dbUser, userId, cod_oper, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .........................................................................
      // realm authentication mode
      boolean isInternalAuth = RealmSetting.getRealmBooleanValue("INTERNAL_AUTH", dbUser);
      // .........................................................................
      if (firstlogin) {
        // Default account configuration 1 means the id is a person code unless LOGIN_USERATTR says
        // otherwise.
        long pwdCfgId = 1;
        String pwdCfgIdStr = RealmSetting.getRealmPropertyValue("LOGIN_ACCOUNTCFG", dbUser);
        if (pwdCfgIdStr != null) {
          try {
            // Example: LOGIN_ACCOUNTCFG "3" gives 3 and the account branch; an unparsable value
            // such as "abc" leaves 1 in place.
            pwdCfgId = Long.parseLong(pwdCfgIdStr);
          } catch (NumberFormatException nfe) {
            // keep the default configuration
          }
        }
        // Any configuration other than 1 treats the incoming id as an account code of that
        // configuration and replaces it with the id the DAO returns.
        if (pwdCfgId != 1) {
          // .........................................................................
          // userId is an account code
          userId = dao.preLoginUserIdForAccount(userId, pwdCfgId);
        } else {
          // .........................................................................
          // userId is the value of another person attribute
          String persAttr = RealmSetting.getRealmPropertyValue("LOGIN_USERATTR", dbUser);
          // The attribute mapping runs only when an attribute is set and it is not "code" in any
          // letter case; otherwise the id is used as given.
          if (persAttr != null && !"code".equalsIgnoreCase(persAttr)) {
            userId = dao.preLoginUserIdByAttr(persAttr, userId);
          }
        }
      }
      // .........................................................................
      if (!firstlogin) {
        /**
         * verifico se il token richiesto e' in cache e restituisco quello
         */
        String token = tokenCache.getToken(userId, dbUser);
        // A cache hit returns before any DAO lookup, audit record or close call; the finally block
        // still rolls back.
        if (token != null)
          return token;
      }
      // .........................................................................
      dao.setInternalAuth(isInternalAuth);
      // .......................................................................
      SimpleElement userData = dao.loginUserId(userId, firstlogin);
      // The element value is the person id used for the following lookups.
      String idPerson = userData.getValue();
      // .....................................................................
      SimpleNode applications = dao.getApplications(idPerson, null, "________1_");
      // .......................................................................
      SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
      // .....................................................................
      dao.closeConnection();
      // ..................................................................
      SimpleNode secEntity = new SimpleNode("SecurityEntities");
      // The token layout matches the password login, apart from the authentication string passed
      // here and below.
      secEntity.addElement(userData);
      secEntity.addElement(applications);
      secEntity.addElement(represented);
      // .........................................................................
      writeToAccount(1, "Login userId", "-", userId, cod_oper, dbUser);
      // .........................................................................
      SimpleElement sERealm = new SimpleElement("Realm", realm, "");
      // Admin database users get Realm value "1", the rest keep the empty value.
      if (Global.isDBuserAdm(dbUser))
        sERealm.setValue("1");
      // .....................................................................
      secEntity.addElement(sERealm);
      // .........................................................................
      addDisableDashboardNode(secEntity);
      // .........................................................................
      SimpleElement current = new SimpleElement("Current", "utente");
      // Marks the token as not representing anyone.
      secEntity.addElement(current);
      // .........................................................................
      SimpleElement auth = new SimpleElement("Authentication", "________1_");
      secEntity.addElement(auth);
      // .........................................................................
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      // Signed without an extended area.
      String xml = tC.completeAndSignXML(secEntity, null, null);
      getLogger(dbUser).debug(xml);
      getLogger(dbUser).info("STOP ");
      // The warning is raised before addToken, so, unlike the password login, a warned token is
      // not cached here.
      if (dao.warning != 0) {
        writeToAccount(2, "Login UserId", "" + dao.warning, userId, cod_oper, dbUser);
        getLogger(dbUser).warn("UserID -" + userId + "- realm -" + realm + "- " + dao.warning);
        throw new WarningException(dao.warning, xml);
      }
      // Only reached without a warning; the next non-first login for this user and dbUser can
      // reuse this token.
      tokenCache.addToken(userId, xml, dbUser);
      return xml;
    } // ..................................................................
    catch (Exception ex) {
      // Audit code 3 with the backend error code for backend failures, 72 for anything else.
      if (ex instanceof BackendException) {
        BackendException eb = (BackendException) ex;
        writeToAccount(3, "Login UserId", "" + eb.getErrorCode(), userId, cod_oper, dbUser);
      } else
        writeToAccount(72, "Login UserId", "-", userId, cod_oper, dbUser);
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      // Once the checker returns, the caller sees only code 0.
      throw new BackendException(0);
    } finally {
      // Runs after the return and after the throw alike.
      dao.rollback(true);
    }
  }

  /**
   * Login by a certificate distinguished name, allowed where LOGIN_SC is on. It builds the same
   * kind of token as the other logins but adds no DisableDashboard node and never touches
   * tokenCache. A DAO warning is audited, yet the token is still returned normally.
   */
  public String loginDN(String userDN, String realm) throws BackendException {
    // .........................................................................
    dbUser = Global.getDBUser(realm);
    realm = Global.getRealmName(dbUser);
    // .........................................................................
    long t1 = System.currentTimeMillis();
    // .........................................................................
    if (userDN == null || userDN.trim().equalsIgnoreCase(""))
      throw new AuthorizationException(1);
    // .........................................................................
    userDN = userDN.trim();
    // The START line logs the trimmed DN.
    getLogger(dbUser).info("START Login DN -" + userDN + "- realm -" + realm + "-");
    // .........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    // Checked after the realm and input checks, so a blank DN fails with 1 even in a realm where
    // this login is off.
    if (!RealmSetting.getRealmBooleanValue("LOGIN_SC", dbUser)) {
      throw new BackendException(411);
    }
    // .........................................................................
    String cod_oper = generateCod_Operation();
    // .........................................................................
    String userCode = null;
    try {
      dao.setConnection(true, dbUser, userDN, cod_oper, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // ..................................................................
      SimpleElement userData = dao.loginDN(userDN);
      // ..................................................................
      userCode = userData.getName();
      String idPerson = userData.getValue();
      // ..................................................................
      SimpleNode applications = dao.getApplications(idPerson, null, "________1_");
      // .......................................................................
      SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
      // ..................................................................
      dao.closeConnection();
      // ..................................................................
      SimpleNode secEntity = new SimpleNode("SecurityEntities");
      secEntity.addElement(userData);
      secEntity.addElement(applications);
      secEntity.addElement(represented);
      // .........................................................................
      writeToAccount(1, "Login DN", "-", userCode, cod_oper, dbUser);
      // A warning is only recorded as code 2; no WarningException follows on this path.
      if (dao.warning != 0) {
        writeToAccount(2, "Login DN", "" + dao.warning, userCode, cod_oper, dbUser);
      }
      // .........................................................................
      SimpleElement sERealm = new SimpleElement("Realm", realm, "");
      // Admin database users get Realm value "1".
      if (Global.isDBuserAdm(dbUser))
        sERealm.setValue("1");
      // .....................................................................
      secEntity.addElement(sERealm);
      // .........................................................................
      SimpleElement current = new SimpleElement("Current", "utente");
      secEntity.addElement(current);
      // .........................................................................
      SimpleElement auth = new SimpleElement("Authentication", "________1_");
      secEntity.addElement(auth);
      // .........................................................................
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      String xml = tC.completeAndSignXML(secEntity, null, null);
      getLogger(dbUser).info("login dn - user:'" + userCode + "' time: " + (System.currentTimeMillis() - t1));
      getLogger(dbUser).info("STOP ");
      getLogger(dbUser).debug(xml);
      return xml;
    } catch (Exception ex) {
      if (ex instanceof BackendException) {
        BackendException eb = (BackendException) ex;
        // The audit names the user code when the DN lookup got that far, and the DN otherwise.
        if (userCode != null)
          writeToAccount(3, "Login DN", "" + eb.getErrorCode(), userCode, cod_oper, dbUser);
        else
          writeToAccount(3, "Login DN", "" + eb.getErrorCode(), userDN, cod_oper, dbUser);
      } else
        writeToAccount(72, "Login DN", "-", userDN, cod_oper, dbUser);
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Builds a token for one application of the caller. The DAO supplies that application's security
   * data, and the user, applications, representeds, realm and authentication elements plus the
   * extended area are copied from the presented token.
   */
  public java.lang.String getApplicationAuth(java.lang.String token, java.lang.String OUCode, java.lang.String appName)
      throws BackendException {
    // A null application name fails with 320 before the token is even parsed.
    if (appName == null)
      throw new DBMSException(320);
    long t1 = System.currentTimeMillis();
    // ..................................................................
    initClass(token, true);
    // ..................................................................
    String userCode = readToken.getSecEntityName("User");
    String idPerson = readToken.getSecEntityValue("User");
    String authLevel = readToken.getSecEntityName("Authentication");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr + " Applicazione: " + appName);
    // ..................................................................
    String idApplication = readToken.getApplicationID(appName);
    if (idApplication == null) {
      throw new AuthorizationException(408);
    }
    // ..................................................................
    String idRepresented = readToken.getIDRepresented();
    // ..................................................................
    String xml = null;
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      // The acting user recorded on the connection is the token's last-modifying user.
      dao.setConnection(false, dbUser, readToken.getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // ..................................................................
      GenericElement secEntityFinaly = dao.getSecurityData(idPerson, idRepresented, appName, authLevel);
      dao.closeConnection();
      // ..................................................................
      GenericElement userData = readToken.getSecEntity().getElementByNodeName("User")[0];
      // ..................................................................
      GenericElement userApplication = readToken.getSecEntity().getElementByNodeName("Applications")[0];
      // .........................................................................
      GenericElement userRepresented = readToken.getSecEntity().getElementByNodeName("Representeds")[0];
      // .........................................................................
      secEntityFinaly.addElement(userData);
      secEntityFinaly.addElement(userApplication);
      secEntityFinaly.addElement(userRepresented);
      // .........................................................................
      writeToAccount(4, appName, "-", userCode, "DESK_" + appName.toUpperCase(), dbUser);
      // .........................................................................
      secEntityFinaly.addElement(readToken.getSecEntity().getElementByNodeName("Realm")[0]);
      secEntityFinaly.addElement(readToken.getSecEntity().getElementByNodeName("Authentication")[0]);
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      // Passing the old token's extended area keeps it in the new token.
      xml = tC.completeAndSignXML(secEntityFinaly, null, readToken.getExtendedArea());
      getLogger(dbUser).info("getApplication - user:'" + userCode + "' application: '" + appName + "' tempo: " + (System.currentTimeMillis() - t1));
      getLogger(dbUser).debug(xml);
    } catch (Exception ex) {
      getLogger(dbUser).error("ERROR OU -" + OUCode + "- application -" + appName + "-" + ex.toString(), ex);
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
    // ..................................................................
    getLogger(dbUser).info("STOP ");
    // Raised outside the try block, so the signed XML reaches the caller inside the exception.
    if (dao.warning != 0) {
      getLogger(dbUser).warn("userID -" + userCode + "- dbUser -" + dbUser + "- " + dao.warning);
      throw new WarningException(dao.warning, xml);
    }
    // ..................................................................
    return xml;
  }

  /**
   * Rebuilds the presented token from current database data, keeping its current application,
   * representation, realm and authentication. It drops the cached entry for the user and does not
   * carry the extended area over.
   */
  public String refresh(String token) throws BackendException, WarningException {
    long t1 = System.currentTimeMillis();
    // .........................................................................
    try {
      initClass(token, true);
    } catch (AuthorizationException ae) {
      // Error 12 is accepted because initClass raises it only after parsing, realm lookup, timeout
      // and signature checks have all passed, so readToken and dbUser are already usable.
      if (ae.getErrorCode() != 12)
        throw ae;
    } catch (BackendException eb) {
      throw eb;
    }
    // .........................................................................
    String userCode = readToken.getSecEntityName("User");
    String idPerson = readToken.getSecEntityValue("User");
    String authLevel = readToken.getSecEntityName("Authentication");
    // Evicting here means a later non-first user-id login builds a fresh token instead of reusing
    // the stale one.
    tokenCache.removeToken(userCode, dbUser);
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // .........................................................................
    String appName = readToken.getCurrentApplication();
    // Null when the token is not representing anyone.
    String idRepresented = readToken.getIDRepresented();
    // .........................................................................
    String xml = null;
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .........................................................................
      SimpleElement userData = dao.getUserData(idPerson);
      // .................................................................
      SimpleNode userApplication = dao.getApplications(idPerson, idRepresented, authLevel);
      // .........................................................................
      SimpleNode userRepresented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
      // .........................................................................
      GenericElement secEntityFinaly = null;
      // With a current application the DAO rebuilds its security data; without one a bare
      // SecurityEntities node with Current "utente" is used.
      if (appName != null)
        secEntityFinaly = dao.getSecurityData(idPerson, idRepresented, appName, authLevel);
      else {
        secEntityFinaly = new SimpleNode("SecurityEntities");
        SimpleElement current = new SimpleElement("Current", "utente");
        secEntityFinaly.addElement(current);
      }
      dao.closeConnection();
      // .........................................................................
      secEntityFinaly.addElement(userData);
      secEntityFinaly.addElement(userApplication);
      secEntityFinaly.addElement(userRepresented);
      // .........................................................................
      GenericElement secEntity = readToken.getSecEntity();
      // Realm and Authentication are taken unchanged from the old token.
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
      // .........................................................................
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      // Null third argument: the extended area of the old token is not copied.
      xml = tC.completeAndSignXML(secEntityFinaly, null, null);
      getLogger(dbUser).info("refresh - user:'" + userCode + "' tempo: " + (System.currentTimeMillis() - t1));
      getLogger(dbUser).debug(xml);
    } // ..................................................................
    catch (Exception ex) {
      getLogger(dbUser)
          .error("ERROR userID -" + userCode + "- application -" + appName + "- dbUser -" + dbUser + "- " + ex.toString(), ex);
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
    // .........................................................................
    if (dao.warning != 0) {
      getLogger(dbUser).warn("userID -" + userCode + "- application -" + appName + "- dbUser -" + dbUser + "- " + dao.warning);
      throw new WarningException(dao.warning, xml);
    }
    // .........................................................................
    getLogger(dbUser).info("STOP ");
    return xml;
  }

  /**
   * Lists resources matching family, type and resource for the roles given by name. The role names
   * are turned into job role ids through the token, and resources are looked up for the
   * represented user when there is one, otherwise for the token's own user.
   */
  @SuppressWarnings("unchecked")
  public List<String> getResources(String token, ArrayList<String> roles, String family, String type, String resource)
      throws BackendException {
    initClass(token, true);
    // ..................................................................
    String idPerson = readToken.getSecEntityValue("User");
    String idRepresented = readToken.getIDRepresented();
    // ..................................................................
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // ..................................................................
    ArrayList<Long> listJobRoleID = readToken.getJobRole_id(roles);
    if (listJobRoleID == null || listJobRoleID.isEmpty())
      throw new AuthorizationException(404);
    // ..................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      List<String> result = null;
      // The represented id, when present, takes precedence over the acting person.
      if (idRepresented != null)
        result = dao.findUserResource(idRepresented, listJobRoleID, family, type, resource);
      else
        result = dao.findUserResource(idPerson, listJobRoleID, family, type, resource);
      dao.closeConnection();
      getLogger(dbUser).info("STOP ");
      return result;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Like getResources, but the roles arrive as entitlement beans and the result is a bean list
   * filtered by the given filter bean.
   */
  @SuppressWarnings("unchecked")
  public BeanList<? extends AbstractBean> findUserResources(String token, BeanList<EntitlementBean> roles, String family, String type,
      String resource, AbstractBean filter) throws BackendException {
    initClass(token, true);
    // ..................................................................
    String idPerson = readToken.getSecEntityValue("User");
    String idRepresented = readToken.getIDRepresented();
    // ..................................................................
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // ..................................................................
    ArrayList<Long> listJobRoleID = new ArrayList<Long>();
    for (EntitlementBean entitlementBean : roles) {
      // Beans without an id are completed through checkAB with the token's REALM name before their
      // id is taken.
      if (entitlementBean.getId() == null)
        entitlementBean = (EntitlementBean) checkAB(entitlementBean, true, token, readToken.getSecEntityName("REALM"));
      listJobRoleID.add(entitlementBean.getId());
    }
    // The list is never null here; an empty roles list leaves it empty and fails with 404.
    if (listJobRoleID == null || listJobRoleID.isEmpty())
      throw new AuthorizationException(404);
    // ..................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      BeanList<? extends AbstractBean> result = null;
      // The represented user's resources win over the acting person's.
      if (idRepresented != null)
        result = dao.findUserResources(filter, idRepresented, listJobRoleID, family, type, resource);
      else
        result = dao.findUserResources(filter, idPerson, listJobRoleID, family, type, resource);
      dao.closeConnection();
      getLogger(dbUser).info("STOP ");
      return result;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Restituisce la lista delle OU.
   */
  @SuppressWarnings("unchecked")
  public java.util.ArrayList<java.util.ArrayList<java.lang.String>> getOUChildren(java.lang.String token, java.lang.String ouCode,
      java.lang.String hier1, boolean oneLevel) throws BackendException {
    // Lists organizational units under ouCode, restricted to the scope of the OU stored in the
    // token. Each row holds id, name, code and two null slots.
    initClass(token, true);
    // .........................................................................
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // .........................................................................
    String currentOU = readToken.getCurrentOU();
    // A null OU code falls back to the token's current OU, so the listing starts at the scope
    // root.
    if (ouCode == null)
      ouCode = currentOU;
    // .........................................................................
    getLogger(dbUser).info("START " + last_mod_usr);
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // .........................................................................
    OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
    // .........................................................................
    String id = null;
    String name = null;
    String code = null;
    String parent = null;
    String level = null;
    // .........................................................................
    ArrayList<ArrayList<String>> result = null;
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .........................................................................
      OrgUnitBean ouScope = new OrgUnitBean();
      ouScope.setCode(currentOU);
      // The current OU code must match exactly one unit; zero or several fail with 403.
      BeanList bl = dao.findAB(ouScope, null);
      if (bl.size() != 1) {
        throw new AuthorizationException(403);
      }
      ouScope = (OrgUnitBean) bl.get(0);
      // .........................................................................
      OrgUnitBean ou = new OrgUnitBean();
      // oneLevel returns only direct children of ouCode; otherwise findOU searches from ouCode,
      // both bounded by the scope id.
      if (oneLevel) {
        ou.setCode(ouCode);
        bl = dao.findChildren(ou, "" + ouScope.getId());
      } else {
        OrgUnitBean ouStartBean = new OrgUnitBean();
        ouStartBean.setCode(ouCode);
        bl = dao.findOU(null, ouStartBean, "" + ouScope.getId(), null);
      }
      dao.closeConnection();
      result = new ArrayList();
      // Each row is five strings in fixed order, for example ["12", "Sales", "S01", null, null];
      // parent and level are always null, and a null id becomes the text "null".
      for (int i = 0; i < bl.size(); i++) {
        ou = (OrgUnitBean) bl.get(i);
        id = "" + ou.getId();
        name = ou.getName();
        code = ou.getCode();
        parent = null;
        level = null;
        ArrayList<String> newou = new ArrayList<String>();
        newou.add(id);
        newou.add(name);
        newou.add(code);
        newou.add(parent);
        newou.add(level);
        result.add(newou);
      }
      getLogger(dbUser).info("STOP ");
      return result;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  // --------------------------------------------------------------------------------------------------------

  public String startRepresented(String token, String represented) throws BackendException {
    // Switches the token to act for a represented user. It refreshes first so the Representeds
    // list is current, then re-reads the refreshed token and rebuilds the applications for the
    // delegate acting for that user. The result carries Current "delegato" and the extended area
    // of the refreshed token.
    String refreshToken = refresh(token);
    // readToken and dbUser now describe the refreshed token, not the one passed in.
    initClass(refreshToken, true);
    String userCode = readToken.getSecEntityName("User");
    String authLevel = readToken.getSecEntityName("Authentication");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr + " Rappresentato: " + represented);
    // .........................................................................
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // .........................................................................
    SimpleElement sERepresented = readToken.getRepresented(represented);
    if (sERepresented == null) {
      throw new AuthorizationException(409);
    }
    // The delegate stays the token's User; only applications and Current change.
    String idDelegato = readToken.getSecEntityValue("User");
    String repCode = sERepresented.getName();
    String idRepresented = sERepresented.getValue();
    // .........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .................................................................
      SimpleNode userApplications = dao.getApplications(idDelegato, idRepresented, authLevel);
      dao.closeConnection();
      // .................................................................
      SimpleNode secEntityFinaly = new SimpleNode("SecurityEntities");
      // .......................................................................
      GenericElement secEntity = readToken.getSecEntity();
      // ..................................................................
      GenericElement userData = secEntity.getElementByNodeName("User")[0];
      // .........................................................................
      GenericElement userRepresented = secEntity.getElementByNodeName("Representeds")[0];
      // .........................................................................
      secEntityFinaly.addElement(userData);
      secEntityFinaly.addElement(userApplications);
      secEntityFinaly.addElement(userRepresented);
      // ..................................................................
      SimpleElement sE = new SimpleElement("Current", "delegato", sERepresented.getValue());
      secEntityFinaly.addElement(sE);
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
      // ..................................................................
      addDisableDashboardNode(secEntityFinaly);
      // ..................................................................
      GenericElement extendedArea = readToken.getExtendedArea();
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      String xml = tC.completeAndSignXML(secEntityFinaly, null, extendedArea);
      getLogger(dbUser).debug(xml);
      // .........................................................................
      writeToAccount(6, repCode, "-", userCode, null, dbUser);
      getLogger(dbUser).info("STOP ");
      // Evicted after signing so no cached token for the delegate survives the switch.
      tokenCache.removeToken(userCode, dbUser);
      return xml;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Ends representation: applications are read again for the token's own person, and Current
   * becomes "utente". User, Representeds, Realm, Authentication and the extended area are copied
   * from the presented token.
   */
  public String stopRepresented(String token) throws BackendException {
    initClass(token, true);
    String idPerson = readToken.getSecEntityValue("User");
    String userCode = readToken.getSecEntityName("User");
    String authLevel = readToken.getSecEntityName("Authentication");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // .........................................................................
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // .........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // .................................................................
      SimpleNode userApplications = dao.getApplications(idPerson, null, authLevel);
      dao.closeConnection();
      // .................................................................
      SimpleNode secEntityFinaly = new SimpleNode("SecurityEntities");
      // .......................................................................
      GenericElement secEntity = readToken.getSecEntity();
      // ..................................................................
      GenericElement userData = secEntity.getElementByNodeName("User")[0];
      // .........................................................................
      GenericElement userRepresented = secEntity.getElementByNodeName("Representeds")[0];
      // .........................................................................
      secEntityFinaly.addElement(userData);
      secEntityFinaly.addElement(userApplications);
      secEntityFinaly.addElement(userRepresented);
      // ..................................................................
      SimpleElement sE = new SimpleElement("Current", "utente");
      secEntityFinaly.addElement(sE);
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
      secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
      // ..................................................................
      addDisableDashboardNode(secEntityFinaly);
      // ..................................................................
      GenericElement extendedArea = readToken.getExtendedArea();
      TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
      String xml = tC.completeAndSignXML(secEntityFinaly, null, extendedArea);
      getLogger(dbUser).debug(xml);
      // .........................................................................
      writeToAccount(7, "-", "-", userCode, null, dbUser);
      getLogger(dbUser).info("STOP ");
      // The cache entry is dropped so the next lookup does not return a representing token.
      tokenCache.removeToken(userCode, dbUser);
      return xml;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Restituisce un token interno per l'utente (ed eventuale rappresentato) del token passato.
   */
  public String getInternalToken(String token) throws BackendException {
    // Produces a key through KeyDAO for the token's user code and, while representing, the
    // represented user's CODE parameter.
    initClass(token, true);
    getLogger(dbUser).info("START ");
    // ..................................................................
    String userid = readToken.getSecEntityName("User");
    String representedCode = null;
    // Outside representation representedCode stays null.
    if (readToken.getIDRepresented() != null) {
      representedCode = readToken.getCurrentUserParam("CODE");
    }
    KeyDAO dao = new KeyDAO(getLogger(dbUser));
    // Opened before the try block, so a failure here is not routed through ExceptionChecker.
    dao.setConnection(true, dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
    try {
      String key = dao.getKey(dbUser, userid, representedCode, null);
      dao.closeConnection();
      // ..................................................................
      getLogger(dbUser).info("STOP ");
      return key;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  public boolean checkUserIDandPwdApplication(String token, String userid, String pwd, String application) throws BackendException {
    // Checks a user id and password for an application on behalf of the token's person and returns
    // the DAO's answer.
    initClass(token, true);
    String idPerson = readToken.getSecEntityValue("User");
    String userCode = readToken.getSecEntityName("User");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // ........................................................................
    getLogger(dbUser).info("START ");
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    boolean b = false;
    try {
      // Opened with true as the first argument, as the login paths do.
      dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // The result is kept outside the try block so it can still be reported with a warning below.
      b = dao.checkUseridAndPwdApplication(userid, pwd, application, idPerson);
      dao.closeConnection();
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
    if (dao.warning != 0) {
      getLogger(dbUser).warn("UserID -" + userCode + "- dbUser -" + dbUser + "- " + dao.warning);
      // On a warning the exception carries the result of the check.
      throw new WarningException(dao.warning, "" + b);
    }
    // .....................................................................
    getLogger(dbUser).info("STOP ");
    return b;
  }

  /**
   * Legge la lista dei codici account di una certa applicazione associata all'utente in sessione.
   */
  public List<String> checkAccountApplication(String token, String application) throws BackendException {
    // Returns the account codes the DAO finds for the application and the token's person.
    initClass(token, true);
    String idPerson = readToken.getSecEntityValue("User");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // ........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // ..................................................................
      List<String> result = dao.checkAccountApplication(application, idPerson);
      dao.closeConnection();
      // .....................................................................
      getLogger(dbUser).info("STOP ");
      return result;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Changes an account password of the token's person. The account is found by person,
   * configuration 1 and the given code, updated through updateAB and then passed to changePwd with
   * the new and old passwords, followed by audit code 5.
   */
  public void changeUserIDorPwdApplication(java.lang.String token, java.lang.String userid, java.lang.String newPwd,
      java.lang.String oldPwd, java.lang.String application) throws BackendException {
    // On error 12 the method carries on, because changing the password is the way out of that
    // state. Any other authorization error is logged and rethrown to the caller.
    try {
      initClass(token, true);
    } catch (AuthorizationException ae) {
      if (ae.getErrorCode() != 12) {
        getLogger(dbUser).error(ae);
        throw ae;
      }
    } catch (BackendException eb) {
      throw eb;
    }
    // ..................................................................
    String idPerson = readToken.getSecEntityValue("User");
    String userCode = readToken.getSecEntityName("User");
    // .........................................................................
    tokenCache.removeToken(userCode, dbUser);
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    // .........................................................................
    AccountDAO dao = new AccountDAO(getLogger(dbUser));
    // .........................................................................
    try {
      dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.ACCESSGOVERNANCECORE
          .getName());
      // .........................................................................
      AccountBean accountBean = new AccountBean();
      // A person id that is not numeric throws here and ends as BackendException(0) through the
      // catch.
      accountBean.setPerson_id(new Long(idPerson));
      // Only accounts of configuration 1 are matched, together with person and code.
      accountBean.setPwdcfg_id(1l);
      accountBean.setCode(userid);
      BeanList bl = dao.findAB(accountBean, null);
      // No match, or more than one, fails with 720 before any update.
      if (bl.size() != 1) {
        throw new DBMSException(720);
      }
      accountBean = (AccountBean) bl.get(0);
      // ..................................................................
      accountBean = (AccountBean) dao.updateAB(accountBean);
      // oldPwd is null when called from setUserIDandPwdApplication.
      dao.changePwd(accountBean, newPwd, oldPwd, false);
      // .................................................................
      dao.closeConnection();
      // The audit runs only after the connection is closed on success.
      writeToAccount(5, application, "-", userCode, null, dbUser);
      getLogger(dbUser).info("STOP ");
      return;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Imposta la password di un utente per un'applicazione.
   * 
   * @param token
   *          Il security Token
   * @param userid
   *          Il codice utilizzatore
   * @param newPwd
   *          La nuova password
   * @param application
   *          Il codice applicazione
   */
  public void setUserIDandPwdApplication(java.lang.String token, java.lang.String userid, java.lang.String newPwd,
      java.lang.String application) throws BackendException {
    // A null old password is passed, so the change goes through changePwd with no old value to
    // compare.
    changeUserIDorPwdApplication(token, userid, newPwd, null, application);
  }

  /**
   * Asks the DAO whether the token's person holds the profile, service and value in the token's
   * current application.
   */
  public ResultObjBean isEntitlementAuth(java.lang.String token, java.lang.String profile, java.lang.String serviceName,
      java.lang.String value) throws BackendException {
    initClass(token, true);
    String idPerson = readToken.getSecEntityValue("User");
    // The application comes from the token, not from the arguments.
    String applName = readToken.getCurrentApplication();
    // ..................................................................
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
    // .........................................................................
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      ResultObjBean result = dao.isEntitlementAuth(idPerson, applName, profile, serviceName, value);
      dao.closeConnection();
      // .....................................................................
      getLogger(dbUser).info("STOP ");
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  /**
   * Legge la HashMap con le informazioni dell'utente estratte in base all'utente specificato. Se
   * il metodo e' stato invocato dall'utente rappresentato allora legge i dati del suo
   * rappresentante.
   */
  @SuppressWarnings("unchecked")
  public java.util.HashMap<java.lang.String, java.lang.String> getExtInfo(java.lang.String token) throws BackendException {
    // Returns the DAO's extended information map for the token's person, or for the represented
    // user while representing.
    initClass(token, true);
    // ..................................................................
    String idPerson = readToken.getSecEntityValue("User");
    String last_mod_usr = readToken.getLastModUser();
    getLogger(dbUser).info("START " + last_mod_usr);
    String idRepresented = readToken.getIDRepresented();
    SecurityApiDAO dao = new SecurityApiDAO(getLogger(dbUser));
    try {
      dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
      // While representing, the represented user's data is read.
      idPerson = (idRepresented == null) ? idPerson : idRepresented;
      // Keyed by whichever id the line above selected.
      HashMap<String, String> hmInfo = dao.getExtInfo(idPerson);
      dao.closeConnection();
      getLogger(dbUser).info("STOP ");
      return hmInfo;
    } // ..................................................................
    catch (Exception ex) {
      ExceptionChecker.check(ex, dao, getLogger(dbUser));
      throw new BackendException(0);
    }
  }

  // --------------------------------------------------------------------------------------------------------

  private void initClass(String token, boolean checkDoubleTime) throws BackendException {
    // .........................................................................
    try {
      // Parses the token and then, in order, resolves dbUser from its REALM entity, checks the
      // timeout, verifies the signature and finally checks the must-change-password state. Because
      // error 12 comes last, callers that tolerate it get a fully checked readToken. Every caller
      // in this class passes true for checkDoubleTime.
      readToken = new ReadToken(token, false, getLogger(dbUser));
    } catch (Exception e) {
      // dbUser may not match this token yet, so the logger is requested with null.
      getLogger(null).error("enable parse token: '" + token + "'", e);
      throw new AuthorizationException(10);
    }
    // .........................................................................
    String realm = readToken.getSecEntityName("REALM");
    try {
      // From here on dbUser belongs to the token's realm; every later step in the caller uses it.
      dbUser = Global.getDBUser(realm);
    } catch (BackendException eb) {
      getLogger(null).error("realm not found: '" + realm + "'", eb);
      // An unknown realm becomes 302, distinct from the authorization codes.
      throw new BackendException(302);
    }
    // .........................................................................
    if (!readToken.verifyTimeOut(checkDoubleTime)) {
      getLogger(dbUser).info("expired token " + token);
      throw new AuthorizationException(11);
    }
    // .........................................................................
    TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", dbUser);
    try {
      token = tC.verifyXML(token);
    } catch (Exception ex) {
      // The verifier's message selects the code: "Invalid sign" gives 15, "Invalid X509
      // certificate" gives 16, and any other failure is logged and gives 10.
      if (ex.getMessage() != null && ex.getMessage().equalsIgnoreCase("Invalid sign"))
        throw new AuthorizationException(15);
      if (ex.getMessage() != null && ex.getMessage().equalsIgnoreCase("Invalid X509 certificate"))
        throw new AuthorizationException(16);
      getLogger(dbUser).error("verify token", ex);
      throw new AuthorizationException(10);
    }
    // .........................................................................
    if (readToken.mustChangePwd())
      throw new AuthorizationException(12);
  }

  /**
   * Needs no token; the realm list comes straight from Global for the given application name.
   */
  public List<String> getRealms(String applName) throws BackendException {
    return Global.getRealms(applName);
  }

}
