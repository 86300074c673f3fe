package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * External repository (user source) with its attributes.
 */
public class Repository extends Bean implements Serializable {

	private static final long serialVersionUID = 1944740414677102467L;

	private Long enable;
	/**
	 * Both sets start empty, not null. The setters keep the given set itself, not a copy.
	 */
	private Set<Externalmapping> externalmappings = new HashSet<>(0);
	private String name;
	private Set<RepositoryAttribute> repositoryAttributes = new HashSet<>(0);

	public Repository() {
	}

	/**
	 * An id of 1 or more makes getKey non-null at once, so this bean compares and hashes by that
	 * id without any load. An id of 0 leaves it unsaved.
	 */
	public Repository(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getEnable() {
		return enable;
	}

	public void setEnable(Long enable) {
		this.enable = enable;
	}

	public Set<Externalmapping> getExternalmappings() {
		return externalmappings;
	}

	public void setExternalmappings(Set<Externalmapping> externalmappings) {
		this.externalmappings = externalmappings;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<RepositoryAttribute> getRepositoryAttributes() {
		return repositoryAttributes;
	}

	public void setRepositoryAttributes(Set<RepositoryAttribute> repositoryAttributes) {
		this.repositoryAttributes = repositoryAttributes;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	/**
	 * Hashes by identity until an id of 1 or more is set, then by the id.
	 */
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
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
