package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IPersonReview;

import javax.ejb.Remote;

/**
 * Exposes the IPersonReview operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface PersonReviewRemote extends IPersonReview {

}
