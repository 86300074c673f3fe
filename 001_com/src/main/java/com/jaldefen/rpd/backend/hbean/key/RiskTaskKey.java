/*
 * Composite identifier of risk, task and environment ids held as primitive longs. Equality and
 * hashing use exactly these three fields, so two keys with the same triple are treated as one in
 * hash-based collections.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class RiskTaskKey implements Serializable {

    private static final long serialVersionUID = -1322434004268419176L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private long riskKey;	
	private long taskKey;
	private long environmentKey;

	public RiskTaskKey()
    {

    }

	/**
	 * The parameter order is risk, task, environment.
	 */
	public RiskTaskKey(long riskKey, long taskKey, long environmentKey )
	{
		this.riskKey = riskKey;
		this.taskKey = taskKey;
		this.environmentKey = environmentKey;
	}


	/**
	 * An environment id below one, including the default 0, reads as null.
	 */
	public Long getEnvironmentKey() {
		if (environmentKey<1) return null;
		return environmentKey;
	}

	/**
	 * Unboxing into the long field means a null argument throws NullPointerException.
	 */
	public void setEnvironmentKey(Long environmentKey) {
		this.environmentKey = environmentKey;
	}

	public long getRiskKey() {
		return riskKey;
	}

	public void setRiskKey(long riskKey) {
		this.riskKey = riskKey;
	}


	public long getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(long performer) {
		this.taskKey = performer;
	}



	/**
	 * Combines environment, task and risk in that order with multiplier 31; each long is
	 * XOR-folded from its two 32-bit halves. Example: a value of -1 folds to 0, since its high and
	 * low halves are identical and cancel out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
		result = prime * result + (int) (taskKey ^ (taskKey >>> 32));
		result = prime * result + (int) (riskKey ^ (riskKey >>> 32));
		return result;
	}

	/**
	 * Requires the same runtime class and equal environment, task and risk ids, the fields
	 * hashCode also uses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RiskTaskKey other = (RiskTaskKey) obj;
		if (environmentKey != other.environmentKey)
			return false;
		if (taskKey != other.taskKey)
			return false;
		if (riskKey != other.riskKey)
			return false;
		return true;
	}
	

}
