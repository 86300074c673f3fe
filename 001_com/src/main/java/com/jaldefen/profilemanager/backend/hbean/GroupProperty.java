package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Value of a property key for a group.
 */
public class GroupProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 2632874695949001153L;

	private Group group;
	private String name;
	private String value;

	public GroupProperty() {
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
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
