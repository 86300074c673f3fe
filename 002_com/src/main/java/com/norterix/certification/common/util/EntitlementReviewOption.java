/*
 * Extends the common review options with one nullable violation flag for entitlement reviews,
 * where null means not set.
 */
package com.norterix.certification.common.util;

public class EntitlementReviewOption extends ReviewOption {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final long serialVersionUID = 1160450786421035371L;
	private Boolean violation;

	public Boolean getViolation() {
		return violation;
	}

	/**
	 * Returns this for chaining. Call it before any inherited setter, because those return
	 * ReviewOption and the chain ends at that type.
	 */
	public EntitlementReviewOption setViolation(Boolean violation) {
		this.violation = violation;
		return this;
	}
}
