package com.norterix.certification.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/**
 * Checked backend failure that carries only a numeric error code; both the message and the string
 * form are built from that code.
 */
public class ACException extends BackendException {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * When you change a class in a way that makes instances of the old
	 * version incompatible with the new, old code will be able to
	 * distinguish old and new instances of the class by comparing their
	 * serial version UID.
	 */
	private static final long serialVersionUID = -480368990991334065L;

	public ACException() {
		
	}
	
	public ACException(int errorCode) {
		super(errorCode);
	}
	
	
	/**
	 * Any text passed to the superclass is ignored; the result is only the class tag and the error
	 * code.
	 */
	public String toString() {
		return "[ACException] ErrorCode: " + this.errorCode;
	}
	
	/**
	 * Returns the code as text, so callers comparing messages must compare against the number,
	 * e.g. "3001".
	 */
	public String getMessage() {
		return "" + this.errorCode;
	}
	
	public static final int ATTESTATIONTYPE_NOTFOUND = 3001;
	
}
