package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Resource granted to a group or an employment.
 */
public class ResAuthorization extends Bean implements Serializable {

	private static final long serialVersionUID = 357961273311244753L;

	private Employment employment;
	private Group group;
	private Long isinheritable;
	/**
	 * The parent is of this same class, so comparing parents goes by id alone.
	 */
	private ResAuthorization parent;
	private Resourc resourc;

	public ResAuthorization() {
	}

	/**
	 * Only id, resource and group are set; employment, parent and isinheritable stay null. An id
	 * of 1 or more gives the bean a key at once.
	 */
	public ResAuthorization(Long id, Resourc resourc, Group group) {
		this.id = id;
		this.resourc = resourc;
		this.group = group;
	}

	public Employment getEmployment() {
		return employment;
	}

	public void setEmployment(Employment employment) {
		this.employment = employment;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Long getIsinheritable() {
		return isinheritable;
	}

	public void setIsinheritable(Long isinheritable) {
		this.isinheritable = isinheritable;
	}

	public ResAuthorization getParent() {
		return parent;
	}

	public void setParent(ResAuthorization parent) {
		this.parent = parent;
	}

	public Resourc getResourc() {
		return resourc;
	}

	public void setResourc(Resourc resourc) {
		this.resourc = resourc;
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
	 * Hashes by identity until an id of 1 or more is set, then by the id, so the hash changes once
	 * stored.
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
		// getClass is compared first, so the cast to Bean never fails.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
