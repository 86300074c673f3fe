/*
 * Checked exception holding only a message; UtilAction.veto throws it with the caller's reason.
 */
package com.jaldefen.profilemanager.common.ruleengine.exception;

public class VetoException extends Exception {
	public VetoException(String message) {
		super(message);
	}
}
