/*
 * Models an organizational unit in a tree: each unit can point to its parent unit and also carry a
 * parent id as a separate number, plus links to its hierarchy, type and a person. Identity rests
 * on the inherited id as in the other beans: getKey is null below 1, hashCode falls back to object
 * identity, and equals compares class and id, reading lazy proxies through their initializer.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Organizational unit (group of the main hierarchy), with its parent.
 */
public class OrganizationalUnit extends Bean implements Serializable {

	private static final long serialVersionUID = 4258621709003219410L;

	private String code;
	private String description;
	private Hierarchy hierarchy;
	private String name;
	private OrganizationalUnitType organizationalUnitType;
	private String ownerCode;
	/**
	 * parent and parentId are set independently; neither setter updates the other, so code that
	 * changes one has to set both to keep them in step.
	 */
	private OrganizationalUnit parent;
	private Long parentId;
	private Person person;
	private TmpJoin tmpJoin;

	public OrganizationalUnit() {
	}

	/**
	 * A unit built with an id of 1 or more equals and hashes like any stored unit of this class
	 * with that id, e.g. new OrganizationalUnit(7L) equals a loaded unit whose id is 7, so it can
	 * serve as a lookup value in collections.
	 */
	public OrganizationalUnit(Long id) {
		this.id = id;
	}

	public OrganizationalUnit(Long id, String name, String code) {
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

	public OrganizationalUnit getParent() {
		return parent;
	}

	public void setParent(OrganizationalUnit parent) {
		this.parent = parent;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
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
		// With an id of 0 or below, getKey is null and this unit equals only itself.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
