package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IPersonRemediationReview;

import javax.ejb.Remote;

/**
 * Exposes the IPersonRemediationReview operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface PersonRemediationReviewRemote extends IPersonRemediationReview {

}
