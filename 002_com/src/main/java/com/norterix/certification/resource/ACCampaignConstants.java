/*
 * Integer codes shared by callers: campaign lifecycle states numbered 0 to 7, and review types
 * where each supervisor variant is the base review code plus 10, so USER_ENT_REVIEW 1 pairs with
 * USER_ENT_REVIEW_SUPERVISOR 11.
 */
package com.norterix.certification.resource;

public class ACCampaignConstants {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * State codes and review-type codes overlap numerically (CAMPAIGN_NEW and OU_ENT_REVIEW are
	 * both 0), so a value has meaning only within its own group.
	 */
	public static final int CAMPAIGN_NEW = 0;
	public static final int CAMPAIGN_LAUNCHED = 1;
	public static final int CAMPAIGN_ACTIVE = 2;
	public static final int CAMPAIGN_SCHEDULED = 3;
	public static final int CAMPAIGN_CLOSING = 4;
	public static final int CAMPAIGN_CLOSED = 5;
	public static final int CAMPAIGN_PREVIEW = 6;
	public static final int CAMPAIGN_SUSPENDED = 7;

	public static final int OU_ENT_REVIEW = 0;
	public static final int OU_ENT_REVIEW_SUPERVISOR = 10;
	
	public static final int USER_ENT_REVIEW = 1;
	public static final int USER_ENT_REVIEW_SUPERVISOR = 11;
	
	public static final int ENTITLEMENT_REVIEW = 2;
	public static final int ENTITLEMENT_REVIEW_SUPERVISOR = 12;
	
	public static final int USER_REM_REVIEW = 3;
	public static final int USER_REM_REVIEW_SUPERVISOR = 13;
	
	public static final int ACCOUNT_REVIEW = 4;
	public static final int ACCOUNT_REVIEW_SUPERVISOR = 14;
    
    
}
