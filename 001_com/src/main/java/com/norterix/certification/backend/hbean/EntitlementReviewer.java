/*
 * Stores who must certify one entitlement review: a link to the EntitlementReview, a first and a
 * second certification owner, an integer redirected value, a note and five free string slots,
 * attr1 to attr5. EntitlementReviewNote rows point back to an instance of this class, so notes
 * attach to a reviewer entry rather than to the review. Getters and setters pass values straight
 * through, and getKey gives null for ids below 1.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;

/**
 * Reviewer (first and second certification owner) of a Entitlement review.
 */
public class EntitlementReviewer extends Reviewer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent review. Setting it does not add this entry to that review's reviewers set, so both
	 * sides must be kept in step by the caller.
	 */
	private EntitlementReview entitlementReview;
	private Person certFirstOwner;
	private Person certSecondOwner;
	/**
	 * Boxed Integer, so it can be null when unset as well as hold a number.
	 */
	private Integer redirected;
	private String note;
	/**
	 * Untyped string slots that this class never reads itself.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public EntitlementReviewer() {
	}

	/**
	 * A null id is skipped, leaving the inherited id untouched.
	 */
	public EntitlementReviewer(Long id) {
		if (id != null)
			this.id = id;
	}

	public EntitlementReview getEntitlementReview() {
		return entitlementReview;
	}

	public void setEntitlementReview(EntitlementReview entitlementReview) {
		this.entitlementReview = entitlementReview;
	}

	public Person getCertFirstOwner() {
		return certFirstOwner;
	}

	public void setCertFirstOwner(Person certFirstOwner) {
		this.certFirstOwner = certFirstOwner;
	}

	public Person getCertSecondOwner() {
		return certSecondOwner;
	}

	public void setCertSecondOwner(Person certSecondOwner) {
		this.certSecondOwner = certSecondOwner;
	}

	public Integer getRedirected() {
		return redirected;
	}

	public void setRedirected(Integer redirected) {
		this.redirected = redirected;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 2 gives 2.
		if (id < 1)
			return null;
		return id;
	}
}
