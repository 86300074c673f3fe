/*
 * Serializable triple of primitive long ids for a domain, a task and an environment, compared on
 * all three in equals and combined in hashCode.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainTaskKey implements Serializable {

    private long domainKey;
    private long environmentKey;
    private long taskKey;

    public DomainTaskKey(){}
    
    /**
     * Arguments arrive in environment, domain, task order, which differs from the field order, so
     * callers must pass the environment id first.
     */
    public DomainTaskKey(long environmentKey, long domainKey,long taskKey) {
        this.domainKey = domainKey;
        this.environmentKey = environmentKey;
        this.taskKey = taskKey;
    }
        
    public long getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(long domainKey) {
        this.domainKey = domainKey;
    }

    public Long getEnvironmentKey() {
        // The default 0 and negative ids read back as null.
        if (environmentKey < 1){
            return null;            
        } else 
            return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        // A null argument throws NullPointerException when unboxed into the long field.
        this.environmentKey = environmentKey;
    }

    public long getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(long taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With environmentKey 2, taskKey 5 and domainKey 7 the result is 33, then 33*31+5=1028,
        // then 1028*31+7=31875.
        result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
        result = prime * result + (int) (taskKey ^ (taskKey >>> 32));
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
        DomainTaskKey other = (DomainTaskKey) obj;
        if (environmentKey != other.environmentKey)
            return false;
        if (taskKey != other.taskKey)
            return false;
        if (domainKey != other.domainKey)
            return false;
        
        return true;
    }
    
    
}
