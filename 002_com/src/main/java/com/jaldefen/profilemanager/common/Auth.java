/*
 * Holds only string constants and no behavior. Most are permission keys of the form GROUP/ACTION
 * under FEATURES, RPD, ACCESSCERTIFIER or Connectors, and there is also a block of Italian display
 * labels. Most keys come in FIND_ and MODIFY_ pairs over the same object. The string value, with
 * its exact spelling and case, is the key: renaming a Java constant leaves the value untouched,
 * while editing a value changes the key itself.
 */
package com.jaldefen.profilemanager.common;

/**
 * Definisce le costanti che rappresentano le Autorizzazioni
 */
public class Auth {
	/**
	 * The same notice text is declared again in each policy class. As a static final String built
	 * from literals it is a compile-time constant, so any class that reads it gets a copy inlined
	 * when that class is compiled.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * These keys are compile-time constants too: callers inline the value, so after one changes,
	 * every class that refers to it must be recompiled or it keeps the old string. FEATURES pairs
	 * differ only in the word after the slash, e.g. FIND_USER_ACCOUNT and MODIFY_USER_ACCOUNT.
	 */
	public static final String MODIFY_USER = "FEATURES/MODIFY_USER";
	public static final String FIND_USER = "FEATURES/FIND_USER";
	/**
	 * CHANGE_USER_PWD and REPORT are the only FEATURES keys outside the FIND/MODIFY pattern.
	 */
	public static final String CHANGE_USER_PWD = "FEATURES/CHANGE_USER_PWD";
	public static final String FIND_USER_ACCOUNT = "FEATURES/FIND_USER_ACCOUNT";
	public static final String MODIFY_USER_ACCOUNT = "FEATURES/MODIFY_USER_ACCOUNT";
	public static final String MODIFY_DELEGATED = "FEATURES/MODIFY_DELEGATED";
	public static final String FIND_DELEGATED = "FEATURES/FIND_DELEGATED";
	public static final String MODIFY_ENTITLEMENT = "FEATURES/MODIFY_ENTITLEMENT";
	public static final String FIND_USER_ENTITLEMENT = "FEATURES/FIND_USER_ENTITLEMENT";
	public static final String MODIFY_USER_ENTITLEMENT = "FEATURES/MODIFY_USER_ENTITLEMENT";
	public static final String MODIFY_USER_SERVICES = "FEATURES/MODIFY_USER_SERVICES";
	public static final String FIND_USER_SERVICES = "FEATURES/FIND_USER_SERVICES";
	public static final String MODIFY_ENTITLEMENT_SERVICES = "FEATURES/MODIFY_ENTITLEMENT_SERVICES";
	public static final String FIND_ENTITLEMENT_SERVICES = "FEATURES/FIND_ENTITLEMENT_SERVICES";
	public static final String MODIFY_SERVICES = "FEATURES/MODIFY_SERVICES";
	public static final String FIND_SERVICES = "FEATURES/FIND_SERVICES";
	public static final String MODIFY_USER_RESOURCES = "FEATURES/MODIFY_USER_RESOURCES";
	public static final String FIND_USER_RESOURCES = "FEATURES/FIND_USER_RESOURCES";
	public static final String MODIFY_ORGUNIT = "FEATURES/MODIFY_ORGUNIT";
	public static final String FIND_ORGUNIT = "FEATURES/FIND_ORGUNIT";
	public static final String MODIFY_RESOURCE = "FEATURES/MODIFY_RESOURCE";
	public static final String FIND_RESOURCE = "FEATURES/FIND_RESOURCE";
	public static final String MODIFY_ORGUNIT_RESOURCE = "FEATURES/MODIFY_ORGUNIT_RESOURCE";
	public static final String FIND_ORGUNIT_RESOURCE = "FEATURES/FIND_ORGUNIT_RESOURCE";
	public static final String MODIFY_ORGUNIT_ENTITLEMENT = "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT";
	public static final String FIND_ORGUNIT_ENTITLEMENT = "FEATURES/FIND_ORGUNIT_ENTITLEMENT";
	public static final String MODIFY_APPLICATION = "FEATURES/MODIFY_APPLICATION";
	public static final String FIND_APPLICATION = "FEATURES/FIND_APPLICATION";
	/**
	 * Partner of MODIFY_ENTITLEMENT, which is declared apart from it, among the user keys.
	 */
	public static final String FIND_ENTITLEMENT = "FEATURES/FIND_ENTITLEMENT";
	public static final String MODIFY_REALM_SETTINGS = "FEATURES/MODIFY_REALM_SETTINGS";
	public static final String FIND_REALM_SETTINGS = "FEATURES/FIND_REALM_SETTINGS";
	public static final String MODIFY_ROLE_POLICY = "FEATURES/MODIFY_ROLE_POLICY";
	public static final String FIND_ROLE_POLICY = "FEATURES/FIND_ROLE_POLICY";
	/**
	 * REPORT has no action word, just the group and the name.
	 */
	public static final String REPORT = "FEATURES/REPORT";
	public static final String FIND_ATTRIBUTE_PERMISSION_MAPPING = "FEATURES/FIND_ATTRIBUTE_PERMISSION_MAPPING";
	public static final String MODIFY_ATTRIBUTE_PERMISSION_MAPPING = "FEATURES/MODIFY_ATTRIBUTE_PERMISSION_MAPPING";
	/**
	 * RPD keys: the Java names carry an RPD_ prefix while the values carry RPD/, e.g.
	 * RPD_FIND_TASK holds "RPD/FIND_TASK".
	 */
	public static final String RPD_MODIFY_ENVIRONMENT = "RPD/MODIFY_ENVIRONMENT";
	public static final String RPD_FIND_ENVIRONMENT = "RPD/FIND_ENVIRONMENT";
	public static final String RPD_MODIFY_DOMAIN = "RPD/MODIFY_DOMAIN";
	public static final String RPD_FIND_DOMAIN = "RPD/FIND_DOMAIN";
	public static final String RPD_MODIFY_TASK = "RPD/MODIFY_TASK";
	public static final String RPD_FIND_TASK = "RPD/FIND_TASK";
	public static final String RPD_MODIFY_ANALYSIS = "RPD/MODIFY_ANALYSIS";
	public static final String RPD_FIND_ANALYSIS = "RPD/FIND_ANALYSIS";
	public static final String RPD_FIND_REPORT = "RPD/FIND_REPORT";
	/**
	 * These keys abbreviate only in their Java names: AR_ and ENT appear in the name, while the
	 * value spells out ACCESSCERTIFIER and ENTITLEMENT, e.g. AR_REVIEWER_OU_ENT holds
	 * "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT".
	 */
	public static final String AR_REVIEWER_PERSON_ENT = "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT";
	public static final String AR_REVIEWER_OU_ENT = "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT";
	public static final String AR_REVIEWER_PERSON_REMEDIATION = "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION";
	public static final String AR_REVIEWER_ENTITLEMENT = "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT";
	public static final String AR_REVIEWER_ACCOUNT = "ACCESSCERTIFIER/REVIEWER_ACCOUNT";
	/**
	 * The five SUPERVISOR_ keys mirror the five REVIEWER_ keys one to one and differ only in that
	 * word, though the OU and person lines come in swapped order.
	 */
	public static final String AR_SUPERVISOR_OU_ENT = "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT";
	public static final String AR_SUPERVISOR_PERSON_ENT = "ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT";
	public static final String AR_SUPERVISOR_PERSON_REMEDIATION = "ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION";
	public static final String AR_SUPERVISOR_ENTITLEMENT = "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT";
	public static final String AR_SUPERVISOR_ACCOUNT = "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT";
	/**
	 * The entitlement-owner and campaign-manager keys return to the MODIFY/FIND pairing.
	 */
	public static final String AR_MODIFY_ENTITLEMENT_OWNER = "ACCESSCERTIFIER/MODIFY_ENTITLEMENT_OWNER";
	public static final String AR_FIND_ENTITLEMENT_OWNER = "ACCESSCERTIFIER/FIND_ENTITLEMENT_OWNER";
	public static final String AR_MODIFY_CAMPAIGNMANAGER = "ACCESSCERTIFIER/MODIFY_CAMPAIGNMANAGER";
	public static final String AR_FIND_CAMPAIGNMANAGER = "ACCESSCERTIFIER/FIND_CAMPAIGNMANAGER";
	
