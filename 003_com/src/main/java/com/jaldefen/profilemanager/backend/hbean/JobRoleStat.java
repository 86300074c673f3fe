/*
 * Holds usage counts for one job role: the number of organizational units, the number of units not
 * using it and the number of users, each a nullable Long, along with the last dates seen for users
 * and for units. getKey maps an id below 1 to null, so an instance has no key until its id is
 * positive. No equals or hashCode is defined here.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class JobRoleStat extends Bean
implements Serializable {
    private JobRole jobRole;
    private Long nOu;
    private Long nOuNotUsing;
    private Long nUser;
    private Date lastDateUser;
    private Date lastDateOu;

    public JobRoleStat() {
    }

    /**
     * Ties the statistics to their role when created. The role's jobRoleStats set is not updated
     * here, so both sides must be linked separately.
     */
    public JobRoleStat(long id, JobRole jobRole) {
        this.id = id;
        this.jobRole = jobRole;
    }

    @Override
    public Serializable getKey() {
        if (this.id < 1L) {
            return null;
        }
        return this.id;
    }

    public JobRole getJobRole() {
        return this.jobRole;
    }

    public void setJobRole(JobRole jobRole) {
        this.jobRole = jobRole;
    }

    public Long getnOu() {
        return this.nOu;
    }

    public void setnOu(Long nOu) {
        this.nOu = nOu;
    }

    public Long getnOuNotUsing() {
        return this.nOuNotUsing;
    }

    public void setnOuNotUsing(Long nOuNotUsing) {
        this.nOuNotUsing = nOuNotUsing;
    }

    public Long getnUser() {
        return this.nUser;
    }

    public void setnUser(Long nUser) {
        this.nUser = nUser;
    }

    public Date getLastDateUser() {
        return this.lastDateUser;
    }

    public void setLastDateUser(Date lastDateUser) {
        this.lastDateUser = lastDateUser;
    }

    public Date getLastDateOu() {
        return this.lastDateOu;
    }

    public void setLastDateOu(Date lastDateOu) {
        this.lastDateOu = lastDateOu;
    }
}
