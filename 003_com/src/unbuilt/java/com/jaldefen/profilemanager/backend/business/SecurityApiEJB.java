/*
 * Issues and updates signed security tokens for a profile-management backend, exposed as a
 * stateless bean with container-managed transactions. The login entry points (SAML, password, DN,
 * user id) resolve the realm to a database user, check a per-realm flag, authenticate through
 * SecurityApiDAO, and assemble a SecurityEntities node holding the user, applications, represented
 * parties, realm, current identity and authentication level. TokenControl then completes and signs
 * that node into the XML returned to callers. The other methods take such a token, read it with
 * ReadToken, verify it, and re-sign a new token or answer a query. Non-zero DAO warnings reach
 * callers as WarningException carrying the result.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.KeyDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.SecurityApiDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.interfaces.local.SecApiLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.SecApiRemote;
import com.jaldefen.profilemanager.data.mapping.ReadSAMLToken;
import com.jaldefen.profilemanager.data.mapping.ReadToken;
import com.jaldefen.profilemanager.data.mapping.SAMLControl;
import com.jaldefen.profilemanager.data.mapping.TokenControl;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import common.errorhandling.PMSecurityException;
import common.errorhandling.WarningException;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Each public method follows the same shape: derive dbUser from the realm, open a DAO connection,
 * run the queries inside try, and close the connection on success. Any PMSecurityException is
 * rethrown after rollback and logging. Any other exception is logged and replaced by
 * PMSecurityException(0), so callers never see the original cause, only the log does.
 */
@TransactionManagement(value = TransactionManagementType.CONTAINER)
@Stateless(name = "profilemanager.SecurityApiEJB")
public class SecurityApiEJB extends EJB implements SecApiRemote, SecApiLocal {

