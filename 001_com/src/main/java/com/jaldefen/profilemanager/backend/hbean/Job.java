/*
 * Holds one scheduler job run as a persistent bean: plain fields for its class, name, operation,
 * run state and times, plus a set of JobProperty rows. Identity comes from the inherited id
 * through getKey, hashCode and equals, which treat an id below 1 as not yet stored and compare
 * lazy proxies through their initializer.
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
 * Job run of the scheduler, with its properties.
 */
public class Job extends Bean implements Serializable {

	private static final long serialVersionUID = 2602689364908765240L;

	private String application;
	private String className;
	private String codOperation;
	private Date enqueueTime;
	private Long ideasApplication;
	/**
	 * Starts as an empty set, so getJobProperties returns a non-null set until setJobProperties
	 * replaces it. The setter keeps the caller's set reference, so later changes to that set show
	 * here.
	 */
	private Set<JobProperty> jobProperties = new HashSet<>(0);
	private String name;
	private Long operation;
	private Long runState;
	private Date startTime;

	public Job() {
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public Date getEnqueueTime() {
		return enqueueTime;
	}

	public void setEnqueueTime(Date enqueueTime) {
		this.enqueueTime = enqueueTime;
	}

	public Long getIdeasApplication() {
		return ideasApplication;
	}

	public void setIdeasApplication(Long ideasApplication) {
		this.ideasApplication = ideasApplication;
	}

	public Set<JobProperty> getJobProperties() {
		return jobProperties;
	}

	public void setJobProperties(Set<JobProperty> jobProperties) {
		this.jobProperties = jobProperties;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getRunState() {
		return runState;
	}

	public void setRunState(Long runState) {
		this.runState = runState;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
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
		// An unstored job hashes by identity and a stored one by its id, so the hash changes once
		// an id of 1 or more is set; for id 5 the hash is that of Long 5, which is 5.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Past this check this job has an id, so getKey() below is not null; two distinct unstored
		// jobs are never equal.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class test runs first, so the cast to Bean only happens when both objects have
		// exactly this class; an instance of a subclass never matches.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
