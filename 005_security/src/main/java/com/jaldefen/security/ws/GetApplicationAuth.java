/*
 * Holds the three string arguments of one getApplicationAuth call, for JAXB to marshal into the
 * request element or unmarshal from it.
 */
package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getApplicationAuth; the arguments travel as arg0 to arg2 in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getApplicationAuth", propOrder = { "arg0", "arg1", "arg2" })
public class GetApplicationAuth {

    // JAXB binds these fields directly rather than through the accessors, and the names listed in
    // propOrder must match the field names exactly.
    protected String arg0;
    protected String arg1;
    protected String arg2;

    public String getArg0() {
        return this.arg0;
    }

    public void setArg0(final String arg0) {
        this.arg0 = arg0;
    }

    public String getArg1() {
        return this.arg1;
    }

    public void setArg1(final String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return this.arg2;
    }

    public void setArg2(final String arg2) {
        this.arg2 = arg2;
    }

}
