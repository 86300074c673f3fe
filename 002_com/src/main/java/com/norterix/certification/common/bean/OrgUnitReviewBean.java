/*
 * Extends GroupBean with per-unit review progress: counts of entitlements that are reviewable,
 * reviewed and signed off, two String flags, and redirection information. The counters are public
 * and start at 0, so callers can write them directly or through the setters, and toString appends
 * them to the GroupBean text.
 */
package com.norterix.certification.common.bean;

import com.norterix.certification.common.util.RedirectionInfo;
import com.jaldefen.profilemanager.common.bean.GroupBean;

public class OrgUnitReviewBean extends GroupBean {

	/*
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
			
	private static final long serialVersionUID = -122533981745945265L;
	
	/**
	 * Nothing ties the three counts together; a reviewed or signed-off count larger than the
	 * reviewable count is accepted as given.
	 */
	public int entReviewable = 0;
	public int entReviewed = 0;
	public int entSignedOff = 0;
	private String showProgressBar = null;
	private String statsRetrievedFlag = null; 
	
	//Recupero le info sulla redirection
	public RedirectionInfo redirectionInfo;
	
	public String getShowProgressBar() {
		return showProgressBar;
	}

	public void setShowProgressBar(String showProgressBar) {
		this.showProgressBar = showProgressBar;
	}



	public String getStatsRetrievedFlag() {
		return statsRetrievedFlag;
	}

	public void setStatsRetrievedFlag(String statsRetrievedFlag) {
		this.statsRetrievedFlag = statsRetrievedFlag;
	}

	public RedirectionInfo getRedirectionInfo() {
		return redirectionInfo;
	}

	public void setRedirectionInfo(RedirectionInfo redirectionInfo) {
		this.redirectionInfo = redirectionInfo;
	}

	public int getEntReviewable() {
		return entReviewable;
	}

	public void setEntReviewable(int entReviewable) {
		this.entReviewable = entReviewable;
	}


	public int getEntReviewed() {
		return entReviewed;
	}

	public void setEntReviewed(int entReviewed) {
		this.entReviewed = entReviewed;
	}

	public int getEntSignedOff() {
		return entSignedOff;
	}

	public void setEntSignedOff(int entSignedOff) {
		this.entSignedOff = entSignedOff;
	}
	
    @Override
	public String toString() {
		// The parent's text comes first, then the counters under labels that differ from the field
		// names; entReviewable prints as entToReview, for example "... entToReview: 5
		// entReviewed:3".
		String result = super.toString();
		result += " entToReview: " + entReviewable +
				  " entReviewed:" + entReviewed +
				  " entSingedOff:" + entSignedOff;
		return result;
	}

}
