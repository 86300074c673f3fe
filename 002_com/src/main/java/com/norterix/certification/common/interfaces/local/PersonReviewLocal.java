package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IPersonReview;

import javax.ejb.Local;

/**
 * EJB local view of IPersonReview; arguments pass by reference within the same container.
 */
@Local
public interface PersonReviewLocal extends IPersonReview {

}
