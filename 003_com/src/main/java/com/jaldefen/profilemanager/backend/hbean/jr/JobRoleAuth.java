/*
 * Records an authorization link from a parent JobRole to a child JobRole, with an authorization
 * state number, an authorization date and a note, on top of the fields inherited from Bean.
 * Constructors set the inherited id and optionally both roles; the other fields are filled through
 * setters.
 */
package com.jaldefen.profilemanager.backend.hbean.jr;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.JobRole;

import java.io.Serializable;
import java.util.Date;

public class JobRoleAuth extends Bean implements Serializable {

    private JobRole parent;
    private JobRole child;
    private Long authState;
    private Date authDate;
    private String note;

    public JobRoleAuth() {
    }

    public JobRoleAuth(Long id) {
        this.id = id;
    }

    /**
     * Delegates to the id constructor so id is assigned in one place, then sets both roles;
     * authState, authDate and note stay null until set.
     */
    public JobRoleAuth(Long id, JobRole parent, JobRole child) {
        this(id);
        this.parent = parent;
        this.child = child;
    }

    public JobRole getParent() {
        return this.parent;
    }

    public void setParent(JobRole parent) {
        this.parent = parent;
    }

    public JobRole getChild() {
        return this.child;
    }

    public void setChild(JobRole child) {
        this.child = child;
    }

    public Long getAuthState() {
        return this.authState;
    }

    public void setAuthState(Long authState) {
        this.authState = authState;
    }

    public Date getAuthDate() {
        return this.authDate;
    }

    public void setAuthDate(Date authDate) {
        this.authDate = authDate;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Any id below 1 yields null, so id 0 or -3 gives no key while id 42 gives 42.
     */
    public Serializable getKey() {
        return (id < 1 ? null : id);
    }
}
