package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Resource of a resource type.
 */
public class Resourc extends Bean implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2573670155099499167L;

	private String name;
	/**
	 * Starts as an empty set, so the getter never returns null unless a caller stores null. The
	 * getter hands out this set itself, and changes made through it change the bean.
	 */
	private Set<ResAuthorization> resAuthorizations = new HashSet<>(0);
	private ResourceType resourceType;
	private String value;

	public Resourc() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<ResAuthorization> getResAuthorizations() {
		return resAuthorizations;
	}

	public void setResAuthorizations(Set<ResAuthorization> resAuthorizations) {
		this.resAuthorizations = resAuthorizations;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
		// An unsaved bean hashes by identity and a stored one by its id. The hash therefore
		// changes when an id is assigned, and a bean added to a hash set before that must be
		// re-added after it.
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
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
