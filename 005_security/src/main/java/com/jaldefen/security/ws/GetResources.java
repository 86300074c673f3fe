/*
 * Request payload for getResources with four positional arguments, marshalled as elements arg0 to
 * arg3 in the order propOrder fixes.
 */
package com.jaldefen.security.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getResources", propOrder = { "arg0", "arg1", "arg2", "arg3" })
public class GetResources {

    protected String arg0;
    // arg1 is the only list-valued argument and has no setter. Callers fill it through getArg1,
    // which creates an empty list on first call and returns that same list afterwards.
    protected List<Object> arg1;
    protected String arg2;
    protected String arg3;

    public String getArg0() {
        return this.arg0;
    }

    public void setArg0(final String arg0) {
        this.arg0 = arg0;
    }

    public List<Object> getArg1() {
        if (this.arg1 == null) {
            this.arg1 = new ArrayList<Object>();
        }
        return this.arg1;
    }

    public String getArg2() {
        return this.arg2;
    }

    public void setArg2(final String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return this.arg3;
    }

    public void setArg3(final String arg3) {
        this.arg3 = arg3;
    }

}
