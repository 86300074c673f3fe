/*
 * Base set of review options that the entitlement, job unit and employment variants extend: review
 * state, date, redirection, sign-off and previous-review values. Every field is a nullable
 * wrapper, so null means unset. Each setter returns this so options can be built in one
 * expression.
 */
package com.norterix.certification.common.util;

import java.io.Serializable;
import java.util.Date;

public class ReviewOption implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final long serialVersionUID = -8303867825913171429L;
	
	private Integer reviewState;
	private Date reviewDate;
	private Integer redirected;
	private Integer signedOff;
	
	private Integer previouslyReviewed;
	
	public Integer getPreviouslyReviewed() {
		return previouslyReviewed;
	}
	public ReviewOption setPreviouslyReviewed(Integer previouslyReviewed) {
		this.previouslyReviewed = previouslyReviewed;
		return this;
	}
	public Integer getReviewState() {
		return reviewState;
	}
	/**
	 * The chain's static type is ReviewOption, so subclass setters must come first, as in new
	 * JobUnitReviewOption().setVisibilityViolation(v).setReviewState(s).
	 */
	public ReviewOption setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
		return this;
	}
	public Date getReviewDate() {
		return reviewDate;
	}
	/**
	 * Stores the given Date reference as is, so later changes to that object show through
	 * getReviewDate.
	 */
	public ReviewOption setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
		return this;
	}
	public Integer getRedirected() {
		return redirected;
	}
	public ReviewOption setRedirected(Integer redirected) {
		this.redirected = redirected;
		return this;
	}
	public Integer getSignedOff() {
		return signedOff;
	}
	public ReviewOption setSignedOff(Integer signedOff) {
		this.signedOff = signedOff;
		return this;
	}

}
