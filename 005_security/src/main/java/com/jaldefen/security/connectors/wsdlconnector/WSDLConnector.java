/*
 * Connects to the security service through a SOAP web service client and implements the connector
 * contract by forwarding each call to a port. init must run first: it keeps the properties, builds
 * the shared service from the URL property once, and takes a port for this instance. Each
 * operation calls the same-named port operation and turns any declared service fault into a
 * SecurityFWException whose message is only the operation name, so the fault's own details are not
 * passed on. isEntitlementAuth and getExtInfo always throw, and clone builds a new connector by
 * running init on the same properties.
 */
package com.jaldefen.security.connectors.wsdlconnector;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.Iconnector.IConnector;
import com.jaldefen.security.SecurityFWException;
import com.jaldefen.security.ws.PMSecurityException_Exception;
import com.jaldefen.security.ws.SApiWS;
import com.jaldefen.security.ws.SApiWSService;
import com.jaldefen.security.ws.SecurityFWException_Exception;

import common.errorhandling.PMSecurityException;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceRef;

import net.java.dev.jaxb.array.StringArray;

/**
 * <p>Title: JaldeFen Profile Manager</p>
 * <p>Description: WSDLConnector</p>
 *
 */

public class WSDLConnector implements IConnector, Serializable {

    /**
     * Static, so one service object is shared by every instance; after the first init builds it,
     * later init calls reuse it whatever URL they carry.
     */
    @WebServiceRef
    private static SApiWSService service;

    /**
     * Per-instance port; it stays null until init succeeds, so every forwarding method needs init
     * to have run first.
     */
    private SApiWS port;

    /**
     * Kept so that clone can run init again with the same settings.
     */
    private Properties prop;

    public void init(Properties prop) throws Exception {

        // Stored before the URL check, so this field is set even when init then throws.
        this.prop = prop;

        if (!prop.containsKey("URL")) throw new SecurityFWException("CHECK PROPERTIES: URL", this.getClass().getName());

        // Only the first init creates the service; for example, a first call with one URL and a
        // later call with another both end up using the first URL's service.
        if (service == null) {
            String url_string = prop.getProperty("URL");
            // The QName namespace and local name must match the service name declared in the WSDL
            // that the URL points to.
            service = new SApiWSService(new URL(url_string), new QName("http://ws.security.jaldefen.com/", "SApiWSService"));
        }

        // A new port is taken on every init, including the init that clone runs, while the service
        // stays shared.
        port = service.getSApiWSPort();

    }

