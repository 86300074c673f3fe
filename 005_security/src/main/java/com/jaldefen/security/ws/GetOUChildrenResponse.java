/*
 * Holds the getOUChildren reply as a list of string arrays, one return element per array.
 */
package com.jaldefen.security.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.java.dev.jaxb.array.StringArray;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOUChildrenResponse", propOrder = { "_return" })
public class GetOUChildrenResponse {

    @XmlElement(name = "return")
    protected List<StringArray> _return;

    // Creates an empty list on the first call, so callers never get null. Later calls return that
    // same live list, so adding to it changes what is marshalled.
    public List<StringArray> getReturn() {
        if (_return == null) {
            _return = new ArrayList<StringArray>();
        }
        return this._return;
    }

}
