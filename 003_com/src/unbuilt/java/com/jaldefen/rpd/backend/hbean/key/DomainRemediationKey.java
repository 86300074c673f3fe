/*
 * Serializable triple of primitive long ids for a domain, a remediation and an environment, with
 * equals requiring every field to match and hashCode mixing all three. Its environment setter
 * takes a primitive long, so no unboxing occurs there.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainRemediationKey implements Serializable{

    private long domainKey;
    
    private long remediationKey;
    
    private long environmentKey;
    
    
    public DomainRemediationKey(){}
    
    /**
     * The second argument, named taskKey, is stored as remediationKey.
     */
    public DomainRemediationKey(long domainKey, long taskKey, long environmentKey) {
        this.domainKey = domainKey;
        this.remediationKey = taskKey;
        this.environmentKey = environmentKey;
    }

    public Long getEnvironmentKey() {
        // Zero or negative ids come back as null; a key built with environmentKey 0 therefore
        // reports null but still equals only other keys holding exactly 0.
        if (environmentKey < 1){
            return null;
        } else 
            return environmentKey;
    }

    public void setEnvironmentKey(long environmentKey) {
        this.environmentKey = environmentKey;
    }

    public long getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(long domainKey) {
        this.domainKey = domainKey;
    }

    public long getRemediationKey() {
        return remediationKey;
    }

    public void setRemediationKey(long taskKey) {
        this.remediationKey = taskKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is reduced to an int as its high half xored with its low half, the same value
        // Long.hashCode gives.
        result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
        result = prime * result + (int) (remediationKey ^ (remediationKey >>> 32));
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
        DomainRemediationKey other = (DomainRemediationKey) obj;
        if (environmentKey != other.environmentKey)
            return false;
        if (remediationKey != other.remediationKey)
            return false;
        if (domainKey != other.domainKey)
            return false;
        
        return true;
    }
    
    
}
