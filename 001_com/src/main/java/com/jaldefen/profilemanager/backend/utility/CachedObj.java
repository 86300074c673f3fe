/*
 * Holds an object together with its creation time.
 */
package com.jaldefen.profilemanager.backend.utility;

public class CachedObj {

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	
	private long time;
	private long delay;
	private Object obj;
	
	/**
	 * @param delay in millisecondi
	 */
	public CachedObj(Object obj, long delay) {
		this.time = System.currentTimeMillis();
		this.obj = obj;
		this.delay = delay;
	}

	public Object getObject() {
		return obj;
	}
	
	public boolean isValid() {
		// The object is valid until more than delay milliseconds have passed. With delay 1000 it
		// is still valid at 1000 ms and expired at 1001.
		if (System.currentTimeMillis() - time > delay) {
			return false;
		}
		return true;
	}
}
