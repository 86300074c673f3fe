/*
 * Composite identifier of domain, remediation and environment ids, all held as primitive longs.
 * Equality and hashing cover exactly these three fields, so keys with the same triple are
 * interchangeable as map or set entries.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class DomainRemediationKey implements Serializable {

    private static final long serialVersionUID = -4588304957773993853L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private long domainKey;	
	private long remediationKey;
	private long environmentKey;

	public DomainRemediationKey()
    {

    }

	/**
	 * The parameters arrive in the order domain, remediation, environment and are stored into the
	 * matching fields.
	 */
	public DomainRemediationKey(long domainKey, long remediationKey, long environmentKey )
	{
		this.domainKey = domainKey;
		this.remediationKey = remediationKey;
		this.environmentKey = environmentKey;
	}


	/**
	 * An environment id of zero or less, such as the default from the no-arg constructor, is
	 * reported as null rather than as a number.
	 */
	public Long getEnvironmentKey() {
		if (environmentKey<1) return null;
		return environmentKey;
	}

	/**
	 * This setter takes a primitive long, unlike the Long setter in the sibling key classes, so it
	 * cannot receive null.
	 */
	public void setEnvironmentKey(long environmentKey) {
		this.environmentKey = environmentKey;
	}
	
	public long getDomainKey() {
		return domainKey;
	}

	public void setDomainKey(long domainKey) {
		this.domainKey = domainKey;
	}


	public long getRemediationKey() {
		return remediationKey;
	}

	public void setRemediationKey(long remediationKey) {
		this.remediationKey = remediationKey;
	}



	/**
	 * Combines environment, remediation and domain in that order with multiplier 31, after folding
	 * each long's high and low 32 bits together. Example: environment 2, remediation 5 and domain
	 * 1 give 31+2=33, then 33*31+5=1028, then 1028*31+1=31869.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
		result = prime * result + (int) (remediationKey ^ (remediationKey >>> 32));
		result = prime * result + (int) (domainKey ^ (domainKey >>> 32));
		return result;
	}

	/**
	 * An exact class match is required, and all three fields must be equal, mirroring the fields
	 * used by hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DomainRemediationKey other = (DomainRemediationKey) obj;
		if (environmentKey != other.environmentKey)
			return false;
		if (remediationKey != other.remediationKey)
			return false;
		if (domainKey != other.domainKey)
			return false;
		return true;
	}


}
