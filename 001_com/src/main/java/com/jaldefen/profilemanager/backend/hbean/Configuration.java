package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * One CONFIGURATION row of the realm: a name and its value.
 */
public class Configuration extends Bean implements Serializable {

	private static final long serialVersionUID = 222681842206352465L;

	private String name;
	private String value;

	public Configuration() {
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
}
