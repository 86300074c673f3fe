/*
 * Carries one note passed from one person to another as a serializable bean. The sender and the
 * receiver are each held as a flat id, name, surname and code, alongside a description, the note
 * text, a numeric action and a creation date. Every member is a plain field with a getter and
 * setter, so instances are filled and read by whatever code maps them, with no validation or
 * derived state.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class ReviewNoteBean extends AbstractBean implements Serializable {

    public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
    /**
     * Fixed serialization identity; if it is changed, data serialized with the previous value
     * fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 549842398291941676L;
    /**
     * Starts as null, which is how a note not yet given an identity reads; it is protected so
     * subclasses can read it directly.
     */
    protected Long id = null;
    /**
     * The sender is flattened into four separate values rather than an object reference, and none
     * is checked against the others, so a caller must set them together to keep them consistent;
     * the same holds for the personTo group below.
     */
    private Long personFrom_id;
    private String personFrom_name;
    private String personFrom_surname;
    private String personFrom_code;
    private Long personTo_id;
    private String personTo_name;
    private String personTo_surname;
    private String personTo_code;
    private String description;
    private String note;
    /**
     * Boxed Integer, so an unset action reads as null rather than 0; unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer action;
    private java.util.Date creationDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonFrom_id() {
        return personFrom_id;
    }

    public void setPersonFrom_id(Long personFrom_id) {
        this.personFrom_id = personFrom_id;
    }

    public String getPersonFrom_name() {
        return personFrom_name;
    }

    public void setPersonFrom_name(String personFrom_name) {
        this.personFrom_name = personFrom_name;
    }

    public String getPersonFrom_surname() {
        return personFrom_surname;
    }

    public void setPersonFrom_surname(String personFrom_surname) {
        this.personFrom_surname = personFrom_surname;
    }

    public String getPersonFrom_code() {
        return personFrom_code;
    }

    public void setPersonFrom_code(String personFrom_code) {
        this.personFrom_code = personFrom_code;
    }

    public Long getPersonTo_id() {
        return personTo_id;
    }

    public void setPersonTo_id(Long personTo_id) {
        this.personTo_id = personTo_id;
    }

    public String getPersonTo_name() {
        return personTo_name;
    }

    public void setPersonTo_name(String personTo_name) {
        this.personTo_name = personTo_name;
    }

    public String getPersonTo_surname() {
        return personTo_surname;
    }

    public void setPersonTo_surname(String personTo_surname) {
        this.personTo_surname = personTo_surname;
    }

    public String getPersonTo_code() {
        return personTo_code;
    }

    public void setPersonTo_code(String personTo_code) {
        this.personTo_code = personTo_code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the stored Date object itself, and Date is mutable, so a caller changing the
     * returned value alters this bean's creation date too.
     */
    public java.util.Date getCreationDate() {
        return creationDate;

    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

}
