package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IOrgUnitReview;

import javax.ejb.Local;

/**
 * EJB local view of IOrgUnitReview; arguments pass by reference within the same container.
 */
@Local
public interface OrgUnitReviewLocal extends IOrgUnitReview {

}
