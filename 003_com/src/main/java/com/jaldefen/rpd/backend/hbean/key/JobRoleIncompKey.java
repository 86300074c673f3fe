/*
 * Holds a jobRole id and an environmentKey id as a serializable pair, with equals and hashCode
 * covering both fields, so two instances with the same ids match.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class JobRoleIncompKey implements Serializable {

    private Long jobRole;
    private Long environmentKey;
    
    
    public JobRoleIncompKey(){}
    
    public JobRoleIncompKey(Long jobRole, Long environmentKey){
        this.jobRole = jobRole;
        this.environmentKey = environmentKey;
    }
    
    public Long getEnvironmentKey() {
        // Non-positive or null ids come back as null, so callers only ever see a positive
        // environment id or null.
        if (environmentKey == null || environmentKey < 1){
            return null;            
        } else 
            return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    public Long getJobRole() {
        return jobRole;
    }

    public void setJobRole(Long jobRole) {
        this.jobRole = jobRole;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The environment hash is folded in first and jobRole second; with environmentKey 3 and
        // jobRole 10 the result is 31+3=34, then 34*31+10=1064, and a null field contributes 0.
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        result = prime * result + ((jobRole == null) ? 0 : jobRole.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        JobRoleIncompKey other = (JobRoleIncompKey) obj;
        
        if (environmentKey == null) {
            if (other.environmentKey != null)
                return false;
        } else if (!environmentKey.equals(other.environmentKey))
            return false;
        
        if (jobRole == null) {
            if (other.jobRole != null)
                return false;
        } else if (!jobRole.equals(other.jobRole))
            return false;
        
        return true;
    }
    
    
}
