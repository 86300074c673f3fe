package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Property (name, value) of a campaign.
 */
public class AttestationProp extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attestation attestation;
	private String name;
	private String value;
	/**
	 * This String is unrelated to the inherited id. getKey returns this String, so the id is read
	 * through getBeanKey.
	 */
	private String key;

	public AttestationProp() {
	}

	/**
	 * A null id leaves the inherited id as it was.
	 */
	public AttestationProp(Long id) {
		if (id != null)
			this.id = id;
	}

	public Attestation getAttestation() {
		return attestation;
	}

	public void setAttestation(Attestation attestation) {
		this.attestation = attestation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The property's own key (a String); the bean's database key is getBeanKey.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getBeanKey() {
		// Follows the same rule as getKey in the other beans, under another name because getKey
		// here returns the String key.
		if (id < 1)
			return null;
		return id;
	}
}
