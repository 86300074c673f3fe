/*
 * Stands in for the JAX-WS array binding net.java.dev.jaxb.array.StringArray (the type that a
 * JAX-WS runtime gives a String[] row of a String[][] result, schema namespace
 * http://jaxb.dev.java.net/array), which no library on Maven Central ships: one row of strings,
 * each in an "item" element.
 */
package net.java.dev.jaxb.array;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringArray", namespace = "http://jaxb.dev.java.net/array", propOrder = { "item" })
public class StringArray {

    @XmlElement(nillable = true)
    protected List<String> item;

    public List<String> getItem() {
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
