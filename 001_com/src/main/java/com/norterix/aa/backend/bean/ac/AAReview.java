package com.norterix.aa.backend.bean.ac;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A risk review request of the role constructor: the persons and entitlements it names and the
 * assignments between them that a campaign is to review.
 */
public class AAReview extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The sets start empty rather than null, so callers can add to them at once. The setters can
	 * still replace them with null.
	 */
	private Set<AAReviewAssignment> assignmentSet = new HashSet<AAReviewAssignment>();
	private Set<AAReviewPerson> personSet = new HashSet<AAReviewPerson>();
	/**
	 * Each set is a HashSet: duplicates are merged by the element classes' equals/hashCode, and
	 * the iteration order is not fixed.
	 */
	private Set<AAReviewEntitlement> entitlementSet = new HashSet<AAReviewEntitlement>();

	public Set<AAReviewAssignment> getAssignmentSet() {
		return assignmentSet;
	}

	public void setAssignmentSet(Set<AAReviewAssignment> assignmentSet) {
		this.assignmentSet = assignmentSet;
	}

	public Set<AAReviewPerson> getPersonSet() {
		return personSet;
	}

	public void setPersonSet(Set<AAReviewPerson> personSet) {
		this.personSet = personSet;
	}

	public Set<AAReviewEntitlement> getEntitlementSet() {
		return entitlementSet;
	}

	public void setEntitlementSet(Set<AAReviewEntitlement> entitlementSet) {
		this.entitlementSet = entitlementSet;
	}
}
