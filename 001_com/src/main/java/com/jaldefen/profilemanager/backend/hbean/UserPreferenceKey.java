/*
 * Composite identifier made of userid and pid, with value equality on both fields, so two keys
 * built separately from the same strings match as map keys and in sets.
 */
package com.jaldefen.profilemanager.backend.hbean;

import java.io.Serializable;
import java.util.Objects;

public class UserPreferenceKey implements Serializable {
	private static final long serialVersionUID = -7674981354294024478L;
	private String userid;

	private String pid;
	
	public UserPreferenceKey() {
	}
	
	public UserPreferenceKey(String uid, String pID) {
		this.userid = uid;
		this.pid= pID;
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
	
	/**
	 * Returns pid alone, possibly null. userid does not appear in the text.
	 */
	public String toString() {
		if (this.pid!= null) 
			return this.pid;
		else 
			return null;
	}
	

	/**
	 * Compares both fields with Objects.equals, so two null pids or two null userids count as
	 * equal. The getClass check makes an instance of a subclass unequal to a plain key.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final UserPreferenceKey other = (UserPreferenceKey) obj;
		if (!Objects.equals(this.pid, other.pid))
			return false;
		if (!Objects.equals(this.userid, other.userid))
			return false;
		return true;
	}

	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys always share a hash code.
		return Objects.hash(pid, userid);
	}
	
}
