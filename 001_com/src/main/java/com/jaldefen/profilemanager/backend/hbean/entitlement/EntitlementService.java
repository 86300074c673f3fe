package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Value of a service attribute (right) for an entitlement.
 */
public class EntitlementService extends Bean implements Serializable {

	/**
	 * Fixed so that serialized forms written earlier still deserialize. Changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 2688598660398151350L;

	private Entitlement entitlement;
	private ServiceAttribute serviceAttribute;
	private String value;
	/**
	 * Integer wrapper, so null is possible. Check it before unboxing.
	 */
	private Integer valueType;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public EntitlementService() {
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public ServiceAttribute getServiceAttribute() {
		return serviceAttribute;
	}

	public void setServiceAttribute(ServiceAttribute serviceAttribute) {
		this.serviceAttribute = serviceAttribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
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
		// The hash moves from identity to id once the id is set. A bean put in a hash set before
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
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Only the id is compared, never the attribute or the value.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
