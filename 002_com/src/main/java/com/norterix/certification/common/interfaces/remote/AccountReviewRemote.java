package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IAccountReview;

import javax.ejb.Remote;

/**
 * Exposes the IAccountReview operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface AccountReviewRemote extends IAccountReview {

}
