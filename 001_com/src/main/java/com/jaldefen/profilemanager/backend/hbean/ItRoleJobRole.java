package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Link between an IT role and a job role.
 */
public class ItRoleJobRole extends Bean implements Serializable {

	private static final long serialVersionUID = 449319225041187332L;

	private Application application;
	private ItRole itRole;
	/**
	 * Kept apart from the jobRoles set below; neither setter updates the other.
	 */
	private JobRole jobRole;
	private Set<JobRole> jobRoles = new HashSet<>(0);

	public ItRoleJobRole() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public ItRole getItRole() {
		return itRole;
	}

	public void setItRole(ItRole itRole) {
		this.itRole = itRole;
	}

	public JobRole getJobRole() {
		return jobRole;
	}

	public void setJobRole(JobRole jobRole) {
		this.jobRole = jobRole;
	}

	public Set<JobRole> getJobRoles() {
		return jobRoles;
	}

	public void setJobRoles(Set<JobRole> jobRoles) {
		this.jobRoles = jobRoles;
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
		// Identity hash before saving, id hash after, so an unsaved link put in a hash set is not
		// found there once it gets an id.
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
		// The cast runs only after the classes match, so it cannot throw.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
