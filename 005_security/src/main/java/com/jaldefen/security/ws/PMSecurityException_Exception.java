/*
 * Checked exception that JAX-WS raises for a PMSecurityException fault, carrying the fault bean
 * alongside the message. getFaultInfo returns that bean, or null when a constructor was given
 * null.
 */
package com.jaldefen.security.ws;

import javax.xml.ws.WebFault;

@WebFault(name = "PMSecurityException", targetNamespace = "http://ws.security.jaldefen.com/")
public class PMSecurityException_Exception extends Exception {

    private PMSecurityException faultInfo = null;

    public PMSecurityException_Exception(final String message, final PMSecurityException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public PMSecurityException_Exception(final String message, final PMSecurityException faultInfo, final Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public PMSecurityException getFaultInfo() {
        return this.faultInfo;
    }

}
