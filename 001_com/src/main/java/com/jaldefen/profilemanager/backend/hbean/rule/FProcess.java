package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Rule flow process.
 */
public class FProcess extends Bean implements Serializable {

	private static final long serialVersionUID = 2567163727533889457L;

	private String fprocessType;
	private String name;

	public FProcess() {
	}

	public String getFprocessType() {
		return fprocessType;
	}

	public void setFprocessType(String fprocessType) {
		this.fprocessType = fprocessType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
