/*
 * Composite identifier of risk, remediation and environment ids held as primitive longs. Equality
 * and hashing use exactly these three fields, so the id triple alone decides whether two keys
 * match.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class RiskRemediationKey implements Serializable {

    private static final long serialVersionUID = -4891019693902822963L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private long riskKey;	
	private long remediationKey;
	private long environmentKey;

	public RiskRemediationKey()
    {

    }

	/**
	 * The parameter order is risk, remediation, environment, the same order the fields are
	 * declared in.
	 */
	public RiskRemediationKey(long riskKey, long remediationKey, long environmentKey )
	{
		this.riskKey = riskKey;
		this.remediationKey = remediationKey;
		this.environmentKey = environmentKey;
	}


	public long getRiskKey() {
		return riskKey;
	}

	public void setRiskKey(long riskKey) {
		this.riskKey = riskKey;
	}

	/**
	 * An environment id of zero or below, as left by the no-arg constructor, is returned as null.
	 */
	public Long getEnvironmentKey() {
		if (environmentKey<1) return null;
		return environmentKey;
	}

	/**
	 * The Long is unboxed into the primitive field, so null throws NullPointerException.
	 */
	public void setEnvironmentKey(Long environmentKey) {
		this.environmentKey = environmentKey;
	}

	public long getRemediationKey() {
		return remediationKey;
	}

	public void setRemediationKey(long remediationKey) {
		this.remediationKey = remediationKey;
	}



	/**
	 * Mixes environment, remediation and risk in that order with multiplier 31, after XOR-folding
	 * each long's high and low halves into an int. Example: environment 3, remediation 2 and risk
	 * 1 give 31+3=34, then 34*31+2=1056, then 1056*31+1=32737.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
		result = prime * result + (int) (remediationKey ^ (remediationKey >>> 32));
		result = prime * result + (int) (riskKey ^ (riskKey >>> 32));
		return result;
	}

	/**
	 * Keys are equal only for the same runtime class and identical environment, remediation and
	 * risk ids, matching what hashCode reads.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RiskRemediationKey other = (RiskRemediationKey) obj;
		if (environmentKey != other.environmentKey)
			return false;
		if (remediationKey != other.remediationKey)
			return false;
		if (riskKey != other.riskKey)
			return false;
		return true;
	}

}
