/*
 * Adds a visibility-violation value to the common review options for job unit reviews. Because it
 * is an Integer, null stays distinct from any value that was set.
 */
package com.norterix.certification.common.util;

public class JobUnitReviewOption extends ReviewOption {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final long serialVersionUID = 7405646947609260617L;
	
	private Integer visibilityViolation;

	public Integer getVisibilityViolation() {
		return visibilityViolation;
	}

	/**
	 * Returns this for chaining, but only while the static type is still JobUnitReviewOption.
	 */
	public JobUnitReviewOption setVisibilityViolation(Integer visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
		return this;
	}

}
