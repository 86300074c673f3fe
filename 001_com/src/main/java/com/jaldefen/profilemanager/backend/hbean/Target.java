package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Target system with its account configuration.
 */
public class Target extends Bean implements Serializable {

	/**
	 * Changing this value breaks deserialization of already serialized instances.
	 */
	private static final long serialVersionUID = 1427811998817909559L;

	/**
	 * Starts empty, so the getter does not return null unless a caller sets null. The set is
	 * handed out directly, not copied.
	 */
	private Set<Application> applications = new HashSet<>(0);
	private String connector;
	private String name;
	private Pwdcfg pwdcfg;
	private String value;

	public Target() {
	}

	/**
	 * Builds a bean holding only the id. Applications stays an empty set and every other field
	 * stays null. Target(0L) is still treated as not stored, because getKey returns null for ids
	 * below 1.
	 */
	public Target(Long id) {
		this.id = id;
	}

	public Set<Application> getApplications() {
		return applications;
	}

	public void setApplications(Set<Application> applications) {
		this.applications = applications;
	}

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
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
		// The hash changes from identity to the id when an id of 1 or more is set.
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
