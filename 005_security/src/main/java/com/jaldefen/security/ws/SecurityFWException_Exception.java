/*
 * A checked exception through which a SOAP fault whose detail is a SecurityFWException reaches
 * callers of SApiWS. The detail object is kept next to the message and read back with
 * getFaultInfo.
 */
package com.jaldefen.security.ws;

import javax.xml.ws.WebFault;

@WebFault(name = "SecurityFWException", targetNamespace = "http://ws.security.jaldefen.com/")
public class SecurityFWException_Exception
    extends Exception
{
    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private SecurityFWException faultInfo;

    public SecurityFWException_Exception(String message, SecurityFWException faultInfo) {
        super(message);
        // faultInfo is stored exactly as passed, so getFaultInfo returns whatever the constructor
        // received, null included.
        this.faultInfo = faultInfo;
    }

    public SecurityFWException_Exception(String message, SecurityFWException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     *
     * @return
     *     returns fault bean: SecurityFWException
     */
    public SecurityFWException getFaultInfo() {
        return faultInfo;
    }
}
