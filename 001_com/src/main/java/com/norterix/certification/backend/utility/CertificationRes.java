/*
 * Holds shared string constants: a licence notice, the application name, and the profile codes for
 * the reviewer and supervisor roles.
 */
package com.norterix.certification.backend.utility;

public final class CertificationRes {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + 
             "5725-T18\n" + 
             "(C)Copyright Sample Vendor 2014-2016.\n" + 
             "US Government Users Restricted Rights - Use, duplication or\n" + 
             "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + 
             "\n";

	public static final String APPLICATION = "AccessCertifier";
	
	/**
	 * Five reviewer profiles, one per review kind: person entitlement, OU entitlement,
	 * entitlement, person remediation and account.
	 */
	public static final String PERSON_ENT_REVIEWER_PROFILE = "REVIEWER_PERSON_ENTITLEMENT";
	public static final String OU_ENT_REVIEWER_PROFILE = "REVIEWER_OU_ENTITLEMENT";
	public static final String ENTITLEMENT_REVIEWER_PROFILE = "REVIEWER_ENTITLEMENT";
	public static final String PERSON_REM_REVIEWER_PROFILE = "REVIEWER_PERSON_REMEDIATION";
	public static final String ACCOUNT_REVIEWER_PROFILE = "REVIEWER_ACCOUNT";

	/**
	 * Supervisor profiles mirror the reviewer set one for one, with the same suffix after a
	 * SUPERVISOR_ prefix in place of REVIEWER_.
	 */
	public static final String PERSON_ENT_SUPERVISOR_PROFILE = "SUPERVISOR_PERSON_ENTITLEMENT";
	public static final String OU_ENT_SUPERVISOR_PROFILE = "SUPERVISOR_OU_ENTITLEMENT";
	public static final String ENTITLEMENT_SUPERVISOR_PROFILE = "SUPERVISOR_ENTITLEMENT";
	public static final String PERSON_REM_SUPERVISOR_PROFILE = "SUPERVISOR_PERSON_REMEDIATION";
	public static final String ACCOUNT_SUPERVISOR_PROFILE = "SUPERVISOR_ACCOUNT";
}
