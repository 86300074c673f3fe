/*
 * Hibernate-mapped row joining a domain to a task in an environment, carrying the per-pair numbers
 * nProfile, threshold and percent. Its DomainTaskKey is set directly or derived and cached by
 * getKey. Both hashCode and equals are built on that key, and Hibernate proxies are compared
 * through their lazy initializer.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.DomainTaskKey;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class DomainTask extends Bean implements Serializable {

	private static final long serialVersionUID = 3770806754402211795L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/** identifier field */
	private DomainTaskKey compositeKey;

	private Long nProfile;
	private Long threshold;
	private Long percent;
	
	// HB sets his related objects		
	private Domain  domain;
	private Task 	task;
	private Environment environment;
	
	public DomainTask() {
	}
	
	public DomainTask(DomainTaskKey compositeKey){
		if (compositeKey != null)
			this.compositeKey= compositeKey;
	}

	public DomainTaskKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(DomainTaskKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Unlike the other domain link rows, the derived key is built as DomainTaskKey(environment id,
	 * domain id, task id), so the argument order must match that constructor. The key is produced
	 * only when all three objects exist, the environment has a key and both domain and task ids
	 * are positive.
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}else if (environment != null && environment.getKey()!=null && domain != null 
				 && task != null && domain.getId() > 0 && task.getId() > 0){
			this.compositeKey = new DomainTaskKey(environment.getId(), domain.getId(), task.getId());
			return compositeKey;
		}else{
			return null;
		}
	}

	public Long getNprofile() {
		return nProfile;
	}

	public void setNprofile(Long profile) {
		nProfile = profile;
	}

	public Long getThreshold() {
		return threshold;
	}

	public void setThreshold(Long threshold) {
		this.threshold = threshold;
	}

	public Long getPercent() {
		return percent;
	}

	public void setPercent(Long percent) {
		this.percent = percent;
	}

	/**
	 * Returns 31 while no key can be formed and 31 plus the key's hash afterwards, so it agrees
	 * with equals only for keyed instances.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An instance without a key equals nothing but itself, because the identity check above is
		// its only way to return true.
		if (getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			HibernateProxy hp = (HibernateProxy) obj;
			LazyInitializer li = hp.getHibernateLazyInitializer();
			if (getClass() != li.getPersistentClass())
				return false;
			if (!getKey().equals(((HibernateProxy) obj).getHibernateLazyInitializer().getIdentifier()))
				return false;
		} else {
			if (getClass() != obj.getClass())
				return false;
			if (!getKey().equals(((DomainTask) obj).getKey()))
				return false;
		}
		return true;
	}	
}
