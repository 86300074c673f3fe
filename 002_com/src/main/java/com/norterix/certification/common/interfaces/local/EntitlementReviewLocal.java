package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IEntitlementReview;

import javax.ejb.Local;

/**
 * EJB local view of IEntitlementReview; arguments pass by reference within the same container.
 */
@Local
public interface EntitlementReviewLocal extends IEntitlementReview {

}
