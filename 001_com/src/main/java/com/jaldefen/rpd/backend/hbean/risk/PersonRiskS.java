/*
 * Mirrors the person-risk association in a flat form, keeping environment, person, risk and
 * remediation as Long identifiers instead of object references, plus a last-modified time. Its key
 * is the inherited id, returned only when it is positive.
 */
package com.jaldefen.rpd.backend.hbean.risk;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class PersonRiskS extends Bean implements Serializable {
    private static final long serialVersionUID = -354808993082057978L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Holds only the identifier; nothing here checks that it refers to an existing row or that it
     * is positive.
     */
    private Long environment;

    private Long person;

    private Long risk;

    private Long remediation;

    private Date lastModTime;

    public PersonRiskS() {
    }

    public Long getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(Long environment) {
        this.environment = environment;
    }

    public Long getPerson() {
        return this.person;
    }

    public void setPerson(Long person) {
        this.person = person;
    }

    public Long getRisk() {
        return this.risk;
    }

    public void setRisk(Long risk) {
        this.risk = risk;
    }

    public Long getRemediation() {
        return this.remediation;
    }

    public void setRemediation(Long remediation) {
        this.remediation = remediation;
    }

    @Override
    public Date getLastModTime() {
        return this.lastModTime;
    }

    @Override
    public void setLastModTime(Date lastModTime) {
        this.lastModTime = lastModTime;
    }

    @Override
    public Serializable getKey() {
        // Same rule as the object-linked form: an id of 0 or below gives no key, so callers see
        // null rather than an unassigned id.
        if (id < 1) {
            return null;
        }
        return id;
    }
}
