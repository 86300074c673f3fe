package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IOrgUnitReview;

import javax.ejb.Remote;

/**
 * Exposes the IOrgUnitReview operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface OrgUnitReviewRemote extends IOrgUnitReview {

}
