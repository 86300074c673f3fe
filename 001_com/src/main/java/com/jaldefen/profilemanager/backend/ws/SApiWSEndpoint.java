/*
 * Adapts the SApiWS SOAP contract to the injected SecApiLocal bean. Most operations pass their
 * arguments straight through and reshape list results into the loosely typed wire lists. Any
 * BackendException is turned into the fault the contract declares. Login-style operations
 * (loginDN, login, loginUserId, loginSAML10, refresh, checkUserIDAndPwdApplication) raise
 * PMSecurityException_Exception through pmFault; the others raise SecurityFWException_Exception
 * through fault.
 */
package com.jaldefen.profilemanager.backend.ws;

import com.jaldefen.profilemanager.common.interfaces.local.SecApiLocal;
import com.jaldefen.security.ws.PMSecurityException;
import com.jaldefen.security.ws.PMSecurityException_Exception;
import com.jaldefen.security.ws.SApiWS;
import com.jaldefen.security.ws.SecurityFWException;
import com.jaldefen.security.ws.SecurityFWException_Exception;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.jws.WebService;

import net.java.dev.jaxb.array.StringArray;

/**
 * The SApiWS web service that the client library's WSDLConnector calls: each operation is handed
 * to SecurityApiEJB. The host serves it at /&lt;context&gt;/SApiWSService; the connector's "URL"
 * property is that address with "?wsdl".
 */
@WebService(serviceName = "SApiWSService", portName = "SApiWSPort", targetNamespace = "http://ws.security.jaldefen.com/",
        endpointInterface = "com.jaldefen.security.ws.SApiWS")
public class SApiWSEndpoint implements SApiWS {

    /**
     * Injected by the container. Every operation except loginAP reaches it, directly or through
     * changeUserIDAndPwdApplication, and the endpoint keeps no other state.
     */
    @EJB
    private SecApiLocal secApi;

    public void setUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException_Exception {
        try {
            secApi.setUserIDandPwdApplication(token, userid, pwd, application);
        } catch (BackendException ex) {
            // Only BackendException is translated; any other runtime exception from the bean
            // leaves the method unchanged.
            throw fault(ex);
        }
    }

    /**
     * The wire does not tell an absent roles list from an empty one: both mean "no roles given".
     */
    @SuppressWarnings("unchecked")
    public List<Object> getResources(String token, List<Object> roles, String family, String type) throws SecurityFWException_Exception {
        try {
            // An empty list becomes null, and a list such as [a, b] becomes a new ArrayList [a,
            // b]. The unchecked cast checks no element, so a non-String element only fails with
            // ClassCastException when the bean reads it.
            ArrayList<String> roleNames = roles.isEmpty() ? null : new ArrayList<String>((List<String>) (List<?>) roles);
            // The fifth argument is always null from this endpoint. The bean's result is copied
            // into a List<Object> to match the wire signature.
            return new ArrayList<Object>(secApi.getResources(token, roleNames, family, type, null));
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public String getApplicationAuth(String token, String orgUnitCode, String application) throws SecurityFWException_Exception {
        try {
            return secApi.getApplicationAuth(token, orgUnitCode, application);
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public String startRepresented(String token, String representedCode) throws SecurityFWException_Exception {
        try {
            return secApi.startRepresented(token, representedCode);
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public String loginDN(String dn, String realm) throws PMSecurityException_Exception {
        try {
            return secApi.loginDN(dn, realm);
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    public String stopRepresented(String token) throws SecurityFWException_Exception {
        try {
            return secApi.stopRepresented(token);
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public List<StringArray> getOUChildren(String token, String ouCode, String hier, boolean oneLevel) throws SecurityFWException_Exception {
        try {
            List<StringArray> rows = new ArrayList<StringArray>();
            // Each inner list becomes one StringArray row in the bean's order. An empty result
            // from the bean gives an empty list rather than null.
            for (ArrayList<String> ou : secApi.getOUChildren(token, ouCode, hier, oneLevel)) {
                StringArray row = new StringArray();
                row.getItem().addAll(ou);
                rows.add(row);
            }
            return rows;
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    /**
     * As EJB3RemoteConnector.changePassword: the password of the ProfileManager application.
     */
    public String changePassword(String token, String newPassword, String oldPwd) throws SecurityFWException_Exception {
        // The userid is null and the application is fixed. A failure arrives as the fault raised
        // by changeUserIDAndPwdApplication, and "ok" is answered only after that call returns
        // normally.
        changeUserIDAndPwdApplication(token, null, newPassword, oldPwd, "ProfileManager");
        return "ok";
    }

    public void changeUserIDAndPwdApplication(String token, String userid, String newPwd, String oldPwd, String application)
            throws SecurityFWException_Exception {
        try {
            secApi.changeUserIDorPwdApplication(token, userid, newPwd, oldPwd, application);
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public List<Object> checkAccountApplication(String token, String application) throws SecurityFWException_Exception {
        try {
            // Copied into a List<Object> only to fit the loosely typed wire return.
            return new ArrayList<Object>(secApi.checkAccountApplication(token, application));
        } catch (BackendException ex) {
            throw fault(ex);
        }
    }

    public void checkUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws PMSecurityException_Exception {
        try {
            secApi.checkUserIDandPwdApplication(token, userid, pwd, application);
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    public String loginSAML10(String saml, String ip, String realm) throws PMSecurityException_Exception {
        try {
            return secApi.loginSAML_1_0(saml, ip, realm);
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    /**
     * A warning (password about to expire, change required) still logs in: its token is the answer,
     * as the library's Cache does with a warning.
     */
    public String refresh(String token) throws PMSecurityException_Exception {
        try {
            return secApi.refresh(token);
        } catch (WarningException ex) {
            // If WarningException extends BackendException, this clause must stay first, or the
            // broader clause would catch the warning and turn it into a fault.
            return ex.getResult();
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    public String login(String userID, String pwd, String realm) throws PMSecurityException_Exception {
        try {
            return secApi.login(userID, pwd, realm);
        } catch (WarningException ex) {
            // As in refresh, a login ending in a warning answers with the token from getResult, so
            // the caller sees it as a plain success.
            return ex.getResult();
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    public String loginUserId(String userId, String realm) throws PMSecurityException_Exception {
        try {
            return secApi.loginUserId(userId, realm);
        } catch (BackendException ex) {
            throw pmFault(ex);
        }
    }

    /**
     * The backend has no login without password for an application, as EJB3RemoteConnector.
     */
    public String loginAP(String userid, String realm) throws SecurityFWException_Exception {
        // Always fails with a fault and never calls secApi.
        throw new SecurityFWException_Exception("method must be implemented", new SecurityFWException());
    }

    /**
     * The backend message becomes the fault text, a new empty SecurityFWException the fault
     * detail, and the original exception the cause.
     */
    private SecurityFWException_Exception fault(BackendException ex) {
        return new SecurityFWException_Exception(ex.getMessage(), new SecurityFWException(), ex);
    }

    /**
     * Same shape as fault, for the operations whose contract declares
     * PMSecurityException_Exception.
     */
    private PMSecurityException_Exception pmFault(BackendException ex) {
        return new PMSecurityException_Exception(ex.getMessage(), new PMSecurityException(), ex);
    }
}
