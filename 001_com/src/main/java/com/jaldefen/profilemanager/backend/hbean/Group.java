/*
 * Holds one node of a hierarchy as a plain bean: code, name, description, owner code, an SOD
 * number, its hierarchy, unit type, a linked person, a TmpJoin and a parent group, so nodes chain
 * upward through parent. Getters and setters read or replace fields without checks. Equality and
 * hashing work on the inherited id through getKey, and equals accepts a Hibernate proxy, so a
 * loaded group can be compared with a lazily loaded parent or member link.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Node of a hierarchy (organizational unit of any hierarchy), with its parent.
 */
public class Group extends Bean implements Serializable {

	/**
	 * Fixes the version of the serialized form; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1932937663302849943L;

	private String code;
	private String description;
	private Long enableSOD;
	/**
	 * Empty until set, so callers can iterate it on a new group; the setter keeps the passed set
	 * rather than a copy.
	 */
	private Set<GroupPerson> groupPersons = new HashSet<>(0);
	private Hierarchy hierarchy;
	private String name;
	private OrganizationalUnitType organizationalUnitType;
	private String ownerCode;
	private Group parent;
	private Person person;
	private TmpJoin tmpJoin;

	public Group() {
	}

	/**
	 * Sets only the id and leaves every other field null; new Group(5L) still equals any stored
	 * Group whose id is 5.
	 */
	public Group(Long id) {
		this.id = id;
	}

	/**
	 * Fills id, name and code only; hierarchy, parent, person and the rest stay null.
	 */
	public Group(Long id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEnableSOD() {
		return enableSOD;
	}

	public void setEnableSOD(Long enableSOD) {
		this.enableSOD = enableSOD;
	}

	public Set<GroupPerson> getGroupPersons() {
		return groupPersons;
	}

	public void setGroupPersons(Set<GroupPerson> groupPersons) {
		this.groupPersons = groupPersons;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OrganizationalUnitType getOrganizationalUnitType() {
		return organizationalUnitType;
	}

	public void setOrganizationalUnitType(OrganizationalUnitType organizationalUnitType) {
		this.organizationalUnitType = organizationalUnitType;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public Group getParent() {
		return parent;
	}

	public void setParent(Group parent) {
		this.parent = parent;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public TmpJoin getTmpJoin() {
		return tmpJoin;
	}

	public void setTmpJoin(TmpJoin tmpJoin) {
		this.tmpJoin = tmpJoin;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The key check runs before any class test, so an unstored group returns false here even
		// against another unstored group with identical fields.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The classes must match exactly, so a Group never equals an instance of a subclass with
		// the same id on this path; the cast to Bean is reached only after that test passes.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
