package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Membership of a person in a group of a hierarchy.
 */
public class GroupPerson extends Bean implements Serializable {

	private static final long serialVersionUID = 2493473548126774949L;

	private Group group;
	private Hierarchy hierarchy;
	private Person person;
	/**
	 * Kept apart from person: setting one does not change the other.
	 */
	private String personID;

	public GroupPerson() {
	}

	public GroupPerson(Long id, Person person, Group group) {
		// Sets id, person and group; hierarchy and personID stay null. With an id below 1 the
		// membership counts as not stored and equals only itself.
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

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Hash of the id once stored; the identity hash before that.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			// The identifier is read from the initializer, so comparing against a proxy does not
			// load it.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
