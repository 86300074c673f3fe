package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Type of user.
 */
public class PersonType extends Bean implements Serializable {

	private static final long serialVersionUID = 1584002028630770376L;

	private String name;

	public PersonType() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
