/*
 * Composite identifier made of domain, profile and environment ids held as primitive longs.
 * Equality and hashing both cover exactly these three fields, so two keys holding the same id
 * triple count as the same key in hash-based collections.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainProfileKey implements Serializable {

    private static final long serialVersionUID = 6118676709270489077L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private long domainKey;	
	private long environmentKey;
	private long profileKey;
	

	
	public DomainProfileKey()
    {

    }

	/**
	 * The parameter order is domain, profile, environment, which differs from the order the fields
	 * are declared in.
	 */
	public DomainProfileKey(long domainKey, long profileKey, long environmentKey )
	{
		this.domainKey = domainKey;
		this.environmentKey = environmentKey;
		this.profileKey = profileKey;
	}


	public long getDomainKey() {
		return domainKey;
	}

	public void setDomainKey(long domainKey) {
		this.domainKey = domainKey;
	}

	/**
	 * An environment id below one, including the default 0 from the no-arg constructor, reads as
	 * null.
	 */
	public Long getEnvironmentKey() {
		if (environmentKey<1) return null;
		return environmentKey;
	}

	/**
	 * The Long is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public void setEnvironmentKey(Long environmentKey) {
		this.environmentKey = environmentKey;
	}

	public long getProfileKey() {
		return profileKey;
	}

	public void setProfileKey(long profileKey) {
		this.profileKey = profileKey;
	}



	/**
	 * Each long is folded into an int by XOR of its high and low halves, then the fields are
	 * combined as environment, profile, domain with multiplier 31, wrapping on int overflow.
	 * Example: environment 1, profile 3 and domain 2 give 31+1=32, then 32*31+3=995, then
	 * 995*31+2=30847.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
		result = prime * result + (int) (profileKey ^ (profileKey >>> 32));
		result = prime * result + (int) (domainKey ^ (domainKey >>> 32));
		return result;
	}

	/**
	 * The classes must match exactly, so a subclass instance never equals this one. The same three
	 * fields as in hashCode are compared, which keeps the two methods consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DomainProfileKey other = (DomainProfileKey) obj;
		if (environmentKey != other.environmentKey)
			return false;
		if (profileKey != other.profileKey)
			return false;
		if (domainKey != other.domainKey)
			return false;
		return true;
	}
	

}
