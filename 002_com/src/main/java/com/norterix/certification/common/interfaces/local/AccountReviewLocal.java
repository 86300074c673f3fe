package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IAccountReview;

import javax.ejb.Local;

/**
 * EJB local view of IAccountReview; arguments pass by reference within the same container.
 */
@Local
public interface AccountReviewLocal extends IAccountReview {

}
