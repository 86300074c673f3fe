package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Last values and hash of the account attributes of a person.
 */
public class HRPlaceholderValues extends Bean implements Serializable {

	private static final long serialVersionUID = 3145182310730410032L;

	private String hash;
	private Object obj;
	private Long person;

	public HRPlaceholderValues() {
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Long getPerson() {
		return person;
	}

	public void setPerson(Long person) {
		this.person = person;
	}
}