    /**
     * Definisce le costanti che rappresentano le Descrizioni delle Autorizzazioni
     */
    public static String FIND = "VISUALIZZA";
    /**
     * These labels, FIND included, are public static but not final. Any code can reassign one at
     * run time, and since the field is shared, that changes it for all code using it. Unlike the
     * final keys, they are not inlined into callers.
     */
    public static String MODIFY = "MODIFICA";
    public static String MODIFY_PWD_TERZI = "MODIFICA PWD TERZI";
    public static String MODIFY_PWD = "MODIFICA PWD";
    public static String DELETE = "CANCELLA";
    public static String INSERT = "INSERISCI";
    public static String AUTHORIZE = "AUTORIZZA";
    public static String REMOVE = "RIMUOVI";
    public static String ACCESS = "ACCESSO";
    public static String FUNCTIONALITY = "FUNZIONALITA";
    public static String ROLE = "RUOLO";
    public static String USER = "UTENTE";
    public static String OU = "UNITAORGANIZZATIVA";
    public static String HIERARCHY = "GERARCHIA";
    public static String RESOURCE = "RISORSA";
    public static String APPLICATION = "APPLICAZIONE";
    public static String CONFIGURATION = "CONFIGURAZIONE";
    public static String DICTIONARY = "DIZIONARIO";
    public static String EMPLOYMENT = "IMPIEGO";
    public static String DELEGATED = "DELEGATED";
    public static String ACCOUNT = "ACCOUNT";
    /**
     * Some labels are not single words: this one, MODIFY_PWD and MODIFY_PWD_TERZI contain spaces,
     * and DELEGATED, ACCOUNT and RESRULE carry English text among the Italian ones.
     */
    public static String RESRULE = "RESOURCE RULE";
    
	/** I driver */
	public static final String CONNECTOR_FIND_DRIVER = "Connectors/FIND_DRIVER";
	/**
	 * Connectors keys use a mixed-case group name, unlike the all-caps groups above; String.equals
	 * is case-sensitive, so "connectors/MODIFY_DRIVER" would not match.
	 */
	public static final String CONNECTOR_MODIFY_DRIVER = "Connectors/MODIFY_DRIVER";
	/** I connector */
	public static final String CONNECTOR_FIND_CONNECTOR = "Connectors/FIND_CONNECTOR";
	/**
	 * Each connector object has a FIND and a MODIFY key; EXECUTE_CONNECTOR, declared next, is the
	 * group's only other action.
	 */
	public static final String CONNECTOR_MODIFY_CONNECTOR = "Connectors/MODIFY_CONNECTOR";
	/** L'esecuzione dei driver e dei connector */
	public static final String CONNECTOR_EXECUTE_CONNECTOR = "Connectors/EXECUTE_CONNECTOR";
}
