/*
 * Holds one attribute row that can hang off an Entitlement (as profile), a Pwdcfg and a Service,
 * plus its text and Long-valued settings. Apart from plain accessors, identity runs through
 * getKey: hashCode and equals both use it, so a stored instance matches any other instance or lazy
 * proxy of the same class carrying the same id.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Attribute (right) of an entitlement or an account configuration.
 */
public class ServiceAttribute extends Bean implements Serializable {

	private static final long serialVersionUID = 317113122643631979L;

	private String content;
	private String description;
	private Long editable;
	private Long lookup;
	private Long multiple;
	private String name;
	/**
	 * Links to the owning Entitlement. Setting it here does not add this attribute to that
	 * entitlement's serviceAttributes set, so each side is assigned on its own.
	 */
	private Entitlement profile;
	private Pwdcfg pwdcfg;
	private Long required;
	private Service service;
	private String value;

	public ServiceAttribute() {
	}

	/**
	 * Leaves every other field null. An id below 1 makes getKey return null, so the bean then
	 * equals only itself.
	 */
	public ServiceAttribute(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public Long getLookup() {
		return lookup;
	}

	public void setLookup(Long lookup) {
		this.lookup = lookup;
	}

	public Long getMultiple() {
		return multiple;
	}

	public void setMultiple(Long multiple) {
		this.multiple = multiple;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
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
		// Before an id is set the identity hash is used, so the hash changes once the bean is
		// stored. A bean put into a HashSet while unstored is not found there by lookup after that
		// change.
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
		// Class and id are read from the initializer, so the proxied row is not loaded. For
		// example, a proxy of this class for id 7 equals an attribute whose id is 7.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
