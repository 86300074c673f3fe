/*
 * Holds string codes as public static fields with no methods, in three families: functionality
 * codes (an older set, a v3 set and a PROFILE-DATA set), action words and object words. Every
 * functionality value is its field name without any _3_ or RPD_ prefix. The action and object
 * values are mostly Italian words whose text differs from the field names. Callers read the fields
 * directly, and nothing is computed.
 */
package com.jaldefen.profilemanager.backend.utility;

/**
 * Everything here is static, so no instance is needed to read a code.
 */
public class Auth {

	// funzionalità per operatori
	public static String MODIFY_USER = "MODIFY_USER";
	/**
	 * This group comes in MODIFY_/FIND_ pairs, one pair per managed entity. Changing a value
	 * changes the code itself, while renaming a field does not.
	 */
	public static String FIND_USER = "FIND_USER";
	public static String MODIFY_ORGANIZATION = "MODIFY_ORGANIZATION";
	public static String FIND_ORGANIZATION = "FIND_ORGANIZATION";
	public static String MODIFY_EMPLOYMENT = "MODIFY_EMPLOYMENT";
	public static String FIND_EMPLOYMENT = "FIND_EMPLOYMENT";
	public static String MODIFY_DELEGATED = "MODIFY_DELEGATED";
	public static String FIND_DELEGATED = "FIND_DELEGATED";
	public static String MODIFY_ROLE_POLICY = "MODIFY_ROLE_POLICY";
	public static String FIND_ROLE_POLICY = "FIND_ROLE_POLICY";
	public static String MODIFY_JOB_ROLE = "MODIFY_JOB_ROLE";
	public static String FIND_JOB_ROLE = "FIND_JOB_ROLE";
	public static String MODIFY_FUNCTIONALITY = "MODIFY_FUNCTIONALITY";
	public static String FIND_FUNCTIONALITY = "FIND_FUNCTIONALITY";
	public static String MODIFY_RESOURCE = "MODIFY_RESOURCE";
	public static String FIND_RESOURCE = "FIND_RESOURCE";
	
	/**
	 * From here the codes are mostly single grants without a FIND/MODIFY pair. They cover links
	 * between entities, realm settings, password change and reports, plus the user-account pair.
	 */
	public static String FUNCTIONALITIES_TO_ROLES = "FUNCTIONALITIES_TO_ROLES";
	public static String RESOURCES_TO_ORG_UNIT = "RESOURCES_TO_ORG_UNIT";
	public static String ROLES_TO_ORG_UNIT = "ROLES_TO_ORG_UNIT";
	public static String RESOURCE_TO_EMPLOYMENTS = "RESOURCE_TO_EMPLOYMENTS";
	public static String MODIFY_REALM_SETTINGS = "MODIFY_REALM_SETTINGS";
	public static String CHANGE_USER_PWD = "CHANGE_USER_PWD";
	public static String FUNCTIONALITY_TO_APPLICATION = "FUNCTIONALITY_TO_APPLICATION";
	public static String FIND_USER_ACCOUNT = "FIND_USER_ACCOUNT";
	public static String MODIFY_USER_ACCOUNT = "MODIFY_USER_ACCOUNT";
	public static String REPORT               = "REPORT";
	// funzionalità v3
	public final static String _3_MODIFY_USER = "MODIFY_USER";
	/**
	 * Many v3 codes have exactly the same text as older ones, for example _3_MODIFY_USER and
	 * MODIFY_USER, so by value the two are the same code.
	 */
	public final static String _3_FIND_USER = "FIND_USER";
	public final static String _3_CHANGE_USER_PWD = "CHANGE_USER_PWD";
	public final static String _3_FIND_USER_ACCOUNT = "FIND_USER_ACCOUNT";
	public final static String _3_MODIFY_USER_ACCOUNT = "MODIFY_USER_ACCOUNT";
	public final static String _3_MODIFY_DELEGATED = "MODIFY_DELEGATED";
	public final static String _3_FIND_DELEGATED = "FIND_DELEGATED";
	public final static String _3_MODIFY_USER_JOBROLE = "MODIFY_USER_JOBROLE";
	public final static String _3_FIND_USER_JOBROLE = "FIND_USER_JOBROLE";
	public final static String _3_MODIFY_USER_RESOURCES = "MODIFY_USER_RESOURCES";
	public final static String _3_FIND_USER_RESOURCES = "FIND_USER_RESOURCES";
	public final static String _3_MODIFY_ORGUNIT = "MODIFY_ORGUNIT";
	public final static String _3_FIND_ORGUNIT = "FIND_ORGUNIT";
	public final static String _3_MODIFY_RESOURCE = "MODIFY_RESOURCE";
	public final static String _3_FIND_RESOURCE = "FIND_RESOURCE";
	public final static String _3_MODIFY_ORGUNIT_RESOURCE = "MODIFY_ORGUNIT_RESOURCE";
	public final static String _3_FIND_ORGUNIT_RESOURCE = "FIND_ORGUNIT_RESOURCE";
	public final static String _3_MODIFY_ORGUNIT_JOBROLE = "MODIFY_ORGUNIT_JOBROLE";
	public final static String _3_FIND_ORGUNIT_JOBROLE = "FIND_ORGUNIT_JOBROLE";
	/**
	 * _3_MODIFY_JOBROLE has the text MODIFY_JOBROLE, not the older MODIFY_JOB_ROLE, so the two
	 * job-role codes do not match. ORGUNIT against ORGANIZATION differs in the same way.
	 */
	public final static String _3_MODIFY_JOBROLE = "MODIFY_JOBROLE";
	public final static String _3_FIND_JOBROLE = "FIND_JOBROLE";
	public final static String _3_MODIFY_APPLICATION = "MODIFY_APPLICATION";
	public final static String _3_FIND_APPLICATION = "FIND_APPLICATION";
	public final static String _3_MODIFY_PROFILE = "MODIFY_PROFILE";
	public final static String _3_FIND_PROFILE = "FIND_PROFILE";
	public final static String _3_MODIFY_ITROLE = "MODIFY_ITROLE";
	public final static String _3_FIND_ITROLE = "FIND_ITROLE";
	public final static String _3_MODIFY_ITROLE_PROFILE = "MODIFY_ITROLE_PROFILE";
	public final static String _3_FIND_ITROLE_PROFILE = "FIND_ITROLE_PROFILE";
	public final static String _3_MODIFY_JOBROLE_ITROLE = "MODIFY_JOBROLE_ITROLE";
	public final static String _3_FIND_JOBROLE_ITROLE = "FIND_JOBROLE_ITROLE";
	public final static String _3_MODIFY_REALM_SETTINGS = "MODIFY_REALM_SETTINGS";
	/**
	 * FIND_REALM_SETTINGS exists only in the v3 set; the older set has only the modify code.
	 */
	public final static String _3_FIND_REALM_SETTINGS = "FIND_REALM_SETTINGS";
	public final static String _3_MODIFY_ROLE_POLICY = "MODIFY_ROLE_POLICY";
	public final static String _3_FIND_ROLE_POLICY = "FIND_ROLE_POLICY";
	public final static String _3_REPORT = "REPORT";

