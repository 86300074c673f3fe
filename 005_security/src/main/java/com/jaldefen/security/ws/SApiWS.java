/*
 * Declares the operations a JAX-WS client can call on the remote security SOAP service, and
 * SApiWSService.getSApiWSPort returns a proxy that implements it. Each call packs its arguments,
 * in order, into the request wrapper bean named in its annotation (StopRepresented, for instance,
 * carries arg0). The proxy then sends that bean and reads the return value out of the matching
 * response wrapper. A SOAP fault from the service reaches the caller as a checked
 * SecurityFWException_Exception or, for the operations that declare it,
 * PMSecurityException_Exception. The interface holds no state, and nothing here requires the calls
 * to happen in a particular order.
 */
package com.jaldefen.security.ws;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import net.java.dev.jaxb.array.StringArray;

/**
 * The name and namespace identify the service's port type. They, and the namespaces in every
 * wrapper annotation below, must stay in step with what the server publishes, or requests will not
 * match its operations.
 */
@WebService(targetNamespace = "http://ws.security.jaldefen.com/", name = "SApiWS")
public interface SApiWS {

    /**
     * Returns nothing, so its response wrapper, SetUserIDAndPwdApplicationResponse, is an empty
     * element, and the only sign of failure is a SecurityFWException_Exception. The four strings
     * go out as arg0 to arg3 with an empty namespace, that is, as unqualified child elements.
     */
    @WebMethod
    @RequestWrapper(localName = "setUserIDAndPwdApplication", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.SetUserIDAndPwdApplication")
    @ResponseWrapper(localName = "setUserIDAndPwdApplicationResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.SetUserIDAndPwdApplicationResponse")
    public void setUserIDAndPwdApplication(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3)
        throws SecurityFWException_Exception
    ;

    /**
     * This is the only operation here that sends a list. arg1 and the result are both
     * List<Object>, so their elements are carried without a fixed type and the caller must inspect
     * or cast whatever comes back. The empty targetNamespace on the result makes the return
     * element unqualified, like the parameters.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getResources", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetResources")
    @ResponseWrapper(localName = "getResourcesResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetResourcesResponse")
    public List<Object> getResources(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        List<Object> arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3)
        throws SecurityFWException_Exception
    ;

    /**
     * Takes three strings and returns one string, read from the getApplicationAuthResponse
     * wrapper. An error on the service side is thrown as SecurityFWException_Exception instead of
     * producing a return value.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getApplicationAuth", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetApplicationAuth")
    @ResponseWrapper(localName = "getApplicationAuthResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetApplicationAuthResponse")
    public String getApplicationAuth(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2)
        throws SecurityFWException_Exception
    ;

    /**
     * The wire element names arg0 and arg1 are positional. Swapping the two Java parameters
     * therefore changes what the server receives, although the call still compiles.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startRepresented", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.StartRepresented")
    @ResponseWrapper(localName = "startRepresentedResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.StartRepresentedResponse")
    public String startRepresented(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws SecurityFWException_Exception
    ;

    /**
     * Declares both PMSecurityException_Exception and SecurityFWException_Exception, so callers
     * must handle two distinct fault types. JAX-WS picks which one to throw from the fault detail
     * element the server sends.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginDN", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginDN")
    @ResponseWrapper(localName = "loginDNResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginDNResponse")
    public String loginDN(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * The single string is carried as arg0, the only field of the StopRepresented bean. That
     * element has minOccurs 0 in the schema, so a null argument is sent by leaving the element
     * out.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "stopRepresented", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.StopRepresented")
    @ResponseWrapper(localName = "stopRepresentedResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.StopRepresentedResponse")
    public String stopRepresented(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws SecurityFWException_Exception
    ;

    /**
     * Returns List<StringArray>, in which each entry wraps an array of strings, so the result is
     * effectively a table of strings. arg3 is the only boolean parameter in the interface; being
     * primitive, it cannot be null and is always sent.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getOUChildren", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetOUChildren")
    @ResponseWrapper(localName = "getOUChildrenResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.GetOUChildrenResponse")
    public java.util.List<StringArray> getOUChildren(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        boolean arg3)
        throws SecurityFWException_Exception
    ;

    /**
     * The returned string comes from the changePasswordResponse wrapper. Unlike the login
     * operations, this one declares only SecurityFWException_Exception.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "changePassword", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.ChangePassword")
    @ResponseWrapper(localName = "changePasswordResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.ChangePasswordResponse")
    public String changePassword(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2)
        throws SecurityFWException_Exception
    ;

    /**
     * Takes five strings, the most of any operation here, and returns no result. Like
     * setUserIDAndPwdApplication, it reports failure only by throwing
     * SecurityFWException_Exception.
     */
    @WebMethod
    @RequestWrapper(localName = "changeUserIDAndPwdApplication", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.ChangeUserIDAndPwdApplication")
    @ResponseWrapper(localName = "changeUserIDAndPwdApplicationResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.ChangeUserIDAndPwdApplicationResponse")
    public void changeUserIDAndPwdApplication(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4)
        throws SecurityFWException_Exception
    ;

    /**
     * Sends two strings and returns List<Object>. As with getResources, the element type is left
     * open, so callers must check or cast each entry.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "checkAccountApplication", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.CheckAccountApplication")
    @ResponseWrapper(localName = "checkAccountApplicationResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.CheckAccountApplicationResponse")
    public List<Object> checkAccountApplication(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws SecurityFWException_Exception
    ;

    /**
     * Returns nothing but declares two fault types, so the outcome is learned only from whether
     * either exception is thrown.
     */
    @WebMethod
    @RequestWrapper(localName = "checkUserIDAndPwdApplication", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.CheckUserIDAndPwdApplication")
    @ResponseWrapper(localName = "checkUserIDAndPwdApplicationResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.CheckUserIDAndPwdApplicationResponse")
    public void checkUserIDAndPwdApplication(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * On the wire, the operation and its wrapper elements are named loginSAML_1_0, while the Java
     * method and wrapper classes drop the underscores (LoginSAML10). The Java names can be changed
     * without effect, but the operationName and localName values must keep the service's spelling.
     */
    @WebMethod(operationName = "loginSAML_1_0")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginSAML_1_0", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginSAML10")
    @ResponseWrapper(localName = "loginSAML_1_0Response", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginSAML10Response")
    public String loginSAML10(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * Sends one string and returns one string. Like the login operations, it may fail with either
     * PMSecurityException_Exception or SecurityFWException_Exception.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "refresh", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.Refresh")
    @ResponseWrapper(localName = "refreshResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.RefreshResponse")
    public String refresh(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * This is the three-string form among the login operations. loginDN, loginUserId and loginAP
     * take two strings and loginSAML10 takes three; all return a string and declare the same two
     * fault types.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "login", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.Login")
    @ResponseWrapper(localName = "loginResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginResponse")
    public String login(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * Has the same signature as loginAP and loginDN. Only the wrapper element name tells the
     * server which operation is meant, so these annotation values must not be copied from one
     * method to another.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginUserId", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginUserId")
    @ResponseWrapper(localName = "loginUserIdResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginUserIdResponse")
    public String loginUserId(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

    /**
     * Last of the login operations; its request is sent as a loginAP element holding arg0 and
     * arg1.
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginAP", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginAP")
    @ResponseWrapper(localName = "loginAPResponse", targetNamespace = "http://ws.security.jaldefen.com/", className = "com.jaldefen.security.ws.LoginAPResponse")
    public String loginAP(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws PMSecurityException_Exception, SecurityFWException_Exception
    ;

}
