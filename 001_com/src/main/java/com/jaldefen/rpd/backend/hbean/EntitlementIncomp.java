/*
 * Hibernate-mapped record of high, medium and low counts for one entitlement in an environment,
 * with a second set of high2, medium2 and low2 counts, a last-modified time and compTime. Unlike
 * the domain link rows, its identity comes only from the EntitlementIncompKey set by a constructor
 * or setter. getKey never derives a key from the environment or entitlement fields.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.EntitlementIncompKey;

import java.io.Serializable;
import java.util.Date;

public class EntitlementIncomp extends Bean implements Serializable {
	private static final long serialVersionUID = -845280233540340003L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private EntitlementIncompKey compositeKey;

    private Environment environment;
	private Entitlement entitlement;
	private Integer high;
	private Integer medium;
	private Integer low;
	private Date lastModTime;
	private Long compTime;
	private Integer high2;
	private Integer medium2;
	private Integer low2;

	public EntitlementIncomp(){
	}
	
	/**
	 * A null key leaves compositeKey null, and since getKey has no fallback, the instance then has
	 * no key at all.
	 */
	public EntitlementIncomp(EntitlementIncompKey compositeKey){
		if (compositeKey != null)
			this.compositeKey= compositeKey;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement first) {
		this.entitlement = first;
	}

	public Integer getHigh() {
		return high;
	}

	public void setHigh(Integer high) {
		this.high = high;
	}

	public Integer getMedium() {
		return medium;
	}

	public void setMedium(Integer medium) {
		this.medium = medium;
	}

	public Integer getLow() {
		return low;
	}

	public void setLow(Integer low) {
		this.low = low;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public Long getCompTime() {
		return compTime;
	}

	public void setCompTime(Long compTime) {
		this.compTime = compTime;
	}

	public Integer getHigh2() {
		return high2;
	}

	public void setHigh2(Integer high2) {
		this.high2 = high2;
	}

	public Integer getMedium2() {
		return medium2;
	}

	public void setMedium2(Integer medium2) {
		this.medium2 = medium2;
	}

	public Integer getLow2() {
		return low2;
	}

	public void setLow2(Integer low2) {
		this.low2 = low2;
	}

	public EntitlementIncompKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(EntitlementIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	/**
	 * @return Returns the environment.
	 */
	public Environment getEnvironment() {
		return environment;
	}
	/**
	 * @param environment The environment to set.
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Returns only the stored composite key, so an instance built with the no-argument constructor
	 * reports null until setCompositeKey runs.
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Reads entitlement and environment from the key rather than from the fields, skipping each
	 * one that is null, and leaves out high2, medium2 and low2. Example: no key, high 1, medium 2,
	 * low 3 and nulls elsewhere give "[ high: 1 medium: 2 low: 3 lastModTime: null compTime:
	 * null]".
	 */
	public String toString() {
		String tmp = "[";
		if (compositeKey!=null) {
			if (compositeKey.getEntitlement()!=null)
				tmp+=" Entitlement: "+ compositeKey.getEntitlement() ;
			if (compositeKey.getEnvironment()!=null)
				tmp+=" Environment: "+ compositeKey.getEnvironment() ;
		}
		tmp+=" high: "+ high;
		tmp+=" medium: "+ medium;
		tmp+=" low: "+low;
		tmp+=" lastModTime: "+ lastModTime;
		tmp+=" compTime: "+ compTime;
		tmp+="]";
		return tmp;
	}
}
