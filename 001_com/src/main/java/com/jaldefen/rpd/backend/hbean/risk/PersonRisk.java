/*
 * Holds one association row tying a person and a risk to an environment and a remediation,
 * together with a separate riskid value and a last-modified time. All fields are plain references
 * with getters and setters, and riskid is not kept in step with the risk reference. Its key is the
 * inherited id alone, offered only once that id is positive.
 */
package com.jaldefen.rpd.backend.hbean.risk;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;

import java.io.Serializable;
import java.util.Date;

public class PersonRisk extends Bean implements Serializable {
    private static final long serialVersionUID = -3697838760629711978L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private Environment environment;

    private Person person;

    private Risk risk;

    private Remediation remediation;

    /**
     * Stored independently of the risk field; setting one never updates the other.
     */
    private Long riskid;

    private Date lastModTime;

    public PersonRisk() {
    }

    public Environment getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Person getPerson() {
        return this.person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Risk getRisk() {
        return this.risk;
    }

    public void setRisk(Risk risk) {
        this.risk = risk;
    }

    public Remediation getRemediation() {
        return this.remediation;
    }

    public void setRemediation(Remediation remediation) {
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

    /**
     * @return the riskid
     */
    public Long getRiskid() {
        return riskid;
    }

    /**
     * @param riskid
     *            the riskid to set
     */
    public void setRiskid(Long riskid) {
        this.riskid = riskid;
    }

    @Override
    public Serializable getKey() {
        // A non-positive id marks an entity with no assigned key: an id of 0 returns null, while
        // 42 returns 42 boxed as the key.
        if (id < 1) {
            return null;
        }
        return id;
    }
}
