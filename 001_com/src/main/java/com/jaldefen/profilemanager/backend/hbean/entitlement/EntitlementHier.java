package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Direct parent-child link between two entitlements.
 */
public class EntitlementHier extends Bean implements Serializable {

	/**
	 * Fixed so that serialized forms written earlier still deserialize. Changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 272599089314351655L;

	private String attr4;
	private Entitlement child;
	private Long childType;
	private Entitlement parent;
	private Long parentType;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public EntitlementHier() {
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public Entitlement getChild() {
		return child;
	}

	public void setChild(Entitlement child) {
		this.child = child;
	}

	public Long getChildType() {
		return childType;
	}

	public void setChildType(Long childType) {
		this.childType = childType;
	}

	public Entitlement getParent() {
		return parent;
	}

	public void setParent(Entitlement parent) {
		this.parent = parent;
	}

	public Long getParentType() {
		return parentType;
	}

	public void setParentType(Long parentType) {
		this.parentType = parentType;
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
		// The hash moves from identity to id once the id is set. A link put in a hash set before
		// saving is not found there afterwards.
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
		// Only the id is compared, never parent, child or the types.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
