package com.norterix.aa.backend.bean.ac;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * One assignment of a risk review request: a person of the request holding one of its
 * entitlements, both by their id in the request.
 */
public class AAReviewAssignment extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Longs, so either id stays null until its setter is called.
	 */
	private Long personId;
	private Long entitlementId;

	public Long getPersonId() {
		return personId;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public Long getEntitlementId() {
		return entitlementId;
	}

	public void setEntitlementId(Long entitlementId) {
		this.entitlementId = entitlementId;
	}
}
