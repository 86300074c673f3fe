package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IPersonRemediationReview;

import javax.ejb.Local;

/**
 * EJB local view of IPersonRemediationReview; arguments pass by reference within the same container.
 */
@Local
public interface PersonRemediationReviewLocal extends IPersonRemediationReview {

}
