package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Dependency of a child entitlement on a parent entitlement, with the actions on add and remove.
 */
public class EntitlementDepend extends Bean implements Serializable {

	/**
	 * Fixed so that serialized forms written earlier still deserialize. Changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 1109862194316708752L;

	private Long addAction;
	private Entitlement child;
	private Long mandatory;
	private Entitlement parent;
	private Long removeAction;

	/**
	 * Hibernate creates instances through this no-argument constructor, so it must stay.
	 */
	public EntitlementDepend() {
	}

	public Long getAddAction() {
		return addAction;
	}

	public void setAddAction(Long addAction) {
		this.addAction = addAction;
	}

	public Entitlement getChild() {
		return child;
	}

	public void setChild(Entitlement child) {
		this.child = child;
	}

	public Long getMandatory() {
		return mandatory;
	}

	public void setMandatory(Long mandatory) {
		this.mandatory = mandatory;
	}

	public Entitlement getParent() {
		return parent;
	}

	public void setParent(Entitlement parent) {
		this.parent = parent;
	}

	public Long getRemoveAction() {
		return removeAction;
	}

	public void setRemoveAction(Long removeAction) {
		this.removeAction = removeAction;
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
		// The hash moves from identity to id once the id is set. A dependency put in a hash set
		// before saving is lost there afterwards.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Without an id, only the identity check above can return true.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			// Takes the id from the initializer without loading the proxy.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Exact class match: a subclass instance never equals this one, even with the same id.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
