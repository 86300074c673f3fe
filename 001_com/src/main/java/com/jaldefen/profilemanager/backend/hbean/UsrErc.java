package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Extended attributes of a user read from the external source.
 */
public class UsrErc extends Bean implements Serializable {

	private static final long serialVersionUID = 3141651947157424396L;

	private String givenName;
	private String pmCode;
	private String surname;

	public UsrErc() {
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getPmCode() {
		return pmCode;
	}

	public void setPmCode(String pmCode) {
		this.pmCode = pmCode;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
}
