package com.jaldefen.profilemanager.common.bean.jmx;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Account activity of a period for the management bean: the number of account events by event.
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Long> eventCounts;

	/**
	 * Keeps the caller's map itself, not a copy; String keys and Long counts keep it serialisable.
	 */
	public void set(HashMap<String, Long> eventCounts) {
		this.eventCounts = eventCounts;
	}

}
