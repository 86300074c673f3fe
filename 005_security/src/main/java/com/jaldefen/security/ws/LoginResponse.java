package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for login; the result travels in the single "return" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loginResponse", propOrder = { "_return" })
public class LoginResponse {

    // Named _return because return is a Java keyword; the annotation keeps the element name
    // "return". A null value is left out of the message.
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return this._return;
    }

    public void setReturn(final String value) {
        this._return = value;
    }

}
