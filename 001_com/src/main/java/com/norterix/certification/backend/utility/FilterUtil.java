/*
 * Decides whether an attestation is currently open, and whether a review in it may still take an
 * approve/revoke, redirect/escalation or sign-off action. Each of the three public checkForUpdate
 * methods passes a mode constant to checkForUpdateReview. That method rejects null and signed-off
 * reviews, applies the rules for the mode, and repeats the state and date-window test of
 * checkAttestationStatus on the review's attestation. Last, it requires the review's linked
 * employment, job unit or entitlement to still be present. The only fields are constants, so one
 * instance can serve any number of calls.
 */
package com.norterix.certification.backend.utility;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.Review;
import com.norterix.certification.backend.hbean.ReviewNote;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;

import java.util.Calendar;

public class FilterUtil {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + 
             "5725-T18\n" + 
             "(C)Copyright Sample Vendor 2014-2016.\n" + 
             "US Government Users Restricted Rights - Use, duplication or\n" + 
             "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + 
             "\n";

	/**
	 * Mode selectors read by the switch in checkForUpdateReview; any other value makes that method
	 * return false.
	 */
	private static final int CHECK_4_APP_REVOKE = 0;
	
	private static final int CHECK_4_REDIRECT_ESCALATION = 1;
	
	private static final int CHECK_4_SIGNOFF = 2;
	
	

	public boolean checkAttestationStatus(Attestation attestation)
	{
		CampaignStatus att_state = CampaignStatus.get(attestation.getState());
		
		// A state code that CampaignStatus.get maps to null is let through; only a known state
		// other than ACTIVE closes the attestation.
		if(att_state!=null && att_state!=CampaignStatus.ACTIVE)
			return false;
		
		// This allows one day of slack each way: the start may be up to a day ahead of now and the
		// end up to a day behind. For example, at noon on day 10, a start of day 11 at 13:00
		// fails, and so does an end of day 9 at 11:00.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		
		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DATE, +1);
		
		if(attestation.getStartDate().after(c1.getTime()) )
			return false;
		
		if(attestation.getEndDate()!=null && attestation.getEndDate().before(c.getTime()))
			return false;

		return true;
	}
	
	public boolean checkForUpdate_ApproveRevoke(Review review, ReviewNote note)
	{
		
		return checkForUpdateReview(review, CHECK_4_APP_REVOKE,note );
	}
	
	public boolean checkForUpdate_RedirectEscalation(Review review,ReviewNote note)
	{
		
		return checkForUpdateReview(review, CHECK_4_REDIRECT_ESCALATION,note );
	}
		
	public boolean checkForUpdate_SignedOff(Review review,ReviewNote note)
	{
		
		return checkForUpdateReview(review, CHECK_4_SIGNOFF,note );
	}
	
	private boolean checkForUpdateReview(Review review, int check, ReviewNote note)
	{
		if(review== null)
			return false;
			
		// This is tested before the mode switch, so a value of 1 blocks every action whatever the
		// mode.
		Integer signedOff = review.getSignedOff();
		
		if(signedOff!=null && signedOff.intValue() == 1)
			return false;
		
		
		Attestation attestation = review.getAttestation();
		
		int reviewState = review.getReviewState();
		
		
		switch (check) {
		case CHECK_4_APP_REVOKE:
		case CHECK_4_REDIRECT_ESCALATION:
			if(signedOff!=null && signedOff.intValue()==SignoffStatus.SIGNED_OFF.getCode())
				return false;
			
			break;
		case CHECK_4_SIGNOFF:
			if(signedOff!=null && signedOff.intValue()==SignoffStatus.SIGNED_OFF.getCode())
				return false;

			// Sign-off also needs a nonzero review state; the approve/revoke and
			// redirect/escalation modes do not read it.
			if(reviewState==0)
				return false;
			break;
		default:
			return false;
		}
				
		// Same campaign-state and one-day date-window test as checkAttestationStatus, applied to
		// the attestation reached through the review.
		CampaignStatus att_state = CampaignStatus.get(attestation.getState());
		
		if(att_state!=null && att_state!=CampaignStatus.ACTIVE)
			return false;
		
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		
		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DATE, +1);
		
		if(attestation.getStartDate().after(c1.getTime()) )
			return false;
		
		if(attestation.getEndDate()!=null && attestation.getEndDate().before(c.getTime()))
			return false;

		return checkForExistingAssociation(review);
	}
	
	/**
	 * Only the three subtypes listed are tested for a missing linked record; a Review of any other
	 * type passes.
	 */
	private boolean checkForExistingAssociation(Review review)
	{
		if(review instanceof EmploymentReview){
			EmploymentReview reviewEntity = (EmploymentReview) review;
			if(reviewEntity.getEmployment()==null)
				return false;
		}else if(review instanceof JobUnitReview){
			JobUnitReview reviewEntity = (JobUnitReview) review;
			if(reviewEntity.getJobUnit()==null)
				return false;
		}else if(review instanceof EntitlementReview){
			EntitlementReview reviewEntity = (EntitlementReview) review;
			if(reviewEntity.getEntitlement()==null)
				return false;
		}
		return true;
	}
}
