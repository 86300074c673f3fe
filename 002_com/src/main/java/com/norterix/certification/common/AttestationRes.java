/*
 * Shared numeric and string codes for attestation: duration units, campaign template list and
 * entity kinds, item and campaign statuses, reviewer actions, statistics keys and campaign modes.
 * Values repeat across groups, so PENDING, NOT_SIGNED_OFF, FALSE and REVIEWER are all 0. A code
 * only has meaning together with the field that holds it.
 */
package com.norterix.certification.common;

public class AttestationRes {

	public final static String		COPYRIGHT							= "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Units for the duration and repeat type properties, whose descriptions in AttestationPropUtil
	 * use 0 for days and 1 for months.
	 */
	public static final int			DAY									= 0;
	public static final int			MONTH								= 1;

	/** Campaigns white list	*/
	public static final int			TEMPLATE_WHITE_LIST					= 1;
	/** Campaigns black list */
	public static final int			TEMPLATE_BLACK_LIST					= 0;
	/**
	 * A third template kind next to the white list (1) and the black list (0).
	 */
	public static final int			TEMPLATE_RULE						= 2;

	/**
	 * Entity kinds form two blocks, 0 to 5 and 10 to 15, with TEMPLATE_ENTITY_OU_PERSON_BLACKLIST
	 * at 20, outside both.
	 */
	public static final int			TEMPLATE_ENTITY_OU					= 0;
	public static final int			TEMPLATE_ENTITY_OU_PERSON_BLACKLIST	= 20;
	public static final int			TEMPLATE_ENTITY_USER				= 1;
	public static final int			TEMPLATE_ENTITY_APPLICATION			= 2;
	public static final int			TEMPLATE_ENTITY_ENTITLEMENT			= 3;
	public static final int			TEMPLATE_ENTITY_RISK		     	= 4;
	public static final int			TEMPLATE_ENTITY_ACCOUNT		     	= 5;	

	public static final int			TEMPLATE_ENTITY_OUENT		     	= 10;
	public static final int			TEMPLATE_ENTITY_USERENT				= 11;
	public static final int			TEMPLATE_ENTITY_ENT_DECLARATIVE		= 12;
	public static final int			TEMPLATE_ENTITY_USERRISK	     	= 13;
	public static final int			TEMPLATE_ENTITY_ACCOUNT_DECLARATIVE	= 14;
	public static final int			TEMPLATE_ENTITY_ACCOUNT_USER		= 15;	

	public static final int			REVIEWER							= 0;
	public static final int			SUPERVISOR							= 1;

	public static final int			CAMPAIGN_DATA_ONLINE_REMOVED		= 1;
	public static final int			CAMPAIGN_DATA_ONLINE				= 0;

	/**
	 * Item statuses run 0 to 4, with EDITED at 4, and COMPLETE sits apart at 20 for campaigns.
	 * NOT_SIGNED_OFF and SIGNED_OFF reuse 0 and 1.
	 */
	public static final int         PENDING								= 0;
	public static final int			APPROVED							= 1;
	public static final int			REVOKED								= 2;
	public static final int         REVOKING							= 3;
	public static final int			COMPLETE							= 20; // For campaign
	public static final int			NOT_SIGNED_OFF						= 0;
	public static final int			SIGNED_OFF							= 1;
	public static final int			EDITED								= 4; 

	public static final int			FALSE								= 0;
	public static final int			TRUE								= 1;

	/**
	 * String forms of FALSE and TRUE: the same "0" and "1" text that AttestationPropUtil registers
	 * as property values.
	 */
	public static final String		FALSE_STRING						= "0";
	public static final String		TRUE_STRING							= "1";

	/**
	 * These override codes run opposite to TRUE and FALSE: 0 means true here.
	 */
	public static final int			ATTESTATION_STATUS_OVVERRIDE_TRUE	= 0;
	public static final int			ATTESTATION_STATUS_OVVERRIDE_FALSE	= 1;

	public static final int			REVIEW_FORMERLY						= 0;
	public static final int			REVIEW_NEVER						= 1;

	public static final int			NOT_HISTORICIZED					= 0;
	public static final int			HISTORICIZED						= 1;

	/**
	 * Action codes are separate from status codes: ACTION_SIGNED_OFF is 0 while PENDING is also 0,
	 * so a numeric match between the two groups means nothing.
	 */
	public static final int			ACTION_SIGNED_OFF					= 0;
	public static final int			ACTION_APPROVED						= 1;
	public static final int			ACTION_REVOKED						= 2;
	public static final int			ACTION_REDIRECT						= 3;
	public static final int			ACTION_ESCALATE						= 4;

	/**
	 * Keys that name statistics counters; item counters and entity counters use separate sets of
	 * strings.
	 */
	public static final String		STATS_ITEM_TOTAL					= "ITEM_TOTAL";
	public static final String		STATS_ITEM_PENDING					= "ITEM_PENDING";
	public static final String		STATS_ITEM_APPROVED					= "ITEM_APPROVED";
	public static final String		STATS_ITEM_REVOKED					= "ITEM_REVOKED";
	public static final String		STATS_ITEM_REDIRECTED				= "ITEM_REDIRECTED";
	public static final String		STATS_ITEM_APPROVED_SO				= "ITEM_APPROVED_SO";
	public static final String		STATS_ITEM_REVOKED_SO				= "ITEM_REVOKED_SO";

	public static final String		STATS_ENTITY_TOTAL					= "ENTITY_TOTAL";
	public static final String		STATS_ENTITY_PENDING				= "ENTITY_PENDING";
	public static final String		STATS_ENTITY_TOTAL_SO				= "ENTITY_TOTAL_SO";
	public static final String		STATS_ENTITY_TOTAL_WORKED			= "ENTITY_TOTAL_WORKED";

	public static final int         ATTESTATION_MODE_WORKING            = 0;
	public static final int         ATTESTATION_MODE_PREVIEW            = 1;
	public static final int         ATTESTATION_MODE_STOPPED            = 2; 
}