    /**
     * Builds a token from a SAML assertion. The assertion's auth method picks the lookup:
     * "password" calls dao.login with a null password and false as the third argument, while "dn"
     * calls dao.loginDN. Anything else fails with 314. The represented party named in the
     * assertion, if any, must appear among the user's Representeds.
     */
    @Override
    public String loginSAML_1_0(String saml, String ip, String realm) throws PMSecurityException {
        String dbUser = GlobalSetting.getDBUser(realm);
        long t1 = System.currentTimeMillis();
        Log.getLog(dbUser).info("START realm -" + realm + "-");
        // realm is overwritten with the name derived back from dbUser, so the Realm element and
        // the log lines below use that value rather than the caller's string.
        realm = GlobalSetting.getRealmName(dbUser);
        // When the realm's LOGIN_SAML flag is false, this throws 411 before any SAML parsing or
        // database work.
        if (!RealmSetting.getRealmBooleanValue("LOGIN_SAML", dbUser))
            throw new PMSecurityException(411);
        SAMLControl samlC = new SAMLControl();
        Log.getLog(dbUser).debug("saml \n" + saml + "\n");
        // verifySaml receives the caller's IP together with the assertion. The DN, application
        // name, auth method and represented code are all read from the ReadSAMLToken it returns.
        ReadSAMLToken rSamlToken = samlC.verifySaml(saml, ip);
        String userdn = rSamlToken.getDNFromSAML();
        String applicationName = rSamlToken.getAppNameFromSAML();
        String authMethod = rSamlToken.getAuthMethodFromSAML();
        SecurityApiDAO dao = new SecurityApiDAO();
        // Inizializzo cod_operazione di accesso
        String cod_operation = generateCod_Operation();
        dao.setConnection(true, dbUser, null, cod_operation);
        String xml = null;
        String userCode = null;
        try {
            String authLevel = null;
            SimpleElement userData = null;
            if (authMethod.equalsIgnoreCase("password")) {
                Log.getLog(dbUser).debug("Autenticazione con userid");
                userData = dao.login(userdn, null, false);
                // The auth-level string chosen here does two jobs: it is passed to getApplications
                // and getSecurityData, and it is stored as the token's Authentication element. The
                // "dn" branch uses a different string, so the two login kinds are told apart
                // downstream.
                authLevel = "_________1";
            } else if (authMethod.equalsIgnoreCase("dn")) {
                Log.getLog(dbUser).debug("Autenticazione con dn");
                userData = dao.loginDN(userdn);
                authLevel = "________1_";
            } else {
                throw new PMSecurityException(314);
            }
            // userData carries the person id as its value and the user code as its name; both are
            // used from here on.
            String idPerson = userData.getValue();
            SimpleNode snRepresented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
            String idRepresented = null;
            String currentRepCode = rSamlToken.getRepresentedFromSAML();
            // Each Represented element whose name equals the SAML code, compared
            // case-insensitively, overwrites idRepresented, so with duplicates the last match
            // wins. No match closes the connection and throws 409. Because that throw is still
            // inside try, it also reaches the catch that rolls back and writes the failure audit
            // row.
            if (currentRepCode != null) {
                GenericElement gE[] = snRepresented.getElementByNodeName("Represented");
                for (int i = 0; i < gE.length; i++) {
                    SimpleElement sERepresented = (SimpleElement) gE[i];
                    if (sERepresented.getName().equalsIgnoreCase(currentRepCode))
                        idRepresented = sERepresented.getValue();
                }
                if (idRepresented == null) {
                    dao.closeConnection();
                    throw new PMSecurityException(409);
                }
            }
            SimpleNode applications = dao.getApplications(idPerson, idRepresented, authLevel);
            SimpleNode secEntity = new SimpleNode("SecurityEntities");
            // Application-specific security data is fetched only when the DAO warning is not 101
            // and a real application name is given. A null name, an empty name or PM_ACCESS_PORTAL
            // (case-insensitive) all fall to the else branch.
            if (dao.warning != 101 && applicationName != null && !applicationName.equals("") && !applicationName.equalsIgnoreCase("PM_ACCESS_PORTAL")) {
                secEntity = dao.getSecurityData(idPerson, idRepresented, null, applicationName, authLevel);
            } else {
                // Without application data the token still needs a Current element: "utente" when
                // acting as oneself, "delegato" plus the represented id when acting for someone
                // else.
                SimpleElement current = null;
                if (idRepresented == null)
                    current = new SimpleElement("Current", "utente");
                else
                    current = new SimpleElement("Current", "delegato", (new StringBuilder()).append(idRepresented).toString());
                secEntity.addElement(current);
            }
            dao.closeConnection();
            secEntity.addElement(userData);
            secEntity.addElement(applications);
            secEntity.addElement(snRepresented);
            userCode = userData.getName();
            // A null application name is recorded in the audit row as "-".
            if (applicationName == null)
                writeToAccount(1, "SAML", "-", userCode, cod_operation, dbUser);
            else
                writeToAccount(1, "SAML", applicationName, userCode, cod_operation, dbUser);
            // A second audit row with code 2 records the numeric warning, for example "101". It is
            // written only when dao.warning is non-zero.
            if (dao.warning != 0)
                writeToAccount(2, "SAML", (new StringBuilder()).append(dao.warning).toString(), userCode, cod_operation, dbUser);
            SimpleElement sERealm = new SimpleElement("Realm", realm);
            secEntity.addElement(sERealm);
            SimpleElement auth = new SimpleElement("Authentication", authLevel);
            secEntity.addElement(auth);
            // completeAndSignXML turns the assembled node into the token XML. The two nulls mean
            // no extra argument and no extended area are passed on a fresh login.
            xml = TokenControl.getInstance().completeAndSignXML(secEntity, null, null, dbUser);
            Log.getLog(dbUser).debug(xml);
            Log.getLog(dbUser).info("STOP ");
            Log.getLog(dbUser).info((new StringBuilder()).append("login saml - user:'").append(userCode).append("' tempo: ").append(System.currentTimeMillis() - t1).toString());
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            if (userCode != null)
                writeToAccount(3, "SAML", (new StringBuilder()).append(ex.getErrorCode()).toString(), userCode, cod_operation, dbUser);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR  SAML_1_0 -").append(userdn).append("- realm -").append(realm).append("- ").append(" application -").append(applicationName)
                            .append("- ").append(ex.toString()).toString(), ex);
            writeToAccount(72, "Login SAML", (new StringBuilder()).append(ex.getErrorCode()).toString(), userdn, cod_operation, dbUser);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR  SAML_1_0 -").append(userdn).append("- realm -").append(realm).append("- ").append(" application -").append(applicationName)
                            .append("- ").append(ex.toString()).toString(), ex);
            writeToAccount(72, "Login SAML", "-", userdn, cod_operation, dbUser);
            throw new PMSecurityException(0);
        }
        // This check runs only after the try block has finished without error. A non-zero warning
        // then replaces the normal return: the signed XML travels inside the WarningException, so
        // callers must read it from there.
        if (dao.warning != 0) {
            Log.getLog(dbUser).warn((new StringBuilder()).append("UserDN -").append(userdn).append("- realm -").append(realm).append("- ").append(dao.warning).toString());
            throw new WarningException(dao.warning, xml);
        } else {
            return xml;
        }
    }

    /**
     * Password login. The password is checked before the user id, so when both are blank the
     * caller gets 41, not 1. Blank means null or only whitespace.
     */
    @Override
    public String login(String userID, String password, String realm) throws PMSecurityException, WarningException {
        String dbUser = GlobalSetting.getDBUser(realm);
        long t1 = System.currentTimeMillis();
        if (password == null || password.trim().equalsIgnoreCase(""))
            throw new PMSecurityException(41);
        if (userID == null || userID.trim().equalsIgnoreCase("")) {
            throw new PMSecurityException(1);
        } else {
            // The log line masks the password. userID is trimmed only after this line, so the log
            // shows the raw input.
            Log.getLog(dbUser).info((new StringBuilder()).append("START  UserID -").append(userID).append("- password -*****- realm -").append(realm).append("-").toString());
            userID = userID.trim();
            String xml = null;
            realm = GlobalSetting.getRealmName(dbUser);
            // When the realm's LOGIN_UP flag is false, this throws 410. The check runs after the
            // START log line but before any connection is opened.
            if (!RealmSetting.getRealmBooleanValue("LOGIN_UP", dbUser))
                throw new PMSecurityException(410);
            SecurityApiDAO dao = new SecurityApiDAO();
            // Inizializzo cod_operazione di accesso
            String cod_oper = generateCod_Operation();
            dao.setConnection(true, dbUser, null, cod_oper);
            String userCode = null;
            try {
                // Here the real password is passed and the third argument is true, unlike the SAML
                // "password" path, which passes null and false.
                SimpleElement userData = dao.login(userID, password, true);
                String idPerson = userData.getValue();
                userCode = userData.getName();
                // The Authentication element added further down repeats this same auth-level
                // string, so the token's level matches the one used to list applications.
                SimpleNode applications = dao.getApplications(idPerson, null, "_________1");
                SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
                SimpleNode secEntity = new SimpleNode("SecurityEntities");
                secEntity.addElement(userData);
                secEntity.addElement(applications);
                secEntity.addElement(represented);
                // In this method the audit rows are written before closeConnection, while the
                // other login methods close the connection first.
                writeToAccount(1, "UP", "-", userCode, cod_oper, dbUser);
                if (dao.warning != 0)
                    writeToAccount(2, "UP", (new StringBuilder()).append(dao.warning).toString(), userCode, cod_oper, dbUser);
                dao.closeConnection();
                SimpleElement sERealm = new SimpleElement("Realm", realm);
                secEntity.addElement(sERealm);
                SimpleElement current = new SimpleElement("Current", "utente");
                secEntity.addElement(current);
                SimpleElement auth = new SimpleElement("Authentication", "_________1");
                secEntity.addElement(auth);
                xml = TokenControl.getInstance().completeAndSignXML(secEntity, null, null, dbUser);
                Log.getLog(dbUser).info((new StringBuilder()).append("login up - user:'").append(userCode).append("' tempo: ").append(System.currentTimeMillis() - t1).toString());
                Log.getLog(dbUser).debug(xml);
            } catch (PMSecurityException ex) {
                dao.rollback(true);
                // If dao.login itself failed, userCode is still null, so only the code-72 row,
                // keyed by the trimmed user id, is written.
                if (userCode != null)
                    writeToAccount(3, "UP", (new StringBuilder()).append(ex.getErrorCode()).toString(), userCode, cod_oper, dbUser);
                Log.getLog(dbUser).error((new StringBuilder()).append("ERROR  UserID -").append(userID).append("- realm -").append(realm).append("- ").append(ex.toString()).toString(), ex);
                writeToAccount(72, "Login", (new StringBuilder()).append(ex.getErrorCode()).toString(), userID, cod_oper, dbUser);
                throw ex;
            } catch (Exception ex) {
                dao.rollback(true);
                Log.getLog(dbUser).error((new StringBuilder()).append("ERROR  UserID -").append(userID).append("- realm -").append(realm).append("- ").append(ex.toString()).toString(), ex);
                writeToAccount(72, "Login", "-", userID, cod_oper, dbUser);
                throw new PMSecurityException(0);
            }
            Log.getLog(dbUser).info("STOP ");
            // Same warning rule as SAML login: a successful login with a warning reaches the
            // caller as a WarningException that carries the token.
            if (dao.warning != 0) {
                Log.getLog(dbUser).warn((new StringBuilder()).append("UserID -").append(userID).append("- realm -").append(realm).append("- ").append(dao.warning).toString());
                throw new WarningException(dao.warning, xml);
            } else {
                return xml;
            }
        }
    }

    /**
     * Login by certificate DN. Blank input throws 1. The realm's LOGIN_SC flag must be true,
     * otherwise 411 is thrown, the same code the SAML method uses for its own flag. The resulting
     * token uses the DN auth-level string.
     */
    @Override
    public String loginDN(String userDN, String realm) throws PMSecurityException {
        String dbUser = GlobalSetting.getDBUser(realm);
        long t1 = System.currentTimeMillis();
        if (userDN == null || userDN.trim().equalsIgnoreCase("")) {
            throw new PMSecurityException(1);
        } else {
            userDN = userDN.trim();
            Log.getLog(dbUser).info((new StringBuilder()).append("START DN -").append(userDN).append("- realm -").append(realm).append("-").toString());
            // The DAO object is created before the flag check, but no connection is opened until
            // after it passes, so a disabled realm fails without touching the database.
            SecurityApiDAO dao = new SecurityApiDAO();
            realm = GlobalSetting.getRealmName(dbUser);
            if (!RealmSetting.getRealmBooleanValue("LOGIN_SC", dbUser))
                throw new PMSecurityException(411);
            // Inizializzo cod_operazione di accesso
            String cod_oper = generateCod_Operation();
            dao.setConnection(true, dbUser, null, cod_oper);
            String userCode = null;
            try {
                SimpleElement userData = dao.loginDN(userDN);
                userCode = userData.getName();
                String idPerson = userData.getValue();
                SimpleNode applications = dao.getApplications(idPerson, null, "________1_");
                SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
                dao.closeConnection();
                SimpleNode secEntity = new SimpleNode("SecurityEntities");
                secEntity.addElement(userData);
                secEntity.addElement(applications);
                secEntity.addElement(represented);
                writeToAccount(1, "DN", "-", userCode, cod_oper, dbUser);
                // Unlike login and loginSAML_1_0, this method returns xml from inside try and
                // never turns a DAO warning into a WarningException. A warning only shows up as
                // the code-2 audit row.
                if (dao.warning != 0)
                    writeToAccount(2, "DN", (new StringBuilder()).append(dao.warning).toString(), userCode, cod_oper, dbUser);
                SimpleElement sERealm = new SimpleElement("Realm", realm);
                secEntity.addElement(sERealm);
                SimpleElement current = new SimpleElement("Current", "utente");
                secEntity.addElement(current);
                SimpleElement auth = new SimpleElement("Authentication", "________1_");
                secEntity.addElement(auth);
                String xml = TokenControl.getInstance().completeAndSignXML(secEntity, null, null, dbUser);
                Log.getLog(dbUser).info((new StringBuilder()).append("login dn - user:'").append(userCode).append("' tempo: ").append(System.currentTimeMillis() - t1).toString());
                Log.getLog(dbUser).info("STOP ");
                Log.getLog(dbUser).debug(xml);
                return xml;
            } catch (PMSecurityException ex) {
                dao.rollback(true);
                if (userCode != null)
                    writeToAccount(3, "DN", (new StringBuilder()).append(ex.getErrorCode()).toString(), userCode, cod_oper, dbUser);
                Log.getLog(dbUser).error((new StringBuilder()).append("ERROR DN -").append(userDN).append("- realm -").append(realm).append("- ").append(ex.toString()).toString(), ex);
                writeToAccount(72, "Login DN", (new StringBuilder()).append(ex.getErrorCode()).toString(), userDN, cod_oper, dbUser);
                throw ex;
            } catch (Exception ex) {
                dao.rollback(true);
                Log.getLog(dbUser).error((new StringBuilder()).append("ERROR DN -").append(userDN).append("- realm -").append(realm).append("- ").append(ex.toString()).toString(), ex);
                // On a non-security exception the audit label is "Login" rather than "Login DN".
                writeToAccount(72, "Login", "-", userDN, cod_oper, dbUser);
                throw new PMSecurityException(0);
            }
        }
    }

    /**
     * Always throws, whatever the arguments, without resolving the realm or logging anything.
     */
    @Override
    public String loginAP(String encrUserID, String realm) throws PMSecurityException {
        throw new PMSecurityException("Method not supported");
    }

    /**
     * Re-issues the token scoped to one application and, optionally, an organisational unit. A
     * null appName is rejected with 320 before the token is parsed.
     */
    @Override
    public String getApplicationAuth(String token, String OUCode, String appName) throws PMSecurityException {
        if (appName == null)
            throw new PMSecurityException(320);
        long t1 = System.currentTimeMillis();
        ReadToken rT = new ReadToken(token, false);
        // The realm has to be read from the token before verification, because verifyXML needs the
        // dbUser derived from it.
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String userCode = rT.getSecEntityName("User");
        String idPerson = rT.getSecEntityValue("User");
        String authLevel = rT.getSecEntityName("Authentication");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).append(" Applicazione: ").append(appName).toString());
        // A token flagged for a password change is refused with 12 before any database access.
        // Most token-based methods below apply the same check.
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        // "Consolle" is accepted as an alias: a warning is logged and the name becomes
        // "ProfileManager" before the lookup in the token.
        if (appName.equalsIgnoreCase("Consolle")) {
            Log.getLog(dbUser).warn("Attenzione! E' necessario cambiare il nome applicazione da 'Consolle' a 'ProfileManager'");
            appName = "ProfileManager";
        }
        // The application must already be listed in the token's Applications; if not, 408 is
        // thrown without querying the database.
        String idApplication = rT.getApplicationID(appName);
        if (idApplication == null)
            throw new PMSecurityException(408);
        String idRepresented = rT.getIDRepresented();
        String xml = null;
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, GlobalSetting.getDBUser(realm));
        try {
            // getSecurityData builds the new token body. User, Applications, Representeds, Realm
            // and Authentication are then copied unchanged from the old token, so a token for an
            // application carries the same lists as the login token.
            GenericElement secEntityFinaly = dao.getSecurityData(idPerson, idRepresented, OUCode, appName, authLevel);
            dao.closeConnection();
            GenericElement userData = rT.getSecEntity().getElementByNodeName("User")[0];
            GenericElement userApplication = rT.getSecEntity().getElementByNodeName("Applications")[0];
            GenericElement userRepresented = rT.getSecEntity().getElementByNodeName("Representeds")[0];
            secEntityFinaly.addElement(userData);
            secEntityFinaly.addElement(userApplication);
            secEntityFinaly.addElement(userRepresented);
            // The audit row for an application switch passes null as the operation code, since no
            // login operation is running.
            writeToAccount(4, appName, "-", userCode, null, dbUser);
            secEntityFinaly.addElement(rT.getSecEntity().getElementByNodeName("Realm")[0]);
            secEntityFinaly.addElement(rT.getSecEntity().getElementByNodeName("Authentication")[0]);
            // The old token's extended area is passed to the new token, unlike at login, where
            // none is passed.
            xml = TokenControl.getInstance().completeAndSignXML(secEntityFinaly, null, rT.getExtendedArea(), dbUser);
            Log.getLog(dbUser).info((new StringBuilder()).append("setApplication - user:'").append(userCode).append("' tempo: ").append(System.currentTimeMillis() - t1).toString());
            Log.getLog(dbUser).debug(xml);
            Log.getLog(dbUser).info("STOP ");
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR OU -").append(OUCode).append("- application -").append(appName).append("-").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR OU -").append(OUCode).append("- application -").append(appName).append("-").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
        // A non-zero warning is raised as WarningException carrying the new token, as in the login
        // methods.
        if (dao.warning != 0) {
            Log.getLog(dbUser).warn((new StringBuilder()).append("userID -").append(userCode).append("- realm -").append(realm).append("- ").append(dao.warning).toString());
            throw new WarningException(dao.warning, xml);
        } else {
            return xml;
        }
    }

    /**
     * Rebuilds a token from current database data while keeping the same application, OU and
     * represented context. It reads the token with true as the second argument, while every other
     * method passes false. It does not apply the password-change check.
     */
    @Override
    public String refresh(String token) throws PMSecurityException, WarningException {
        long t1 = System.currentTimeMillis();
        ReadToken rT = new ReadToken(token, true);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String userCode = rT.getSecEntityName("User");
        String idPerson = rT.getSecEntityValue("User");
        String authLevel = rT.getSecEntityName("Authentication");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        String ouCode = rT.getCurrentOU();
        String appName = rT.getCurrentApplication();
        String idRepresented = rT.getIDRepresented();
        String xml = null;
        SecurityApiDAO dao = new SecurityApiDAO();
        try {
            dao.setConnection(false, GlobalSetting.getDBUser(realm));
            // User, applications and represented parties are reloaded from the database instead of
            // being copied, so changes since the last token show up here. Realm and Authentication
            // are still taken from the old token.
            SimpleElement userData = dao.getUserData(idPerson);
            SimpleNode userApplication = dao.getApplications(idPerson, idRepresented, authLevel);
            SimpleNode userRepresented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
            GenericElement secEntityFinaly = null;
            // If the token has no current application, the result holds only Current "utente",
            // even when the old token was acting for a represented party.
            if (appName != null) {
                secEntityFinaly = dao.getSecurityData(idPerson, idRepresented, ouCode, appName, authLevel);
            } else {
                secEntityFinaly = new SimpleNode("SecurityEntities");
                SimpleElement current = new SimpleElement("Current", "utente");
                secEntityFinaly.addElement(current);
            }
            dao.closeConnection();
            secEntityFinaly.addElement(userData);
            secEntityFinaly.addElement(userApplication);
            secEntityFinaly.addElement(userRepresented);
            GenericElement secEntity = rT.getSecEntity();
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
            // No extended area is passed here, so the refreshed token does not carry over the old
            // token's extended area.
            xml = TokenControl.getInstance().completeAndSignXML(secEntityFinaly, null, null, GlobalSetting.getDBUser(realm));
            Log.getLog(dbUser).info((new StringBuilder()).append("refresh - user:'").append(userCode).append("' tempo: ").append(System.currentTimeMillis() - t1).toString());
            Log.getLog(dbUser).debug(xml);
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR userID -").append(userCode).append("- application -").append(appName).append("- realm -").append(realm).append("- ")
                            .append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR userID -").append(userCode).append("- application -").append(appName).append("- realm -").append(realm).append("- ")
                            .append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
        if (dao.warning != 0) {
            Log.getLog(dbUser).warn(
                    (new StringBuilder()).append("userID -").append(userCode).append("- application -").append(appName).append("- realm -").append(realm).append("- ")
                            .append(dao.warning).toString());
            throw new WarningException(dao.warning, xml);
        } else {
            // "STOP" is logged only on the path without a warning.
            Log.getLog(dbUser).info("STOP ");
            return xml;
        }
    }

    /**
     * Returns resource names for the given roles within the token's current OU. When the token has
     * no current OU, it returns an empty list before the roles are checked.
     */
    @Override
    public ArrayList<String> getResources(String token, ArrayList<String> roles, String family, String type, String resource) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String idRepresented = rT.getIDRepresented();
        String idOU = rT.getCurrentOU_ID();
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        ArrayList<Long> listJobRoleID;
        if (idOU == null)
            return new ArrayList<String>();
        // The role names are mapped to job-role ids through the token. A null or empty mapping,
        // including an empty roles list, throws 404.
        listJobRoleID = rT.getJobRole_id(roles);
        if (listJobRoleID == null || listJobRoleID.isEmpty())
            throw new PMSecurityException(404);
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, GlobalSetting.getDBUser(realm));
        try {
            ArrayList<String> result = null;
            // When acting as a delegate, resources are searched for the represented party rather
            // than the logged-in person.
            if (idRepresented != null)
                result = dao.findUserResource(idRepresented, idOU, listJobRoleID, family, type, resource);
            else
                result = dao.findUserResource(idPerson, idOU, listJobRoleID, family, type, resource);
            dao.closeConnection();
            Log.getLog(dbUser).info("STOP ");
            return result;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Lists org units below a starting OU, limited to the scope of the token's current OU. A null
     * ouCode means starting from that current OU.
     */
    @Override
    public ArrayList<ArrayList<String>> getOUChildren(String token, String ouCode, String hier, boolean oneLevel) throws PMSecurityException {
        if (hier == null)
            hier = "Organizzazione";
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        String currentOU = rT.getCurrentOU();
        if (ouCode == null)
            ouCode = currentOU;
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        OrgUnitDAO dao = new OrgUnitDAO();
        dao.setConnection(false, GlobalSetting.getDBUser(realm));
        try {
            OrgUnitBean ouScope = new OrgUnitBean();
            ouScope.setCode(currentOU);
            // The current OU code must match exactly one org unit. Zero or several matches throw
            // 403, which the catch rethrows after rollback. The unit's id, as a string, becomes
            // the scope passed to the queries below.
            BeanList bl = dao.findAB(ouScope, null);
            if (bl.size() != 1)
                throw new PMSecurityException(403);
            ouScope = (OrgUnitBean) bl.get(0);
            OrgUnitBean ou = null;
            // oneLevel selects findChildren on the starting code. Otherwise findOU is called with
            // the starting OU in its second argument.
            if (oneLevel) {
                ou = new OrgUnitBean();
                ou.setCode(ouCode);
                bl = dao.findChildren(ou, null, (new StringBuilder()).append(ouScope.getId()).toString());
            } else {
                OrgUnitBean ouStartBean = new OrgUnitBean();
                ouStartBean.setCode(ouCode);
                bl = dao.findOU(null, ouStartBean, (new StringBuilder()).append(ouScope.getId()).toString(), null);
            }
            dao.closeConnection();
            ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
            // Each row is a list of five strings in fixed positions: id, name, code, parent,
            // level. Callers read the values by position.
            for (int i = 0; i < bl.size(); i++) {
                ou = (OrgUnitBean) bl.get(i);
                String id = (new StringBuilder()).append(ou.getId()).toString();
                String name = ou.getName();
                String code = ou.getCode();
                String parent = null;
                String level = null;
                ArrayList<String> newou = new ArrayList<String>();
                newou.add(id);
                newou.add(name);
                newou.add(code);
                newou.add(parent);
                newou.add(level);
                result.add(newou);
            }
            Log.getLog(dbUser).info("STOP ");
            return result;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Switches the token to act on behalf of a represented party. The represented code must be
     * present in the token's Representeds, otherwise 409.
     */
    @Override
    public String startRepresented(String token, String represented) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String userCode = rT.getSecEntityName("User");
        String authLevel = rT.getSecEntityName("Authentication");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).append(" Rappresentato: ").append(represented).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        SimpleElement sERepresented = rT.getRepresented(represented);
        if (sERepresented == null)
            throw new PMSecurityException(409);
        String idDelegato = rT.getSecEntityValue("User");
        String repCode = sERepresented.getName();
        String idRepresented = sERepresented.getValue();
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, dbUser);
        try {
            // Only the application list is reloaded, filtered by both the delegate's id and the
            // represented id. User and Representeds are copied from the old token.
            SimpleNode userApplications = dao.getApplications(idDelegato, idRepresented, authLevel);
            dao.closeConnection();
            GenericElement secEntityFinaly = new SimpleNode("SecurityEntities");
            GenericElement secEntity = rT.getSecEntity();
            GenericElement userData = secEntity.getElementByNodeName("User")[0];
            GenericElement userRepresented = secEntity.getElementByNodeName("Representeds")[0];
            secEntityFinaly.addElement(userData);
            secEntityFinaly.addElement(userApplications);
            secEntityFinaly.addElement(userRepresented);
            // Current becomes "delegato" with the represented id. Later calls read this back
            // through getIDRepresented, which getResources and getExtInfo use to act for that
            // party.
            SimpleElement sE = new SimpleElement("Current", "delegato", sERepresented.getValue());
            secEntityFinaly.addElement(sE);
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
            GenericElement extendedArea = rT.getExtendedArea();
            String xml = TokenControl.getInstance().completeAndSignXML(secEntityFinaly, null, extendedArea, dbUser);
            Log.getLog(dbUser).debug(xml);
            // The audit row is written after signing and uses the represented code as its target.
            writeToAccount(6, repCode, "-", userCode, null, dbUser);
            Log.getLog(dbUser).info("STOP ");
            return xml;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Returns to acting as oneself: applications are reloaded without a represented id and Current
     * is reset to "utente". The old token's User, Representeds, Realm, Authentication and extended
     * area are kept.
     */
    @Override
    public String stopRepresented(String token) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String userCode = rT.getSecEntityName("User");
        String authLevel = rT.getSecEntityName("Authentication");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        SecurityApiDAO dao = new SecurityApiDAO();
        try {
            dao.setConnection(false, dbUser);
            SimpleNode userApplications = dao.getApplications(idPerson, null, authLevel);
            dao.closeConnection();
            GenericElement secEntityFinaly = new SimpleNode("SecurityEntities");
            GenericElement secEntity = rT.getSecEntity();
            GenericElement userData = secEntity.getElementByNodeName("User")[0];
            GenericElement userRepresented = secEntity.getElementByNodeName("Representeds")[0];
            secEntityFinaly.addElement(userData);
            secEntityFinaly.addElement(userApplications);
            secEntityFinaly.addElement(userRepresented);
            SimpleElement sE = new SimpleElement("Current", "utente");
            secEntityFinaly.addElement(sE);
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Realm")[0]);
            secEntityFinaly.addElement(secEntity.getElementByNodeName("Authentication")[0]);
            GenericElement extendedArea = rT.getExtendedArea();
            String xml = TokenControl.getInstance().completeAndSignXML(secEntityFinaly, null, extendedArea, dbUser);
            Log.getLog(dbUser).debug(xml);
            writeToAccount(7, "-", "-", userCode, null, dbUser);
            Log.getLog(dbUser).info("STOP ");
            return xml;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Reads a key for the realm's database user through KeyDAO. Every failure becomes
     * PMSecurityException(0); the cause goes to standard error rather than to the realm log.
     */
    @Override
    public String getKey(String realm) throws PMSecurityException {
        String dbUser = GlobalSetting.getDBUser(realm);
        Log.getLog(dbUser).info("START ");
        KeyDAO dao = new KeyDAO();
        dao.setConnection(true, dbUser);
        String key = null;
        try {
            key = dao.getKey(dbUser);
            dao.closeConnection();
        } catch (Exception ex) {
            dao.rollback(true);
            ex.printStackTrace();
            throw new PMSecurityException(0);
        }
        Log.getLog(dbUser).info("STOP ");
        return key;
    }

    /**
     * Checks an application's user id and password for the token's person and returns the DAO's
     * boolean. A non-zero DAO warning replaces that return with a WarningException whose payload
     * is the string "true".
     */
    @Override
    public boolean checkUserIDandPwdApplication(String token, String userid, String pwd, String application) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String userCode = rT.getSecEntityName("User");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        Log.getLog(dbUser).info("START ");
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(true, GlobalSetting.getDBUser(realm));
        boolean b = false;
        try {
            b = dao.checkUseridAndPwdApplication(userid, pwd, application, idPerson);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(userCode).append("- realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(userCode).append("- realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw new PMSecurityException(0);
        }
        if (dao.warning != 0) {
            Log.getLog(dbUser).warn(
                    (new StringBuilder()).append("UserID -").append(userCode).append("- realm -").append(realm).append("- ").append(dao.warning)
                            .toString());
            throw new WarningException(dao.warning, "true");
        }
        Log.getLog(dbUser).info("STOP ");
        return b;
    }

    /**
     * Returns the account data the DAO finds for the token's person on the named application. The
     * list is passed through unchanged.
     */
    @Override
    public ArrayList<String> checkAccountApplication(String token, String application) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String userCode = rT.getSecEntityName("User");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, GlobalSetting.getDBUser(realm));
        try {
            ArrayList<String> result = dao.checkAccountApplication(application, idPerson);
            dao.closeConnection();
            Log.getLog(dbUser).info("STOP ");
            return result;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(userCode).append("- realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(idPerson).append("- realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Changes the password of the account identified by userid on the named application. The
     * application is looked up by name and must be unique. The account is then matched by person
     * id, the application's password-configuration id and userid code, and must also be unique;
     * either lookup failing throws 611. This method does not apply the password-change check.
     */
    @Override
    public void changeUserIDorPwdApplication(String token, String userid, String newPwd, String oldPwd, String application) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String userCode = rT.getSecEntityName("User");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        AccountDAO dao = new AccountDAO();
        try {
            dao.setConnection(true, dbUser);
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setName(application);
            BeanList bl = dao.findAB(applicationBean, null);
            if (bl.size() != 1)
                throw new PMSecurityException(611);
            applicationBean = (ApplicationBean) bl.get(0);
            AccountBean accountBean = new AccountBean();
            accountBean.setPerson_id(new Long(idPerson));
            accountBean.setPwdcfg_id(new Long(applicationBean.getPwdcfg_id().longValue()));
            accountBean.setCode(userid);
            bl = dao.findAB(accountBean, null);
            if (bl.size() != 1)
                throw new PMSecurityException(611);
            accountBean = (AccountBean) bl.get(0);
            // The account is passed through updateAB first, and the bean it returns, not the one
            // found above, is what changePwd receives.
            accountBean = (AccountBean) dao.updateAB(accountBean);
            dao.changePwd(accountBean, newPwd, oldPwd, false);
            dao.closeConnection();
            // The audit row is written after closeConnection, so a failure in writing it does not
            // go through the rollback in the catch blocks.
            writeToAccount(5, application, "-", userCode, null, dbUser);
            Log.getLog(dbUser).info("STOP ");
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(userCode).append(" realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error(
                    (new StringBuilder()).append("ERROR UserID -").append(userCode).append(" realm -").append(realm).append("- ").append(ex.toString())
                            .toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Sets a password without the old one: the call is delegated with oldPwd null to the same
     * lookup and changePwd path.
     */
    @Override
    public void setUserIDandPwdApplication(String token, String userid, String newPwd, String application) throws PMSecurityException {
        changeUserIDorPwdApplication(token, userid, newPwd, null, application);
    }

    /**
     * Checks an entitlement for the token's person within the token's current application. The
     * represented party is ignored, so a delegate is checked as themselves.
     */
    @Override
    public ResultObjBean isEntitlementAuth(String token, String profile, String serviceName, String value) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        String idPerson = rT.getSecEntityValue("User");
        String applName = rT.getCurrentApplication();
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, dbUser);
        try {
            ResultObjBean result = dao.isEntitlementAuth(idPerson, applName, profile, serviceName, value);
            dao.closeConnection();
            Log.getLog(dbUser).info("STOP ");
            return result;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    public HashMap<String, String> getExtInfo(String token) throws PMSecurityException {
        ReadToken rT = new ReadToken(token, false);
        String realm = rT.getSecEntityName("REALM");
        String dbUser = GlobalSetting.getDBUser(realm);
        TokenControl.getInstance().verifyXML(token, dbUser);
        rT.getSecEntityName("User");
        String idPerson = rT.getSecEntityValue("User");
        rT.getSecEntityName("Authentication");
        String last_mod_usr = rT.getLastModUser();
        Log.getLog(dbUser).info((new StringBuilder()).append("START ").append(last_mod_usr).toString());
        if (rT.mustChangePwd())
            throw new PMSecurityException(12);
        String idRepresented = rT.getIDRepresented();
        SecurityApiDAO dao = new SecurityApiDAO();
        dao.setConnection(false, GlobalSetting.getDBUser(realm));
        try {
            // Extended information is read for the represented party while delegating, otherwise
            // for the logged-in person.
            String idCurrentUser = idRepresented == null ? idPerson : idRepresented;
            HashMap<String, String> hmInfo = dao.getExtInfo(idCurrentUser);
            dao.closeConnection();
            Log.getLog(dbUser).info("STOP ");
            return hmInfo;
        } catch (PMSecurityException ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            Log.getLog(dbUser).error((new StringBuilder()).append("ERROR ").append(ex.toString()).toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Login by user id alone, without a password. It requires the realm's LOGIN_USERID flag,
     * otherwise 413. The token uses the same auth-level string as the DN login.
     */
    @Override
    public String loginUserId(String userId, String realm) throws PMSecurityException {
        String dbUser = GlobalSetting.getDBUser(realm);
        if (userId == null || userId.trim().equalsIgnoreCase("")) {
            throw new PMSecurityException(1);
        } else {
            userId = userId.trim();
            Log.getLog(dbUser).info(
                    (new StringBuilder()).append("START UserId -").append(userId).append("- realm -").append(realm).append("-").toString());
            SecurityApiDAO dao = new SecurityApiDAO();
            realm = GlobalSetting.getRealmName(dbUser);
            if (!RealmSetting.getRealmBooleanValue("LOGIN_USERID", dbUser))
                throw new PMSecurityException(413);
            // Inizializzo cod_operazione di accesso
            String cod_oper = generateCod_Operation();
            dao.setConnection(true, dbUser, null, cod_oper);
            String userCode = null;
            try {
                // dao.loginUserId replaces the DN lookup. Everything after it (applications,
                // represented parties, audit rows, signing) is built the same way as in loginDN.
                SimpleElement userData = dao.loginUserId(userId);
                userCode = userData.getName();
                String idPerson = userData.getValue();
                SimpleNode applications = dao.getApplications(idPerson, null, "________1_");
                SimpleNode represented = dao.getRepresented(idPerson, RealmSetting.getRealmPropertyValue("DELEGHE_SEC_CONTEXT_ATTR", dbUser));
                dao.closeConnection();
                SimpleNode secEntity = new SimpleNode("SecurityEntities");
                secEntity.addElement(userData);
                secEntity.addElement(applications);
                secEntity.addElement(represented);
                writeToAccount(1, "UserId", "-", userCode, cod_oper, dbUser);
                if (dao.warning != 0)
                    writeToAccount(2, "UserId", (new StringBuilder()).append(dao.warning).toString(), userCode, cod_oper, dbUser);
                SimpleElement sERealm = new SimpleElement("Realm", realm);
                secEntity.addElement(sERealm);
                SimpleElement current = new SimpleElement("Current", "utente");
                secEntity.addElement(current);
                SimpleElement auth = new SimpleElement("Authentication", "________1_");
                secEntity.addElement(auth);
                // Like loginDN, this returns from inside try, so a DAO warning is recorded only in
                // the code-2 audit row and never raised as a WarningException.
                String xml = TokenControl.getInstance().completeAndSignXML(secEntity, null, null, dbUser);
                Log.getLog(dbUser).debug(xml);
                Log.getLog(dbUser).info("STOP ");
                return xml;
            } catch (PMSecurityException ex) {
                dao.rollback(true);
                if (userCode != null)
                    writeToAccount(3, "DN", (new StringBuilder()).append(ex.getErrorCode()).toString(), userCode, cod_oper, dbUser);
                Log.getLog(dbUser).error(
                        (new StringBuilder()).append("ERROR UserId -").append(userId).append("- realm -").append(realm).append("- ").append(ex.toString())
                                .toString(), ex);
                writeToAccount(72, "Login UserId", (new StringBuilder()).append(ex.getErrorCode()).toString(), userId, cod_oper, dbUser);
                throw ex;
            } catch (Exception ex) {
                dao.rollback(true);
                Log.getLog(dbUser).error(
                        (new StringBuilder()).append("ERROR UserId -").append(userId).append("- realm -").append(realm).append("- ").append(ex.toString())
                                .toString(), ex);
                writeToAccount(72, "Login", "-", userId, cod_oper, dbUser);
                throw new PMSecurityException(0);
            }
        }
    }
}
