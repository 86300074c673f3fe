/*
 * Stores a preferences string for a userid and pid pair, identified by a UserPreferenceKey. getKey
 * returns the explicitly set composite key if there is one, otherwise a new key built from the
 * current userid and pid.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class UserPreferenceBean extends Bean implements Serializable {

	private static final long serialVersionUID = 8620563967780379393L;

	private String userid;

	private String pid;

	private String preferences;
	
	/**
	 * Optional explicit key. When it is null, getKey builds a new UserPreferenceKey on each call,
	 * so keys read at different times can differ if userid or pid change in between.
	 */
	private UserPreferenceKey compositeKey;

	public UserPreferenceBean() {
	}

	public Serializable getKey() {
		if (compositeKey!=null)
			return compositeKey;
		else
			return new UserPreferenceKey(userid,pid);
	}
	
	public UserPreferenceKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(UserPreferenceKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	
	public String getPid() {
		return pid;
	}
	
	public String getUserid() {
		return userid;
	}

	public void setPid(String pID) {
		pid = pID;
	}
	
	public void setUserid(String uID) {
		userid = uID;
	}

	public String getPreferences() {
		return preferences;
	}

	public void setPreferences(String pREFERENCE) {
		preferences = pREFERENCE;
	}
	
	/**
	 * Returns the preferences text itself, or null when none is set. String concatenation then
	 * shows "null", and callers cannot rely on a non-null result.
	 */
	public String toString() {
		if (this.preferences!= null) 
			return this.preferences;
		else 
			return null;
	}
	
}
