package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IEntitlementReview;

import javax.ejb.Remote;

/**
 * Exposes the IEntitlementReview operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EntitlementReviewRemote extends IEntitlementReview {

}
