/*
 * Holds the integer audit event codes and a lazily built map from each code to an English
 * description. getStringCode fills the map on first use and returns the text for a code, so
 * callers such as TempAccountImpl can turn a parsed event number into a readable description.
 * Several deprecated constants reuse the value of a current one, and many codes have no text, in
 * which case null comes back. main only builds and prints the map.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import java.util.HashMap;

public class AccountTable {
        
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" 
		    + "5725-T18\n"
		    + "(C)Copyright Example Vendor 2014-2016.\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * These are the codes passed as the evento argument of IAccount.write. The numbering has gaps
	 * with no constant: 25, 38–39, 55–59, 66–69, 73–78, 89 and 99.
	 */
	public static final int LOGIN = 1;
    public static final int LOGIN_WARNING = 2;
    public static final int LOGIN_ERROR = 3;
    /**
     * The map describes code 4 as "Sub Module Access".
     */
    public static final int APPL_STARTUP = 4;
    public static final int CHANGE_PWD = 5;
    public static final int START_DELEGATION = 6;
    public static final int END_DELEGATION = 7; 
    public static final int DISABLED = 8;
    /**
     * Codes 9 and 10 have no description entry, so getStringCode returns null for them.
     */
    @Deprecated
    public static final int FORCECHANGEPWD = 9;
    @Deprecated
    public static final int RESETLOGINERROR = 10;
    public static final int ADD_RES_USER = 11;
    public static final int REMOVE_RES_USER = 12;
    public static final int ADD_OU_RES_INT_USER = 13;
    public static final int REMOVE_OU_RES_INT_USER = 14;
    public static final int ADD_APP_RES_INT_USER = 15;
    public static final int REMOVE_APP_RES_INT_USER = 16;
    public static final int ADD_ROLE_RES_INT_USER = 17;
    public static final int REMOVE_ROLE_RES_INT_USER = 18;
    public static final int ADD_ACTVT_RES_INT_USER = 19;
    /**
     * The map describes codes 20 and 21 as assigning and removing an entitlement to a user.
     */
    public static final int ADD_ROLE_USER = 20;
    public static final int REM_ROLE_USER = 21;
    
    /**
     * Code 22 has no description entry.
     */
    @Deprecated
    public static final int SP_UT_DA_A = 22;
    
    public static final int SPI_UT_IN_OU = 23;
    
    /**
     * Code 24 pairs with ADD_ACTVT_RES_INT_USER (19), and the map lists their texts together.
     */
    public static final int REMOVE_ACTVT_RES_INT_USER = 24;
    /**
     * Among the entitlement group codes, 26 and 28 have no description entry, while 27 and 29 are
     * each also used by two deprecated role-OU constants below.
     */
    public static final int ADD_ENTITLEMENT_GROUP = 26;
    public static final int REM_ENTITLEMENT_GROUP = 27;
    public static final int ADD_ENTITLEMENT_GROUP_H = 28;
    public static final int REM_ENTITLEMENT_GROUP_H = 29;
    /**
     * Because these constants share values, they cannot be told apart at runtime, and Java rejects
     * two of them as duplicate case labels in one switch.
     */
    @Deprecated
    public static final int ADD_ROLE_OU = 27;
    @Deprecated
    public static final int REM_ROLE_OU = 27;
    @Deprecated
    public static final int ADD_ROLE_OU_H = 29;
    @Deprecated
    public static final int REM_ROLE_OU_H = 29;
    public static final int ADD_ITR_ROLE = 30;
    public static final int REM_ITR_ROLE = 31;
    public static final int ADD_PRO_ROLE = 32;
    public static final int REM_PRO_ROLE = 33;
    /**
     * These have the same values as ADD_PRO_ROLE and REM_PRO_ROLE, so the map text for 32 and 33
     * serves both.
     */
    @Deprecated
    public static final int ADD_PRO_ITR = 32;
    @Deprecated
    public static final int REM_PRO_ITR = 33;
  
    public static final int ADD_APP = 34;     
    public static final int REM_APP = 35;
    public static final int ADD_PERM_APP = 36;
    public static final int REM_PERM_APP = 37;
   
    /**
     * Codes 40–46 cover creating and deleting entitlements, users and org units; the map gives 40
     * the text "New Entitlement".
     */
    public static final int INSERT_ROLE = 40;
    public static final int DELETE_ROLE = 41;
    public static final int INSERT_USER = 42;
    public static final int DELETE_USER = 43;
    public static final int UPDATE_USER = 44;
    public static final int INSERT_GROUP = 45;
    public static final int DELETE_GROUP = 46;
    
    /**
     * These equal INSERT_GROUP and DELETE_GROUP, and the map describes 45 and 46 as org unit
     * changes.
     */
    @Deprecated
    public static final int INSERT_OU = 45;
    @Deprecated
    public static final int DELETE_OU = 46;
    
    public static final int ADD_USER_DELEGATION = 47;
    public static final int REM_USER_DELEGATION = 48;
    public static final int ADD_ACCOUNT = 49;
    public static final int REM_ACCOUNT = 50;
    public static final int ADD_RES_INT_RESTYPE_USER = 51;
    public static final int REMOVE_RES_INT_RESTYPE_USER = 52;
    public static final int ADD_RES_INT_RESFAMILY_USER = 53;
    public static final int REMOVE_RES_INT_RESFAMILY_USER = 54;
    
    /**
     * Codes 62 and 63 are described as adding and removing a risk, while 79 and 84 carry the
     * Internal Resources risk texts.
     */
    public static final int ADD_REMEDIATION_TO_USER = 60;
    public static final int REMOVE_REMEDIATION_FROM_USER = 61;
    public static final int ADD_INCOMP_USER = 62;
    public static final int REMOVE_INCOMP_USER = 63;
    public static final int ADD_REM_STATE_USER = 64;
    public static final int REMOVE_REM_STATE_USER= 65;
    
    
    
    /**
     * Code 70 has no description entry; 71 and 72 map to the core engine error and alert texts.
     */
    @Deprecated
    public static final int RE_ERROR = 70;
    public static final int PM_ERROR = 71;
    public static final int PM_ALERT = 72;
    
    /**
     * REMOVE_RISK_RES_INT_USER is 84, out of sequence; the description map assigns 84 a
     * risk removal text.
     */
    public static final int ADD_RISK_RES_INT_USER = 79;
    public static final int REMOVE_RISK_RES_INT_USER = 84;
    
    /**
     * OU attestation codes 80–82 have texts, and 81 reads "revoked"; deprecated 83 has none.
     */
    public static final int ATTESTATION_APPROVED_OU_ENT = 80;
    public static final int ATTESTATION_REJECTED_OU_ENT = 81;
    public static final int ATTESTATION_NEEDED_OU_ENT = 82;
    
    @Deprecated
    public static final int ATTESTATION_CLOSED_OU_ENT = 83;
    
    /**
     * User entitlements follow the same pattern: 85–87 are described and 88 is not.
     */
    public static final int ATTESTATION_APPROVED_PERSON_ENT = 85;
    public static final int ATTESTATION_REJECTED_PERSON_ENT = 86;
    public static final int ATTESTATION_NEEDED_PERSON_ENT = 87;
    
    @Deprecated
    public static final int ATTESTATION_CLOSED_PERSON_ENT = 88;
    
    /**
     * Codes 90–92 are described; 93 and 94 have no entry.
     */
    public static final int ATTESTATION_APPROVED_PERSON_REMEDIATION = 90;
    public static final int ATTESTATION_REJECTED_PERSON_REMEDIATION = 91;
    public static final int ATTESTATION_NEEDED_PERSON_REMEDIATION = 92;
    
    @Deprecated
    public static final int ATTESTATION_CLOSED_PERSON_REMEDIATION = 93;
    @Deprecated
    public static final int ATTESTATION_UPDATED_PERSON_REMEDIATION = 94;
    
    /**
     * Of codes 95–98, only 95 and 97 have descriptions.
     */
    public static final int ATTESTATION_APPROVED_ENT = 95;
    
    @Deprecated
    public static final int ATTESTATION_REJECTED_ENT = 96;
    
    public static final int ATTESTATION_NEEDED_ENT = 97;
    
    @Deprecated
    public static final int ATTESTATION_CLOSED_ENT = 98;
    
    // External Roles
    public static final int CREATE_EXT_ROLE = 100;
    /**
     * External role codes 100–103 and ENABLED (104) have no description entry, so getStringCode
     * returns null for them.
     */
    public static final int DELETE_EXT_ROLE = 101;
    public static final int ADD_EXT_ROLE_CHILD = 102;
    public static final int REMOVE_EXT_ROLE_CHILD = 103;
    public static final int ENABLED = 104;
    
    /**
     * Codes 105–107 map to the "User right" approved, edited and revoked texts.
     */
    public static final int ATTESTATION_APPROVED_PERSON_RIGHT = 105;
    public static final int ATTESTATION_EDITED_PERSON_RIGHT = 106;
    public static final int ATTESTATION_REVOKED_PERSON_RIGHT = 107;
    
    /**
     * Codes 108–111 map to texts naming which event set was modified.
     */
    public static final int EVENTIN_MODIFIED = 108;
    public static final int EVENTINTERNAL_MODIFIED = 109;
    public static final int EVENTOUT_MODIFIED = 110;
    public static final int EVENTTARGET_MODIFIED = 111;
    
    
    /**
     * Returns the description for a code, building the map on the first call. A code with no entry
     * falls back to key 0, which initCustomCodeHM never sets, so the result is then null. For
     * example, 34 gives "Application created" and 9 gives null.
     */
    public static String getStringCode(int evento){
    	if (customCodeHM==null) initCustomCodeHM();
    	String result = customCodeHM.get(evento);
    	if (result==null) { 
    		return customCodeHM.get(0);
    	}
    	else {
    		return result;
    	}
    }
    
    /**
     * Maps each code to its text; it stays null until initCustomCodeHM runs, on the first
     * getStringCode call or in main.
     */
    private static HashMap<Integer,String>customCodeHM = null;
    
    /**
     * Builds a new map and replaces any earlier one. When a key is put twice the later put wins,
     * so the map holds one text per code.
     */
    private static void initCustomCodeHM(){
    	customCodeHM = new HashMap<Integer,String>();
    	customCodeHM.put(1, "Login");
    	customCodeHM.put(2, "Worning after login");
    	customCodeHM.put(3, "Login error");
    	customCodeHM.put(4, "Sub Module Access");
    	customCodeHM.put(5, "Password Change");
    	customCodeHM.put(6, "Delegation Start");
    	customCodeHM.put(7, "Delegation End");
    	customCodeHM.put(8, "Disabled");

    	customCodeHM.put(11, "Add resource to user");
    	customCodeHM.put(12, "Remove resource to user");
    	customCodeHM.put(13, "Add organizational unit to user (Internal Resources)");
    	customCodeHM.put(14, "Remove organizational unit to user (Internal Resources)");
    	customCodeHM.put(15, "Add application to user (Internal Resources)");
    	customCodeHM.put(16, "Remove application to user (Internal Resources)");
    	customCodeHM.put(17, "Add entitlement to user (Internal Resources)");
    	customCodeHM.put(18, "Remove entitlement to user (Internal Resources)");
    	customCodeHM.put(19, "Add activity to user (Internal Resources)");
    	customCodeHM.put(24, "Remove activity to user (Internal Resources)");
    	
    	customCodeHM.put(20, "Assigned Entitlement to User");
    	customCodeHM.put(21, "Removed Entitlement to User");
    	customCodeHM.put(23, "User assigned to OU");
    	// Code 27 ends up with the removal text because this second put replaces the first; the
    	// same holds for 29 below.
    	customCodeHM.put(27, "Entitlement assigned to OU-Single");
    	customCodeHM.put(27, "Entitlement removed from OU-Single");
    	customCodeHM.put(29, "Entitlement assigned to OU-Hierarchy");
    	customCodeHM.put(29, "Entitlement removed from OU-Hierarchy");
    	customCodeHM.put(30, "IT Role assigned to Role");
    	customCodeHM.put(31, "IT Role removed from Role");
    	customCodeHM.put(32, "Profile Assigned to Role");
    	customCodeHM.put(33, "Removed Profile from Role");  
    	customCodeHM.put(34, "Application created");
    	customCodeHM.put(35, "Application deleted");
    	customCodeHM.put(36, "Permission assigned to Application");
    	customCodeHM.put(37, "Permission removed to Application");
    	customCodeHM.put(40, "New Entitlement");
    	customCodeHM.put(41, "Entitlement removed");
    	customCodeHM.put(42, "Add User");  
    	customCodeHM.put(43, "User Removed");
    	customCodeHM.put(44, "User Modified");
    	customCodeHM.put(45, "Add Org.Unit");
    	customCodeHM.put(46, "Org.Unit Removed");
    	customCodeHM.put(47, "Add delegation to user");
    	customCodeHM.put(48, "Delegation Removed");
    	customCodeHM.put(49, "Add Account");
    	customCodeHM.put(50, "Account Removed");    	
    	customCodeHM.put(51, "Add resource type to user (Internal Resources)");
    	customCodeHM.put(52, "Remove resource type to user (Internal Resources)");
    	customCodeHM.put(53, "Add resource family to user (Internal Resources)");
    	customCodeHM.put(54, "Remove resource family to user (Internal Resources)");
    	customCodeHM.put(60, "Add Remediation to User");
    	customCodeHM.put(61, "Remove Remediation from User");
    	customCodeHM.put(62, "Risk added to User");
    	customCodeHM.put(63, "Risk removed from User");
    	customCodeHM.put(64, "Add remediation State to User");
    	customCodeHM.put(65, "Remove Remediation Status from User");
    	customCodeHM.put(71, "Core Engine Error");
    	customCodeHM.put(72, "Core Engine Alert");
    	
    	customCodeHM.put(79, "Add risk to user (Internal Resources)");
    	// 84 is the risk removal code, placed out of sequence.
    	customCodeHM.put(84, "Remove risk to user (Internal Resources)");
    	customCodeHM.put(80, "Organization Unit Entitment attestation approved");
    	customCodeHM.put(81, "Organization Unit Entitment attestation revoked");
    	customCodeHM.put(82, "Organization Unit Entitment attestation required");
    	
    	customCodeHM.put(85, "User Entitment attestation approved");
    	customCodeHM.put(86, "User Entitment attestation revoked");
    	customCodeHM.put(87, "User Entitment attestation required");
    	customCodeHM.put(105, "User right approved");
    	customCodeHM.put(106, "User right edited");
    	customCodeHM.put(107, "User right revoked");
    	
    	customCodeHM.put(90, "User Remediation attestation approved");
    	customCodeHM.put(91, "User Remediation attestation revoked");
    	customCodeHM.put(92, "User Remediation attestation required");
    	customCodeHM.put(95, "Entitlement attestation approved");
    	customCodeHM.put(97, "Entitlement attestation required");
    	customCodeHM.put(97, "Entitlement attestation required");
    	
    	
    	customCodeHM.put(108, "Event In modified");
    	customCodeHM.put(109, "Event Internal modified");
    	customCodeHM.put(110, "Event Out modified");
    	customCodeHM.put(111, "Event Target modified");
    }
    
    /**
     * Builds the map and prints it through HashMap.toString, as {key=text, ...} in hash order.
     */
    public static void main(String[] args){
    	initCustomCodeHM();
    	
    	System.out.println(customCodeHM);
    }
    
}
