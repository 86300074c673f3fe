package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * ETL setting: a name and its value.
 */
public class EtlCfg extends Bean implements Serializable {

	private static final long serialVersionUID = 285288344804199850L;

	private String name;
	private String value;

	public EtlCfg() {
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
