package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.DomainTaskKey;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Links a task to a domain in one environment and carries three numeric values: nProfile,
 * threshold and percent. It is keyed by environment id, domain id and task id, supplied directly
 * or derived and cached by getKey. equals and hashCode rely on that key, with Hibernate proxies
 * compared through their persistent class and identifier.
 */
public class DomainTask extends Bean implements Serializable {

	private DomainTaskKey compositeKey;
	
	private Domain domain;
	
	private Task task;
	
	private Environment environment;

	/** default constructor */
	public DomainTask() {
	}
	
	private Long nProfile;
	
	private Long threshold;
	
	private Long percent;
	
	/**
	 * Null is skipped so the key can still be derived from the links.
	 */
	public DomainTask(DomainTaskKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	public DomainTaskKey getCompositeKey() {
		return this.compositeKey;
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
	 * Accessor pair for nProfile; the bean property name is spelled Nprofile, not NProfile.
	 */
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
	 * Environment 2, domain 5 and task 11 give DomainTaskKey(2, 5, 11). It needs all three links,
	 * an environment key and positive domain and task ids, otherwise null. A cached key is kept
	 * even if the links change.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null)
			return compositeKey;
		else
			if(environment != null && environment.getKey() != null && domain != null && task != null && domain.getId() > 0L && task.getId() > 0L) {
				compositeKey =new DomainTaskKey(environment.getId(),domain.getId(),task.getId());
				 return compositeKey;
			}
		
		return null;
	}
	

	  /**
	   * Is 31 while no key exists and 31 plus the key's hash after one is derived; calling it may
	   * cache the key. Fill the links before storing the object in a hashed collection.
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
	     * Without a key, only the same instance is equal. A proxy must report exactly this class
	     * as its persistent class and an identifier equal to this key. Any other object must have
	     * exactly the same class and an equal key.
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
	        else if(obj instanceof HibernateProxy) {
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
	        	if(!getKey().equals(((DomainTask)obj).getKey()))
			            return false;
		    }
	        return true;
	    }

	

}
