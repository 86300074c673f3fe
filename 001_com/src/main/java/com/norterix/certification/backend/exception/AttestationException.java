/*
 * Backend exception for attestation errors, adding three error codes and constructors that pass a
 * code, a message or both straight to BackendException.
 */
package com.norterix.certification.backend.exception;

import com.jaldefen.toolkit.common.BackendException;

public class AttestationException extends BackendException {
	
	public static final String	COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		  	+ "5725-T18\n"
		  	+ "(C)Copyright Examplesoft 2014-2016.\n"
		  	+ "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
        + "\n";
	
	private static final long serialVersionUID = 214533636381309514L;
	
	/**
	 * These codes are meant for the errorCode argument of the int constructors; nothing here
	 * checks that a given code is one of them.
	 */
	public static final int NOTE_REQUIRED = 3001;
	public static final int SIGNED_OFF = 3002;
	public static final int NOTE_TEXT_EXCEED_CHAR_LIMIT = 3003;

	/******************************
	 * Constructor
	******************************/
	public AttestationException() {
		super();
	}

	public AttestationException(int errorCode, String msg) {
		super(errorCode, msg);
	}

	public AttestationException(int errorCode) {
		super(errorCode);
	}

	public AttestationException(String msg) {
		super(msg);
	}
}
