/*
 * Composite key pairing an entitlement id with an environment id. Equality and hashing run over
 * both values as stored.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the row holding the risks of an entitlement in an environment.
 */
public class EntitlementIncompKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entitlement;
    private Long environment;

    public EntitlementIncompKey() {
    }

    public EntitlementIncompKey(Long entitlement, Long environment) {
        this.entitlement = entitlement;
        this.environment = environment;
    }

    public Long getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(Long entitlement) {
        this.entitlement = entitlement;
    }

    /**
     * Returns the stored value with no filtering, so a zero or negative environment id comes back
     * unchanged.
     */
    public Long getEnvironment() {
        return environment;
    }

    public void setEnvironment(Long environment) {
        this.environment = environment;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme with null counted as 0; entitlement 10 and environment 1
        // give 31*(31+10)+1 = 1272.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((entitlement == null) ? 0 : entitlement.hashCode());
        result = prime * result + ((environment == null) ? 0 : environment.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required, so subclass instances are never equal. A null field
        // matches only a null field.
        if (obj == null || getClass() != obj.getClass())
            return false;
        EntitlementIncompKey other = (EntitlementIncompKey) obj;
        if (entitlement == null ? other.entitlement != null : !entitlement.equals(other.entitlement))
            return false;
        if (environment == null ? other.environment != null : !environment.equals(other.environment))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "entitlement=10, environment=1", with "null" printed for unset fields.
        return "entitlement=" + entitlement + ", " + "environment=" + environment;
    }
}
