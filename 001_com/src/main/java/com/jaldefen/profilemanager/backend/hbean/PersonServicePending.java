package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Right of a person waiting for a request.
 */
public class PersonServicePending extends Bean implements Serializable {

	private static final long serialVersionUID = 1384654667938361008L;

	private String name;
	private Person person;
	/**
	 * Typed as Entitlement, so a Profile can be held here as well.
	 */
	private Entitlement profile;
	private String request;
	private Service service;
	private ServiceAttribute serviceAttribute;
	private String value;

	public PersonServicePending() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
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

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	/**
	 * Hashes by identity until an id of 1 or more is set, then by the id. The hash changes on
	 * save, so a bean in a hash set must not be saved while it is there.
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
		// Two unsaved beans are never equal, even when every field matches.
		if (obj == null || getKey() == null)
			return false;
		// A proxy's getClass is its generated subclass, so class and id come from the initializer
		// instead.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
