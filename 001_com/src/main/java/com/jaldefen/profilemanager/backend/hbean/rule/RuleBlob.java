package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Rule source stored in a workspace.
 */
public class RuleBlob extends Bean implements Serializable {

	private static final long serialVersionUID = 1568537519729000909L;

	private String clobruleReader;
	private String clobruleS;
	private String name;
	private String type;
	private Workspace workspace;

	public RuleBlob() {
	}

	public String getClobruleReader() {
		return clobruleReader;
	}

	public void setClobruleReader(String clobruleReader) {
		this.clobruleReader = clobruleReader;
	}

	public String getClobruleS() {
		return clobruleS;
	}

	public void setClobruleS(String clobruleS) {
		this.clobruleS = clobruleS;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}
}
