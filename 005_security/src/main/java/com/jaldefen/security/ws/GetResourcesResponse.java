/*
 * Holds the getResources reply as a list of untyped return values. getReturn creates the list on
 * first use, so before any data arrives it yields an empty list rather than null.
 */
package com.jaldefen.security.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getResourcesResponse", propOrder = { "_return" })
public class GetResourcesResponse {

    @XmlElement(name = "return")
    protected List<Object> _return;

    public List<Object> getReturn() {
        if (_return == null) {
            _return = new ArrayList<Object>();
        }
        return this._return;
    }

}
