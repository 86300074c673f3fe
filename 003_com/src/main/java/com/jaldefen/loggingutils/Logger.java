package com.jaldefen.loggingutils;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * An accounting log: BasicAccount makes the class that its ACCOUNTING_IMPL names, passes it the
 * accounting properties and writes each account event through it.
 */
public interface Logger {

	/**
	 * Receives the accounting properties; a setup failure surfaces as InitLogException.
	 */
	public void init(Hashtable hashtable) throws InitLogException;

	public void log(String prefix, String type, String event, Date date, HashMap hashMap) throws LogException;
}
