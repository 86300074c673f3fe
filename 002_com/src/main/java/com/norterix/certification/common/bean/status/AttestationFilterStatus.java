/*
 * Four attestation filter states, each carrying a fixed integer value from 0 to 3, exposed by
 * getValue.
 */
package com.norterix.certification.common.bean.status;

public enum AttestationFilterStatus {

    PENDING(0),
	
	COMPLETE(1),
	
	REDIRECT(2),
	
	RETURNED(3);
	
	private int value;
	
	private AttestationFilterStatus(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
