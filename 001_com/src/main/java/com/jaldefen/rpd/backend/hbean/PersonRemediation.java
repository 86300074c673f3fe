package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * A remediation given to a user.
 */
public class PersonRemediation extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Person person;
	private Remediation remediation;
	private String creationUser;
	private Date creationDate;
	private Date lastCertTime;

	public PersonRemediation() {
	}

	/**
	 * A reference to the row with this id; a null id leaves the bean new.
	 */
	public PersonRemediation(Long id) {
		// A null id keeps the value Bean starts with.
		if (id != null)
			this.id = id;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Remediation getRemediation() {
		return remediation;
	}

	public void setRemediation(Remediation remediation) {
		this.remediation = remediation;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastCertTime() {
		return lastCertTime;
	}

	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Changes when a new bean gets its id, so a bean put in a hash set before saving is not
		// found after.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only saved beans compare by id; an unsaved one equals only itself.
		if (!(obj instanceof PersonRemediation) || id < 1)
			return false;
		return id == ((PersonRemediation) obj).getId();
	}
}
