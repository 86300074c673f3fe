/*
 * Serializable triple of primitive long ids for a domain, a profile and an environment, compared
 * on all three fields in equals and combined in hashCode. The constructor order is domain,
 * profile, environment, while the fields are declared in the order domain, environment, profile.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainProfileKey implements Serializable {

    private long domainKey;
    private long environmentKey;
    private long profileKey;
    
    public DomainProfileKey(){}
    
    public DomainProfileKey(long domainKey, long profileKey, long environmentKey){
        this.domainKey = domainKey;
        this.environmentKey = environmentKey;
        this.profileKey = profileKey;
    }
    
    public long getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(long domainKey) {
        this.domainKey = domainKey;
    }

    public Long getEnvironmentKey() {
        // An environment id of 0, the default, or below reads back as null instead of the stored
        // number.
        if (environmentKey < 1){
            return null;            
        } else 
            return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        // Passing null throws NullPointerException on unboxing into the long field.
        this.environmentKey = environmentKey;
    }

    public long getProfileKey() {
        return profileKey;
    }

    public void setProfileKey(long profileKey) {
        this.profileKey = profileKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash order is environment, profile, domain; with 1, 2 and 3 this gives 32, then 994,
        // then 30817.
        result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
        result = prime * result + (int) (profileKey ^ (profileKey >>> 32));
        result = prime * result + (int) (domainKey ^ (domainKey >>> 32));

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
        DomainProfileKey other = (DomainProfileKey) obj;
        if (environmentKey != other.environmentKey)
            return false;
        if (profileKey != other.profileKey)
            return false;
        if (domainKey != other.domainKey)
            return false;
        
        return true;
    }
    
    
}
