/*
 * Request payload for refresh holding one string argument, marshalled as the child element arg0.
 * The field stays null until setArg0 is called.
 */
package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "refresh", propOrder = { "arg0" })
public class Refresh {

    protected String arg0;

    public String getArg0() {
        return this.arg0;
    }

    public void setArg0(final String arg0) {
        this.arg0 = arg0;
    }

}
