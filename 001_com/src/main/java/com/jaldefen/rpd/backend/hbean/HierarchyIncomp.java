/*
 * Hibernate-mapped record of high, medium and low counts for a group and hierarchy in an
 * environment, with a last-modified time and compTime. Its HierarchyIncompKey is set through a
 * constructor or setter. getKey returns that key as stored and never builds one from the group,
 * hierarchy or environment fields.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.rpd.backend.hbean.key.HierarchyIncompKey;

import java.io.Serializable;
import java.util.Date;

public class HierarchyIncomp extends Bean implements Serializable{

	private static final long serialVersionUID = 2601356408143021888L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private HierarchyIncompKey compositeKey;

    private Environment environment;
    private Group group;
	private Hierarchy hierarchy;
	private Integer high;
	private Integer medium;
	private Integer low;
	private Date lastModTime;
	private Long compTime;
	
	public HierarchyIncomp()
	{
	}
	
	/**
	 * A null argument leaves compositeKey null, the same state the no-argument constructor gives.
	 */
	public HierarchyIncomp(HierarchyIncompKey compositeKey)
	{
		if (compositeKey != null)
			this.compositeKey = compositeKey; 
	}


	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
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

	public HierarchyIncompKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(HierarchyIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	
	/**
	 * Takes group and environment from the composite key, so a key must be set; with none,
	 * compositeKey.getGroup() throws NullPointerException. Hierarchy, lastModTime and compTime are
	 * not printed. Example: group g, environment e and counts 1, 2, 3 give "Group ID: g |
	 * Enviroment ID: e | High: 1 | Medium: 2 | Low: 3".
	 */
	public String toString() {
        String str = "Group ID: " + compositeKey.getGroup() + " | " +
		"Enviroment ID: " + getCompositeKey().getEnvironmentKey() + " | ";
        str += "High: " + high + " | " +
        "Medium: " + medium + " | " + "Low: " + low; 
        return str;
    }

	/**
	 * Returns null when no key was supplied, with no derived fallback.
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}
		else{
			return null;
		}
	}

	public Long getCompTime() {
		return compTime;
	}

	public void setCompTime(Long compTime) {
		this.compTime = compTime;
	}
	
}
