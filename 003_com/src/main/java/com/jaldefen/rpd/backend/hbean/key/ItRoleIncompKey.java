/*
 * Holds a pair of Long ids, itRole and environmentKey, as a serializable value whose equality and
 * hash both cover the two fields. Every getter and setter passes values straight through except
 * getEnvironmentKey, which maps unset or non-positive ids to null.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class ItRoleIncompKey implements Serializable {

    private Long itRole;
    private Long environmentKey;
    
    
    
    public ItRoleIncompKey(){}
    
    public ItRoleIncompKey(Long itRole, Long environmentKey){
        this.itRole = itRole;
        this.environmentKey = environmentKey;
    }
    
    public Long getItRole() {
        return itRole;
    }

    public void setItRole(Long itRole) {
        this.itRole = itRole;
    }

    public Long getEnvironmentKey() {
        // Zero, negative and null all read back as null: 0 or -1 yields null, while 4 yields 4.
        // Equals and hashCode use the raw field, so keys holding 0 and null compare unequal even
        // though this getter returns null for both.
        if (environmentKey == null || environmentKey < 1){
            return null;            
        } else 
            return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        result = prime * result + ((itRole == null) ? 0 : itRole.hashCode());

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
        ItRoleIncompKey other = (ItRoleIncompKey) obj;
        
        if (environmentKey == null) {
            if (other.environmentKey != null)
                return false;
        } else if (!environmentKey.equals(other.environmentKey))
            return false;
        
        if (itRole == null) {
            if (other.itRole != null)
                return false;
        } else if (!itRole.equals(other.itRole))
            return false;
        
        return true;
    }
    
    
}
