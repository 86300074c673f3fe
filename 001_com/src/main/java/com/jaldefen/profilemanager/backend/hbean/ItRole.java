package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * IT role of an application, grouping profiles.
 */
public class ItRole extends Bean implements Serializable {

	private static final long serialVersionUID = 866402181745464648L;

	private Application application;
	/**
	 * Starts as an empty set, not null; the setter stores whatever set it is given, including
	 * null.
	 */
	private Set<JobRole> jobRoles = new HashSet<>(0);
	private String name;
	private Set<Entitlement> profiles = new HashSet<>(0);
	private Long type;

	public ItRole() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Set<JobRole> getJobRoles() {
		return jobRoles;
	}

	public void setJobRoles(Set<JobRole> jobRoles) {
		this.jobRoles = jobRoles;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Entitlement> getProfiles() {
		return profiles;
	}

	public void setProfiles(Set<Entitlement> profiles) {
		this.profiles = profiles;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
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
		// The hash switches from identity to the id once the id reaches 1, so add the role to a
		// hash set only after it is saved.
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
		// A proxy's own getClass is a generated subclass, so the class test below would fail for
		// it; class and id come from the initializer instead.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
