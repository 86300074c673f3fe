/*
 * Holds string constants naming the event log types: in, out and target.
 */
package com.jaldefen.profilemanager.backend.ruleengine.event;

public class LogTypeContainer {
	
	public static final String LOG_EVENT_IN="EVENTIN";
	
	public static final String LOG_EVENT_OUT="EVENTOUT";
	
	public static final String LOG_EVENT_TARGET="EVENTTARGET";

}
