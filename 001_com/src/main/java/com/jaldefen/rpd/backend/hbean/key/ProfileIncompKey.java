/*
 * Composite key pairing a profile id with an environment id. Equality and hashing run over both
 * fields as stored.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the row holding the risks of a profile in an environment.
 */
public class ProfileIncompKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long profile;
    private Long environmentKey;

    public ProfileIncompKey() {
    }

    public ProfileIncompKey(Long profile, Long environmentKey) {
        this.profile = profile;
        this.environmentKey = environmentKey;
    }

    public Long getProfile() {
        return profile;
    }

    public void setProfile(Long profile) {
        this.profile = profile;
    }

    public Long getEnvironmentKey() {
        // Null, zero and negative environment ids all read as null here, while the field keeps
        // whatever raw value was set.
        if (environmentKey == null || environmentKey < 1)
            return null;
        return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme with null counted as 0; profile 8 and environmentKey 5
        // give 31*(31+8)+5 = 1214.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((profile == null) ? 0 : profile.hashCode());
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required, so subclass instances never compare equal. The raw
        // environmentKey is compared, so 0 and -1 differ although both getters return null.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ProfileIncompKey other = (ProfileIncompKey) obj;
        if (profile == null ? other.profile != null : !profile.equals(other.profile))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "profile=8, environmentKey=5", printing "null" for unset fields.
        return "profile=" + profile + ", " + "environmentKey=" + environmentKey;
    }
}
