/*
 * Holds an attestation campaign's stored state as a plain bean: open, end and close dates, a code,
 * a name, a task name, a type number, a direct-job flag and a set of supervising persons. Getters
 * and setters read or replace each field with no checks. Identity rests on the id inherited from
 * Bean: getKey turns it into a key, and hashCode and equals both build on that key, so instances
 * with the same stored id act as one in sets and maps.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Certification campaign (attestation) with its period, type and supervisors.
 */
public class Attestation extends Bean implements Serializable {

	private static final long serialVersionUID = 1820801989368220984L;

	private Date closeDate;
	private String code;
	private Boolean directJob;
	private Date endDate;
	private String name;
	private Date startDate;
	/**
	 * Starts as an empty set, so getSupervisors returns a usable set before any setter runs;
	 * setSupervisors stores the passed reference itself.
	 */
	private Set<Person> supervisors = new HashSet<>(0);
	private String taskName;
	private Long type;

	public Attestation() {
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean getDirectJob() {
		return directJob;
	}

	public void setDirectJob(Boolean directJob) {
		this.directJob = directJob;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Set<Person> getSupervisors() {
		return supervisors;
	}

	public void setSupervisors(Set<Person> supervisors) {
		this.supervisors = supervisors;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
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
		// With id 0 the key is null and the identity hash is used; with id 42 the result is the
		// hash of Long 42, which is 42. The value therefore changes once an id of 1 or more is
		// assigned.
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
