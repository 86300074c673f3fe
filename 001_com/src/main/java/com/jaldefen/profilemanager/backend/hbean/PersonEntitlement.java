/*
 * Holds one entitlement record that links a person, an entitlement, an account and an application,
 * each with a paired external identifier, plus a float risk score and a last-modification time
 * stored as text. Its identity comes from getKey. getKey prefers an explicitly assigned composite
 * key and otherwise builds one from the four internal identifiers, so those four should be set
 * before the key is read whenever no composite key was assigned.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class PersonEntitlement extends Bean implements Serializable {
        
	private static final long serialVersionUID = -3867548259278059383L;
	/**
	 * Optional explicit key. When it is null, getKey derives a new key from person, entitlement,
	 * account and application on every call.
	 */
	private PersonEntitlementKey compositeKey;
	private String person;
	private String externalPerson;
	private String entitlement;
	private String externalEntitlement;
	private String account;
	private String externalAccount;
	private String application;
	private String externalApplication;
	/**
	 * Primitive float, so a score that was never set reads as 0.0 rather than null.
	 */
	private float riskScore;
	private String lastModificationTime;
	
	/**
	 * Returns compositeKey when present. Otherwise it builds a new PersonEntitlementKey from the
	 * current field values on each call, so a setter called between two calls changes the key
	 * returned the second time.
	 */
	public Serializable getKey() {
		if (compositeKey!=null)
			return compositeKey;
		else
			return new PersonEntitlementKey(person,entitlement,account,application);
	}

	public PersonEntitlementKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(PersonEntitlementKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getExternalPerson() {
		return externalPerson;
	}

	public void setExternalPerson(String externalPerson) {
		this.externalPerson = externalPerson;
	}

	public String getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(String entitlement) {
		this.entitlement = entitlement;
	}

	public String getExternalEntitlement() {
		return externalEntitlement;
	}

	public void setExternalEntitlement(String externalEntitlement) {
		this.externalEntitlement = externalEntitlement;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getExternalAccount() {
		return externalAccount;
	}

	public void setExternalAccount(String externalAccount) {
		this.externalAccount = externalAccount;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getExternalApplication() {
		return externalApplication;
	}

	public void setExternalApplication(String externalApplication) {
		this.externalApplication = externalApplication;
	}

	public float getRiskScore() {
		return riskScore;
	}

	public void setRiskScore(float riskScore) {
		this.riskScore = riskScore;
	}

	public String getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(String lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}

}
