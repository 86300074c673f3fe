/*
 * Serializable holder of three nullable Long ids, entity, profile and domain, filled either by the
 * constructor or by plain setters and read back unchanged. It declares no equals or hashCode of
 * its own, so instances compare by identity.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class TmpRpdJoinKey implements Serializable {

    private Long entityKey;

    private Long profileKey;

    private Long domainKey;

    public TmpRpdJoinKey() {
    }

    public TmpRpdJoinKey(Long entityKey, Long profileKey, Long domainKey) {

	this.entityKey = entityKey;
	this.profileKey = profileKey;
	this.domainKey = domainKey;
    }

    public Long getEntityKey() {
	return entityKey;
    }

    public void setEntityKey(Long entityKey) {
	this.entityKey = entityKey;
    }

    public Long getProfileKey() {
	return profileKey;
    }

    public void setProfileKey(Long profileKey) {
	this.profileKey = profileKey;
    }

    public Long getDomainKey() {
	return domainKey;
    }

    public void setDomainKey(Long domainKey) {
	this.domainKey = domainKey;
    }

}
