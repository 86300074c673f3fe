package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Membership of a person in a group of a hierarchy.
 */
public class GroupPerson extends Bean implements Serializable {

	private static final long serialVersionUID = 2493473548126774949L;

	private Group group;
	private Hierarchy hierarchy;
	private Person person;
	private String personID;

	public GroupPerson() {
	}

	public GroupPerson(Long id, Person person, Group group) {
		this.id = id;
		this.person = person;
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
