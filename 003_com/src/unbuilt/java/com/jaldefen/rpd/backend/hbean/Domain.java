/*
 * Persists a domain with its descriptive text, progress value and last-calculation user and time,
 * plus its profile set and environment. It is identified by a composite key of the inherited id
 * and the environment id. equals and hashCode both go through getKey, so the object's identity
 * depends on that key. Comparisons against Hibernate proxies use the proxy's persistent class and
 * identifier rather than the proxy's own class.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Domain extends Bean implements Serializable {


	private DomainKey compositeKey;
	private java.lang.String name;
	private java.lang.String description;
	private java.lang.String note;
	private java.lang.String long_description;
	private java.lang.String id_operation;
	private java.lang.Long progress;
	private java.lang.String lastCalcUser;
	private Date lastCalcTime;
	/**
	 * Starts as an empty set, so getProfiles returns null only after setProfiles is given null.
	 */
	private Set<Profile> profiles = new HashSet(0);
	private Environment environment;

	/** default constructor */
	public Domain() {
	}

	/**
	 * A null key leaves the field unset so getKey can derive it from id and environment.
	 */
	public Domain(DomainKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}
	
	public DomainKey getCompositeKey() {
		return this.compositeKey;
	}

	public void setCompositeKey(DomainKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public java.lang.String getName() {
		return this.name;
	}
	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getDescription() {
		return this.description;
	}
	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.String getNote() {
		return this.note;
	}
	public void setNote(java.lang.String note) {
		this.note = note;
	}

	public java.lang.String getLong_description() {
		return this.long_description;
	}
	public void setLong_description(java.lang.String long_description) {
		this.long_description = long_description;
	}

	public java.lang.String getId_operation() {
		return id_operation;
	}
	public void setId_operation(java.lang.String id_operation) {
		this.id_operation = id_operation;
	}

	public java.lang.Long getProgress() {
		return this.progress;
	}
	public void setProgress(java.lang.Long progress) {
		this.progress = progress;
	}

	public java.lang.String getLastCalcUser() {
		return this.lastCalcUser;
	}
	public void setLastCalcUser(java.lang.String lastCalcUser) {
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

	public Set<Profile> getProfiles() {
		return profiles;
	}

	public void setProfiles(Set<Profile> profiles) {
		this.profiles = profiles;
	}

	/**
	 * Uses the inherited id, not a field declared here: id 12 with environment id 4 caches
	 * DomainKey(12, 4). It needs an id above zero and an environment whose key is not null, else
	 * it returns null. A cached key stays even if id or environment change afterwards.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null)
			return compositeKey;

			if(environment != null && environment.getKey() != null && id>0) {
				compositeKey =  new DomainKey(this.id,environment.getId());
				return compositeKey;
			}
		
		return null;
	}

	  /**
	   * Gives 31 while no key can be derived, and 31 plus the key's hash once it can. The call may
	   * also cache the key as a side effect. Set id and environment before putting the object in a
	   * hashed collection, or its hash will move after insertion.
	   */
	  @Override
	    public int hashCode()
	     {
	      final int prime = 31;
	      int result = 1;
	      result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
	      return result;
	   }
	   
	    /**
	     * An object with no key equals only itself. For a proxy, its persistent class must be
	     * exactly this class and its identifier must equal this key. Otherwise the runtime classes
	     * must match exactly, so a subclass instance is never equal, and then the two keys are
	     * compared.
	     */
	    @Override
	    public boolean equals(Object obj)
	    {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if(getKey() == null)
	        	return false;
	        else if( obj instanceof HibernateProxy) {
	        	HibernateProxy proxy =  (HibernateProxy)obj;
	        	LazyInitializer li = proxy.getHibernateLazyInitializer();
	        	if (getClass() != li.getPersistentClass() )
		            return false;
	        	if(!getKey().equals(((HibernateProxy)obj).getHibernateLazyInitializer().getIdentifier()))
	        		return false;
	        }
	 	    else{
			 if (getClass() != obj.getClass())
		            return false;
	        	if(!getKey().equals(((Domain)obj).getKey()))
			            return false;
		    }
	        return true;
	    }

}
