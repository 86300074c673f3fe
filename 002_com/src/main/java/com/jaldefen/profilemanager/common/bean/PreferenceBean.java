/*
 * Holds a user id, a pid and a preferences string with plain accessors.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

public class PreferenceBean extends AbstractBean {
	
	private static final long serialVersionUID = 538296254083630716L;
	
	private String userid;
	private String pid;	
	private String preferences;
	
	public String getPid() {
		return this.pid;
	}
	
	public String getPreferences() {
		return this.preferences;
	}
	
	public String getUserid() {
		return this.userid;
	}
	
	public void setPid(String pID) {
		this.pid = pID;
	}
	
	public void setPreferences(String pREFERENCE) {
		this.preferences = pREFERENCE;
	}
	
	public void setUserid(String uID) {
		this.userid = uID;
	}
	
	/**
	 * Returns only pid, so the text is null when pid is unset, and userid and preferences do not
	 * appear.
	 */
	public String toString(){
		return pid;
	}
	
}
