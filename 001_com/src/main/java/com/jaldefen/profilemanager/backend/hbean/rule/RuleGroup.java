package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Group of rules.
 */
public class RuleGroup extends Bean implements Serializable {

	private static final long serialVersionUID = 1614912782933614736L;

	private String name;

	public RuleGroup() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
