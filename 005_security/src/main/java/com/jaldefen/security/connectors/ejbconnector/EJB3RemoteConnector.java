package com.jaldefen.security.connectors.ejbconnector;

import com.jaldefen.profilemanager.common.InterfaceFactory;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.interfaces.ISecApi;
import com.jaldefen.security.Iconnector.IConnector;
import com.jaldefen.security.SecApiError;
import com.jaldefen.security.SecurityFWException;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;
import common.utils.JndiNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * <p>Title: JaldeFen Security Management</p>
 * <p>Description: SERVIZIO EJB 3 REMOTE</p>
 */
public class EJB3RemoteConnector implements Serializable, IConnector {
    /**
     * Connection settings handed to InterfaceFactory on every remote call; null until init has
     * run, and clones share the same Properties object.
     */
    private Properties properties;

    /**
     * Accepts the map if it holds either of the two JNDI keys, not necessarily both; the message
     * names both only as a hint.
     */
    public void init(Properties prop) throws SecurityFWException {
        // basta una delle due proprietà
        if (!(prop.containsKey("java.naming.provider.url") || prop.containsKey("java.naming.factory.initial")))
            throw new SecurityFWException("CHECK PROPERTIES: java.naming.provider.url && java.naming.factory.initial", this.getClass().getName());
        properties = prop;
    }

    /**
     * Effettua il login
     *
     * @param userID
     * @param pwd
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String login(String userID, String pwd, String realm) throws SecurityFWException, BackendException {
        String result = null;
        // Unlike most other methods here, BackendException from the remote call is not
        // converted and reaches the caller unchanged.
        result = (this.getRemoteInterface()).login(userID, pwd, realm);
        return result;
    }


    /**
     * Effettua il login
     *
     * @param userID
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws PMSecurityException
     */
    public String login(String userID, String realm) throws SecurityFWException, PMSecurityException {
        // This two-argument overload is not part of IConnector and always fails.
        throw new SecurityFWException("method must be implemented", this.getClass().getName());
    }


