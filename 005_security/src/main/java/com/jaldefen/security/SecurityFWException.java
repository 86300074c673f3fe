/*
 * Library exception built on BackendException that carries a numeric error code and, for text
 * errors, a message in the inherited errorMsg field.
 */
package com.jaldefen.security;

import com.jaldefen.toolkit.common.BackendException;

import java.io.Serializable;

/**
 * Classe che controlla e da le informazioni sulle eccezioni della libreria
 *
 */
public class SecurityFWException extends BackendException implements Serializable {


	public SecurityFWException() {
		super();
	}

	public SecurityFWException(int errorCode, String className) {
		super(errorCode);
	}

	/**
	 * Message-only errors get error code -1.
	 */
	public SecurityFWException(String message, String className) {
		super(-1);
		super.errorMsg=message;
	}

	/**
	 * Shows only the error code, not errorMsg.
	 */
	public String toString( ) {
		return "[SecurityFwException]"+" Codice Errore: "+super.errorCode;
	}
 

}
