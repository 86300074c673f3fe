/*
 * Hibernate-mapped entity holding a domain's descriptive fields, its calculation status (progress,
 * last calculating user and time), its environment, linked entitlements and a set of domain-task
 * rows. Identity comes from a DomainKey that is either set directly or built on first use from the
 * inherited id and the environment's id. Both hashCode and equals go through getKey, so two
 * instances match only once a key can be formed. Equality also accepts Hibernate proxies by
 * comparing the proxy's persistent class and identifier.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Domain extends Bean implements Serializable {
	private static final long serialVersionUID = 658739728499461261L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    private DomainKey compositeKey;
    
	private String name;
	private String description;
	private String id_operation;
	private Long progress;	
	
	private String note;
	private String long_description;
	private String lastCalcUser;
	private Date lastCalcTime;			
	
    // HB sets his related objects	
	private Set<Entitlement> profiles;
	private Environment environment;
	private Integer type;
	
	// Collection 
    private Set domainTasks=new HashSet(0);			

	public Domain(){
	}
	
	/**
	 * A null argument leaves compositeKey null, so getKey falls back to building one from id and
	 * environment.
	 */
	public Domain(DomainKey compositeKey){
		if (compositeKey != null)
			this.compositeKey= compositeKey;
	}	

    public DomainKey getCompositeKey(){
		return compositeKey;
	}

    public void setCompositeKey(DomainKey compositeKey){
		this.compositeKey = compositeKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLong_description() {
		return long_description;
	}

	public void setLong_description(String long_description) {
		this.long_description = long_description;
	}

	public String getId_operation() {
		return id_operation;
	}

	public void setId_operation(String id_operation) {
		this.id_operation = id_operation;
	}

	public Long getProgress() {
		return progress;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}

	public String getLastCalcUser() {
		return lastCalcUser;
	}

	public void setLastCalcUser(String lastCalcUser) {
		this.lastCalcUser = lastCalcUser;
	}

	public Date getLastCalcTime() {
		return lastCalcTime;
	}

	public void setLastCalcTime(Date lastCalcTime) {
		this.lastCalcTime = lastCalcTime;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Set<Entitlement> getProfiles() {
		return profiles;
	}

	public void setProfiles(Set<Entitlement> profiles) {
		this.profiles = profiles;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}	
	
	public Set getDomainTasks() {
		return domainTasks;
	}

	public void setDomainTasks(Set domainTasks) {
		this.domainTasks = domainTasks;
	}


	/**
	 * Returns the set key if present. Otherwise, once the environment has a key and the inherited
	 * id is positive, it builds DomainKey(id, environment id) and caches it, so later changes to
	 * id or environment no longer change the key. Example: id 7 in environment 2 yields
	 * DomainKey(7, 2), while id 0 yields null.
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}else if (environment != null && environment.getKey()!=null && id > 0){
			this.compositeKey = new DomainKey(id, environment.getId());
			return compositeKey;
		}else{
			return null;
		}
	}
	/**
	 * With no key the result is 31 * 1 + 0 = 31. It becomes 31 plus the key's hash once getKey can
	 * build one, so the value depends on when it is first called.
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
		if (getKey() == null)
			return false;
		// For a proxy, the class and identifier are read from its lazy initializer rather than
		// from getKey, so the proxied row does not have to be loaded.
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
			if (!getKey().equals(((Domain) obj).getKey()))
				return false;
		}
		return true;
	}

}
