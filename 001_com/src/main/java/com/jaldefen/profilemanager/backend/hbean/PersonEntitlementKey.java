/*
 * Serves as a value key for PersonEntitlement built from four strings: equals and hashCode both
 * use person, entitlement, account and application, so keys that agree on all four are
 * interchangeable in hash collections.
 */
package com.jaldefen.profilemanager.backend.hbean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of PersonEntitlement: two keys are equal when person, entitlement, account and
 * application all match, with null equal to null.
 */
public class PersonEntitlementKey implements Serializable {
	private static final long serialVersionUID = 4196518407712349027L;
	private String person;
	private String entitlement;
	private String account;
	private String application;

	public PersonEntitlementKey() {
	}

	public PersonEntitlementKey(String person, String entitlement, String account, String application) {
		this.person = person;
		this.entitlement = entitlement;
		this.account = account;
		this.application = application;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(String entitlement) {
		this.entitlement = entitlement;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof also rejects null, and it lets an instance of a subclass compare equal when
		// its four fields match.
		if (!(obj instanceof PersonEntitlementKey))
			return false;
		PersonEntitlementKey other = (PersonEntitlementKey) obj;
		return Objects.equals(person, other.person) && Objects.equals(entitlement, other.entitlement)
				&& Objects.equals(account, other.account) && Objects.equals(application, other.application);
	}

	public int hashCode() {
		// Hashes the same four fields as equals, so equal keys get equal hashes; e.g. two keys
		// built with ("p", "e", null, "a") are equal and share one hash. Changing a field through
		// a setter changes the hash, so a key already in a hash set is then not found.
		return Objects.hash(person, entitlement, account, application);
	}
}