	// funzionalità per PROFILE-DATA
	public final static String RPD_MODIFY_ENVIRONMENT = "MODIFY_ENVIRONMENT";
	/**
	 * The RPD_ prefix appears only in field names, not in values.
	 */
	public final static String RPD_FIND_ENVIRONMENT = "FIND_ENVIRONMENT";
	public final static String RPD_MODIFY_DOMAIN = "MODIFY_DOMAIN";
	public final static String RPD_FIND_DOMAIN = "FIND_DOMAIN";
	public final static String RPD_MODIFY_TASK = "MODIFY_TASK";
	public final static String RPD_FIND_TASK = "FIND_TASK";
	public final static String RPD_MODIFY_ANALYSIS = "MODIFY_ANALYSIS";
	public final static String RPD_FIND_ANALYSIS = "FIND_ANALYSIS";	
	/**
	 * The value is FIND_REPORT, a code distinct from the plain REPORT above.
	 */
	public final static String RPD_FIND_REPORT = "FIND_REPORT";
	
	// azioni
	public static String FIND = "VISUALIZZA";
	/**
	 * Each action value is an Italian word unrelated in text to its field name; for example, FIND
	 * holds VISUALIZZA.
	 */
	public static String MODIFY = "MODIFICA";
	/**
	 * This value and MODIFY_PWD contain spaces, so splitting a string of actions on whitespace
	 * would break them apart.
	 */
	public static String MODIFY_PWD_TERZI = "MODIFICA PWD TERZI";
	public static String MODIFY_PWD = "MODIFICA PWD";
	public static String DELETE = "CANCELLA";
	public static String INSERT = "INSERISCI";
	public static String AUTHORIZE = "AUTORIZZA";
	public static String REMOVE = "RIMUOVI";
	public static String ACCESS = "ACCESSO";
	// oggetti
	public static String FUNCTIONALITY = "FUNZIONALITA";
	public static String ROLE = "RUOLO";
	public static String USER = "UTENTE";
	/**
	 * The words are joined with no separator. RESRULE below keeps a space and is English, as are
	 * DELEGATED and ACCOUNT.
	 */
	public static String OU = "UNITAORGANIZZATIVA";
	public static String HIERARCHY = "GERARCHIA";
	public static String RESOURCE = "RISORSA";
	public static String APPLICATION = "APPLICAZIONE";
	public static String CONFIGURATION = "CONFIGURAZIONE";
	public static String DICTIONARY = "DIZIONARIO";
	public static String EMPLOYMENT = "IMPIEGO";
	public static String DELEGATED = "DELEGATED";
	public static String ACCOUNT = "ACCOUNT";
	public static String RESRULE = "RESOURCE RULE";	
}
