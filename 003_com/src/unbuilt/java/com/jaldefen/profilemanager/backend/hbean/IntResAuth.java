/*
 * Records an authorization held by an employment and aimed at one of three targets: a job role, an
 * organizational unit or an application. The six-argument constructor that is called decides which
 * target is set. Each of those constructors also sets a state and the last-modifying user and
 * time. These three fields are not declared here, so they come from Bean. The other two targets
 * stay null. getKey returns null for an id below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class IntResAuth extends Bean
implements Serializable {
    private Employment employment;
    private JobRole jobRole;
    private OrganizationalUnit organizationalUnit;
    private Application application;
    /**
     * Set only through setTmpJoin1; no constructor assigns it.
     */
    private TmpJoin1 tmpJoin1;

    public IntResAuth() {
    }

    public IntResAuth(long id) {
        this.id = id;
    }

    /**
     * Three constructors share this shape and differ only in the third parameter type. A null
     * literal in that position therefore does not compile without a cast to JobRole,
     * OrganizationalUnit or Application.
     */
    public IntResAuth(long id, Employment employment, JobRole jobRole, Long state, String lastModUser, Date lastModTime) {
        this.id = id;
        this.employment = employment;
        this.jobRole = jobRole;
        this.state = state;
        this.lastModUser = lastModUser;
        this.lastModTime = lastModTime;
    }

    public IntResAuth(long id, Employment employment, OrganizationalUnit organizationalUnit, Long state, String lastModUser, Date lastModTime) {
        this.id = id;
        this.employment = employment;
        this.organizationalUnit = organizationalUnit;
        this.state = state;
        this.lastModUser = lastModUser;
        this.lastModTime = lastModTime;
    }

    public IntResAuth(long id, Employment employment, Application application, Long state, String lastModUser, Date lastModTime) {
        this.id = id;
        this.employment = employment;
        this.application = application;
        this.state = state;
        this.lastModUser = lastModUser;
        this.lastModTime = lastModTime;
    }

    public Employment getEmployment() {
        return this.employment;
    }

    public void setEmployment(Employment employment) {
        this.employment = employment;
    }

    public JobRole getJobRole() {
        return this.jobRole;
    }

    public void setJobRole(JobRole jobRole) {
        this.jobRole = jobRole;
    }

    public Application getApplication() {
        return this.application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public OrganizationalUnit getOrganizationalUnit() {
        return this.organizationalUnit;
    }

    public void setOrganizationalUnit(OrganizationalUnit organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public TmpJoin1 getTmpJoin1() {
        return this.tmpJoin1;
    }

    public void setTmpJoin1(TmpJoin1 tmpJoin1) {
        this.tmpJoin1 = tmpJoin1;
    }

    /**
     * For example, id 0 gives null and id 3 gives 3, so an authorization built with the
     * one-argument constructor and id 0 has no key.
     */
    @Override
    public Serializable getKey() {
        if (this.id < 1L) {
            return null;
        }
        return this.id;
    }
}
