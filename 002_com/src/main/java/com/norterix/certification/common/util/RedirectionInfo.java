/*
 * Holds a reviewer's redirection summary: whether the review may be redirected, four counters of
 * objects by redirection status, and the user it may be redirected to. It is a serializable value
 * holder with no logic, filled through either constructor or the setters.
 */
package com.norterix.certification.common.util;

import com.jaldefen.profilemanager.common.bean.UserBean;

import java.io.Serializable;

/**
 * Used to collect redirection informations.
 *
 */
public class RedirectionInfo implements Serializable {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Defines if the review can be redirected or not.
	 */
	private boolean redirectable;
	/**
	 * Number of objects never redirected.
	 */
	private long neverRedirected;
	/**
	 * Number of objects redirected by me.
	 */
	private long redirectedByMe;
	/**
	 * Number of objects redirected from other reviewers to me.
	 */
	private long redirectedToMe;
	/**
	 * Number of objects returned to me.
	 */
	private long returnedToMe;
	/**
	 * User to which the review can be redirected.
	 */
	private UserBean userRedirectableToBean;
	
	private static final long serialVersionUID = -4845383214657670476L;
	
	/**
	 * Default state: redirectable, all four counters at zero, and no target user, so that field
	 * stays null.
	 */
	public RedirectionInfo(){
		this.redirectable = true;
		this.neverRedirected = 0l;
		this.redirectedByMe = 0l;
		this.redirectedToMe = 0l;
		this.returnedToMe = 0;
	}
	
	/**
	 * The four long counters come first, then the flag and the user. Because all four counters
	 * share one type, swapping two of them still compiles and goes unnoticed.
	 */
	public RedirectionInfo(long neverRedirected, long redirectedByMe, long redirectedToMe, long returnedToMe, 
							boolean redirectable, UserBean userRedirectableTo) {
		this.neverRedirected = neverRedirected;
		this.redirectedByMe = redirectedByMe;
		this.redirectedToMe = redirectedToMe;
		this.returnedToMe = returnedToMe;
		this.redirectable = redirectable;
		// Sets the user through its setter rather than the field; both store the same reference.
		this.setUserRedirectableTo(userRedirectableTo);
	}
	
	public boolean getRedirectable() {
		return redirectable;
	}
	public void setRedirectable(boolean redirectable) {
		this.redirectable = redirectable;
	}
	public long getNeverRedirected() {
		return neverRedirected;
	}
	public void setNeverRedirected(long neverRedirected) {
		this.neverRedirected = neverRedirected;
	}
	public long getRedirectedByMe() {
		return redirectedByMe;
	}
	public void setRedirectedByMe(long redirectedByMe) {
		this.redirectedByMe = redirectedByMe;
	}
	public long getRedirectedToMe() {
		return redirectedToMe;
	}
	public void setRedirectedToMe(long redirectedToMe) {
		this.redirectedToMe = redirectedToMe;
	}
	public long getReturnedToMe() {
		return returnedToMe;
	}
	public void setReturnedToMe(long returnedToMe) {
		this.returnedToMe = returnedToMe;
	}
	/**
	 * The accessors call this property userRedirectableTo while the field adds a Bean suffix.
	 * JavaBeans introspection uses the accessor name.
	 */
	public UserBean getUserRedirectableTo() {
		return userRedirectableToBean;
	}
	public void setUserRedirectableTo(UserBean userRedirectableToBean) {
		this.userRedirectableToBean = userRedirectableToBean;
	}

}
