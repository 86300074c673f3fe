/*
 * Carries a person's risk score with the person's internal and external identifiers and a
 * last-modification time kept as text, as a plain set of getters and setters with no key logic
 * declared here.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class PersonRiskScore extends Bean implements Serializable {
	private static final long serialVersionUID = -3109808911379498664L;
	private String person;
	private String externalPersonId;
	/**
	 * Primitive float, so it reads as 0.0 when never set, not null.
	 */
	private float riskScore;
	private String lastModificationTime;
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getExternalPersonId() {
		return externalPersonId;
	}
	public void setExternalPersonId(String externalPersonId) {
		this.externalPersonId = externalPersonId;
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
	public void setLastModificationTime(String lastModTime) {
		this.lastModificationTime = lastModTime;
	}
}
