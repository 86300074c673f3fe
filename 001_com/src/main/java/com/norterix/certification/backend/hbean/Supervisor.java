/*
 * Links one Person to one Attestation as its supervisor, as a serializable bean with no checks.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;

/**
 * Supervisor of a campaign.
 */
public class Supervisor extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attestation attestation;
	private Person person;

	public Supervisor() {
	}

	public Supervisor(Long id) {
		// A null id leaves the inherited id as it is.
		if (id != null)
			this.id = id;
	}

	public Attestation getAttestation() {
		return attestation;
	}

	public void setAttestation(Attestation attestation) {
		this.attestation = attestation;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// An id of 0 gives null; 5 gives 5.
		if (id < 1)
			return null;
		return id;
	}
}
