/*
 * A workspace row with a name, a description and an optional link to a flow. REConverterImpl fills
 * that link with a Flow that carries only its id.
 */
package com.jaldefen.ruleengine.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of WORKSPACE: a rule workspace.
 */
public class Workspace extends Bean implements Serializable {

	private static final long serialVersionUID = 8880591129001362287L;

	private String name;
	private String description;
	private Flow flow;

	public Workspace() {
	}

	/**
	 * Ids below 1 give a null key; for example, 0 gives null and 12 gives 12L.
	 */
	@Override
	public Serializable getKey() {
		if (this.id < 1) return null;
		return Long.valueOf(this.id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}
}
