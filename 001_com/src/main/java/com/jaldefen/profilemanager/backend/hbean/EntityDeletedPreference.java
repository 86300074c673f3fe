/*
 * Holds a pid, a type and one free parameter on a bean. getKey gives the inherited id only when it
 * is 1 or more, otherwise null. toString returns just the pid, so it returns null when no pid is
 * set.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class EntityDeletedPreference extends Bean implements Serializable {

	private static final long serialVersionUID = 8620563967780379393L;
	
	private String pid;
	private String type;

	private String param1;

	public String getParam1() {
		return param1;
	}

	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getType() {
		return type;
	}
	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}


	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String toString() {
		return pid;
	}		
	
}
