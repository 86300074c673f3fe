package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Value of a property key for an application.
 */
public class ApplicationProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 4371257431375131705L;

	private Application application;
	private Long inheritable;
	private String name;
	private PropertyKey propertyKey;
	private String value;

	public ApplicationProperty() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Long getInheritable() {
		return inheritable;
	}

	public void setInheritable(Long inheritable) {
		this.inheritable = inheritable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyKey getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(PropertyKey propertyKey) {
		this.propertyKey = propertyKey;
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
		// An id of 0 or below means the bean is not stored.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// A bean that is not stored hashes by identity, so its hash changes once it is saved. Do
		// not keep such a bean in a hash set across a save.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A bean that is not stored equals nothing but itself.
		if (obj == null || getKey() == null)
			return false;
		// A proxy's class is a generated subclass, so the class check below would fail for it. The
		// initializer gives the real class and id without loading the entity.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The classes are equal, so the cast to Bean holds.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
