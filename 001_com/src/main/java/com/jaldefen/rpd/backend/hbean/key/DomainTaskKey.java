/*
 * Composite identifier of domain, environment and task ids held as primitive longs. Equality and
 * hash value depend on exactly these three fields, so equal triples behave as one key in
 * hash-based collections.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainTaskKey implements Serializable {

    private static final long serialVersionUID = 3742102068383212193L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private long domainKey;	
	private long environmentKey;
	private long taskKey;
	

	
	public DomainTaskKey()
    {

    }

	/**
	 * Environment comes first here, followed by domain and task. This is unlike the other key
	 * constructors, which take the environment last, so callers must match this order.
	 */
	public DomainTaskKey(long environmentKey, long domainKey, long taskKey)
	{
		this.domainKey = domainKey;
		this.environmentKey = environmentKey;
		this.taskKey = taskKey;
	}


	public long getDomainKey() {
		return domainKey;
	}

	public void setDomainKey(long domainKey) {
		this.domainKey = domainKey;
	}

	/**
	 * Any environment id below one, including the unset default 0, is returned as null.
	 */
	public Long getEnvironmentKey() {
		if (environmentKey<1) return null;
		return environmentKey;
	}

	/**
	 * The argument is unboxed into a long field, so a null argument throws NullPointerException.
	 */
	public void setEnvironmentKey(Long environmentKey) {
		this.environmentKey = environmentKey;
	}

	public long getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(long taskKey) {
		this.taskKey = taskKey;
	}



	/**
	 * Folds each long to an int with XOR of its halves and mixes environment, task, domain in that
	 * order with multiplier 31. Example: environment 1, task 4 and domain 3 give 32, then
	 * 32*31+4=996, then 996*31+3=30879.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
		result = prime * result + (int) (taskKey ^ (taskKey >>> 32));
		result = prime * result + (int) (domainKey ^ (domainKey >>> 32));
		return result;
	}

	/**
	 * Requires the same runtime class and equal environment, task and domain ids, the same fields
	 * hashCode uses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DomainTaskKey other = (DomainTaskKey) obj;
		if (environmentKey != other.environmentKey)
			return false;
		if (taskKey != other.taskKey)
			return false;
		if (domainKey != other.domainKey)
			return false;
		return true;
	}
	

}
