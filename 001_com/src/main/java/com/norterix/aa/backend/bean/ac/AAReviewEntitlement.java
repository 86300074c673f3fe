/*
 * Holds the single AAEntitlement that one entry of a risk review request's entitlement set stands
 * for.
 */
package com.norterix.aa.backend.bean.ac;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * An entitlement named by a risk review request.
 */
public class AAReviewEntitlement extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setEntitlement is called.
	 */
	private AAEntitlement entitlement;

	public AAEntitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(AAEntitlement entitlement) {
		this.entitlement = entitlement;
	}
}