    public String changePassword(String token, String newPassword, String oldPwd) throws SecurityFWException {

        String res = null;
        try {
            res = port.changePassword(token, newPassword, oldPwd);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("changePassword", this.getClass().getName());

        }

        return res;
    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#changeUserIDAndPwdApplication(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void changeUserIDAndPwdApplication(String token, String userid, String newPWD, String oldPwd, String application) throws SecurityFWException {
        try {
            port.changeUserIDAndPwdApplication(token, userid, newPWD, oldPwd, application);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("changeUserIDAndPwdApplication", this.getClass().getName());
        }

    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#checkAccountApplication(java.lang.String, java.lang.String)
     */
    public ArrayList checkAccountApplication(String token, String application) throws SecurityFWException {

        ArrayList res = null;

        try {
            // The port returns a List, which is cast to ArrayList to match the interface's return
            // type.
            res = (ArrayList) port.checkAccountApplication(token, application);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("checkAccountApplication", this.getClass().getName());
        }

        return res;
    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#checkUserIDAndPwdApplication(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void checkUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException {
        try {
            port.checkUserIDAndPwdApplication(token, userid, pwd, application);
        } catch (SecurityFWException_Exception e) {
            // Both service fault types become the same SecurityFWException, so a caller cannot
            // tell them apart.
            throw new SecurityFWException("checkUserIDAndPwdApplication", this.getClass().getName());
        } catch (PMSecurityException_Exception ex) {
            throw new SecurityFWException("checkUserIDAndPwdApplication", this.getClass().getName());
        }
    }

    public String getApplicationAuth(String token, String orgUnitCode, String appName) throws SecurityFWException {
        String res = null;

        try {
            res = port.getApplicationAuth(token, orgUnitCode, appName);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("getApplicationAuth", this.getClass().getName());
        }

        return res;

    }

    public ArrayList getOUChildren(String token, String ouCode, String hier, boolean oneLevel) throws SecurityFWException {
        // Each StringArray the port returns stands for one row of values.
        List<StringArray> l = null;
        try {
            // The arguments are passed by position, so the interface's queryType, attribute and
            // all arrive here as ouCode, hier and oneLevel.
            l = port.getOUChildren(token, ouCode, hier, oneLevel);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("getOUChildren", this.getClass().getName());
        }
        ArrayList<List<String>> outArray = new ArrayList<List<String>>();
        // Unwraps each row into a plain list of strings; for example, two StringArray entries
        // holding two and three items give an outer list of size 2 whose inner lists have sizes 2
        // and 3.
        for (int i = 0; i < l.size(); i++)
            outArray.add(l.get(i).getItem());

        return outArray;
    }

    public ArrayList getResources(String token, ArrayList roles, String family, String type, String resource) throws SecurityFWException {
        ArrayList res = null;
        try {
            // The port operation takes four arguments, so resource is not sent to it.
            res = (ArrayList) port.getResources(token, roles, family, type);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("getResources", this.getClass().getName());
        }
        return res;
    }

    public String login(String userID, String pwd, String realm) throws SecurityFWException {

        String res = null;

        try {
            // Failed credentials and other service faults give the same SecurityFWException, whose
            // message is just "login".
            res = port.login(userID, pwd, realm);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("login", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("login", this.getClass().getName());
        }

        return res;

    }

    public String loginAP(String userid, String realm) throws SecurityFWException {
        String res = null;

        try {
            res = port.loginAP(userid, realm);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("loginAP", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("loginAP", this.getClass().getName());
        }

        return res;
    }

    /**
     * PMSecurityException is declared here, but the body only ever throws SecurityFWException, as
     * in loginUserId, loginSAML_1_0 and refresh.
     */
    public String loginDN(String dn, String realm) throws SecurityFWException, PMSecurityException {

        String res = null;

        try {
            res = port.loginDN(dn, realm);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("loginDN", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("loginDN", this.getClass().getName());
        }

        return res;
    }

    public String loginUserId(String userId, String realm) throws SecurityFWException, PMSecurityException {

        String res = null;

        try {
            res = port.loginUserId(userId, realm);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("loginUserId", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("loginUserId", this.getClass().getName());
        }

        return res;
    }

    public String loginSAML_1_0(String saml, String ip, String realm) throws SecurityFWException, PMSecurityException {

        String res = null;

        try {
            // The port operation is named loginSAML10 and is called with the same three arguments.
            res = port.loginSAML10(saml, ip, realm);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("loginSAML_1_0", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("loginSAML_1_0", this.getClass().getName());
        }

        return res;
    }

    public String refresh(String token) throws SecurityFWException, PMSecurityException {

        String res = null;

        try {
            // A service fault from the token check reaches the caller only as a
            // SecurityFWException with the message "refresh".
            res = port.refresh(token);
        } catch (PMSecurityException_Exception e) {
            throw new SecurityFWException("refresh", this.getClass().getName());
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("refresh", this.getClass().getName());
        }

        return res;
    }

    public void setUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException {
        try {
            port.setUserIDAndPwdApplication(token, userid, pwd, application);
        } catch (SecurityFWException_Exception e) {
            throw new SecurityFWException("setUserIDAndPwdApplication", this.getClass().getName());
        }

    }

    public String startRepresented(String token, String representedCode) throws SecurityFWException {
        String res = null;
        try {
            res = port.startRepresented(token, representedCode);
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("startRepresented", this.getClass().getName());
        }
        return res;
    }

    public String stopRepresented(String token) throws SecurityFWException {

        String res = null;
        try {
            res = port.stopRepresented(token);
        } catch (SecurityFWException_Exception ex) {
            throw new SecurityFWException("stopRepresented", this.getClass().getName());
        }
        return res;
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#isEntitlementAuth(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public ResultObjBean isEntitlementAuth(String token, String profilo, String serviceName, String value) throws SecurityFWException {
        // Always throws, so callers that need entitlement checks must use another connector.
        throw new SecurityFWException("Method \"isEntitlementAuth\" must be implemented", this.getClass().getName());
    }


    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#getExtInfo(java.lang.String)
     */
    public HashMap<String, String> getExtInfo(String token) throws SecurityFWException {
        // Always throws, like isEntitlementAuth.
        throw new SecurityFWException("Method \"getExtInfo\" must be implemented", this.getClass().getName());
    }

    @Override
    public IConnector clone() throws CloneNotSupportedException {
        // A fresh instance is filled by init rather than by copying fields, so it gets its own
        // port from the shared service.
        WSDLConnector conn = new WSDLConnector();
        try {
            // Any exception from init is printed rather than thrown, so the returned connector has
            // a port only if init succeeded.
            conn.init(prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }
}