    /**
     * Effettua il login con/su DN
     *
     * @param dn
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginDN(String dn, String realm) throws SecurityFWException, BackendException {
        String result = null;
        // BackendException propagates as is; only lookup failures become SecurityFWException.
        result = (this.getRemoteInterface()).loginDN(dn, realm);

        return result;
    }


    /**
     * Effettua il login con/su UserId
     *
     * @param userId
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginUserId(String userId, String realm) throws SecurityFWException, BackendException {
        String result = null;
        result = (this.getRemoteInterface()).loginUserId(userId, realm);

        return result;
    }


    /**
     * Effettua il login passanto SAML 1.0
     *
     * @param saml
     * @param ip
     * @param realm
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String loginSAML_1_0(String saml, String ip, String realm) throws SecurityFWException, BackendException {
        String result = null;
        result = (this.getRemoteInterface()).loginSAML_1_0(saml, ip, realm);

        return result;
    }


    /**
     * Autorizzazione
     *
     * @param token
     * @param finosIDapplication
     * @return
     * @throws SecurityFWException
     */
    public String getApplicationAuth(String token, String orgUnitCode, String finosIDapplication) throws SecurityFWException {
        try {
            String result = (this.getRemoteInterface()).getApplicationAuth(token, orgUnitCode, finosIDapplication);
            return result;

        } catch (BackendException ex) {
            // Only the error code of the remote exception is kept; its message and stack trace are
            // dropped.
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /**
     * Conferma la validità del token
     *
     * @param token
     * @return
     * @throws SecurityFWException
     * @throws BackendException
     */
    public String refresh(String token) throws SecurityFWException, BackendException {
        // No conversion of BackendException here, so callers must handle both exception types.
        String result = (this.getRemoteInterface()).refresh(token);
        return result;
    }


    /**
     * Ottiene i profili
     *
     * @param token
     * @param roles
     * @param family
     * @param type
     * @param resource
     * @return
     * @throws SecurityFWException
     */
    public ArrayList getResources(String token, ArrayList roles, String family, String type, String resource) throws SecurityFWException {
        try {
            // All five arguments are forwarded, including resource.
            return new ArrayList<String>((this.getRemoteInterface()).getResources(token, roles, family, type, resource));
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /**
     * Ottiene i ou
     *
     * @param token
     * @param queryType
     * @param attribute
     * @param all
     * @return
     * @throws SecurityFWException
     */
    public ArrayList getOUChildren(String token, String queryType, String attribute, boolean all) throws SecurityFWException {
        try {
            return (this.getRemoteInterface()).getOUChildren(token, queryType, attribute, all);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /**
     * Start represented
     *
     * @param token
     * @return
     * @throws SecurityFWException
     */
    public String startRepresented(String token, String representedCode) throws SecurityFWException {
        try {
            return (this.getRemoteInterface()).startRepresented(token, representedCode);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /**
     * Stop represented
     *
     * @param token
     * @return
     * @throws SecurityFWException
     */
    public String stopRepresented(String token) throws SecurityFWException {
        try {
            return (this.getRemoteInterface()).stopRepresented(token);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#setUserIDAndPwdApplication(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void setUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException {
        // The interface method is named with "AndPwd" while the remote one uses lowercase "and".
        try {
            (this.getRemoteInterface()).setUserIDandPwdApplication(token, userid, pwd, application);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#changeUserIDAndPwdApplication(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void changeUserIDAndPwdApplication(String token, String userid, String newPWD, String oldPwd, String application) throws SecurityFWException {
        // The remote method is named changeUserIDorPwdApplication, with "or" instead of "And".
        try {
            (this.getRemoteInterface()).changeUserIDorPwdApplication(token, userid, newPWD, oldPwd, application);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#checkUserIDAndPwdApplication(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void checkUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException, BackendException {
        (this.getRemoteInterface()).checkUserIDandPwdApplication(token, userid, pwd, application);
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#checkAccountApplication(java.lang.String, java.lang.String)
     */
    public ArrayList checkAccountApplication(String token, String application) throws SecurityFWException {
        try {
            return new ArrayList<String>((this.getRemoteInterface()).checkAccountApplication(token, application));
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }


    /**
     * Ottiene l'interfaccia remota tramite InterfaceFactory
     *
     * @return
     * @throws SecurityFWException
     */
    public ISecApi getRemoteInterface() throws SecurityFWException {
        // Properties are pushed into the shared InterfaceFactory before every lookup, so the last
        // connector to call decides the settings in use.
        try {
            // If init was never called, null properties are passed to the factory.
            InterfaceFactory.setProperties(properties);
            ISecApi iSecAPI = (ISecApi) InterfaceFactory.getInterface(JndiNames.securityApiEJB);
            return iSecAPI;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Resetting the factory after any lookup failure makes the next call retry the lookup
            // from scratch rather than reuse a broken state.
            InterfaceFactory.reset();
            // Every lookup failure, whatever its cause, is reported as the single
            // server-unavailable error.
            throw new SecurityFWException(SecApiError.SERVER_ANAVAILABLE, this.getClass().getName());
        }
    }

    @Deprecated
    public String changePassword(String token, String newPassword, String oldPwd) throws SecurityFWException {
        // Always targets the application "ProfileManager" with a null userid; any failure surfaces
        // as SecurityFWException from the delegate.
        changeUserIDAndPwdApplication(token, null, newPassword, oldPwd, "ProfileManager");// AP ProfileManager
        // "ok" is returned whenever no exception was thrown, regardless of what the remote side
        // did.
        return "ok";
    }

    /**
     * Not supported by this connector; every call fails.
     */
    public String loginAP(String userid, String realm) throws SecurityFWException, PMSecurityException {
        throw new SecurityFWException("method must be implemented", this.getClass().getName());
    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#isEntitlementAuth(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public ResultObjBean isEntitlementAuth(String token, String profilo, String serviceName, String value) throws SecurityFWException {
        try {
            return (this.getRemoteInterface()).isEntitlementAuth(token, profilo, serviceName, value);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#getExtInfo(java.lang.String)
     */
    public HashMap<String, String> getExtInfo(String token) throws SecurityFWException {
        try {
            return (this.getRemoteInterface()).getExtInfo(token);
        } catch (BackendException ex) {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
    }

    @Override
    public IConnector clone() throws CloneNotSupportedException {
        // Only the Properties reference is copied; no lookup happens until the clone's first
        // remote call.
        EJB3RemoteConnector conn = new EJB3RemoteConnector();
        conn.properties = this.properties;
        return conn;

    }
}
