/*
 * Records that a Person is left out of a given Attestation, with a free-text reason in info and a
 * creation date. The only logic is getKey, which maps ids below 1 to null.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;
import java.util.Date;

/**
 * User left out of a campaign, with the reason.
 */
public class AttestationBlackList extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attestation attestation;
	/**
	 * Excluded person; together with the attestation link it names who is left out of which
	 * campaign.
	 */
	private Person person;
	private String info;
	private Date creationDate;

	public AttestationBlackList() {
	}

	public AttestationBlackList(Long id) {
		// A null id is skipped, leaving the inherited id as it was.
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 21 gives 21.
		if (id < 1)
			return null;
		return id;
	}
}
