/*
 * Holds the shared string labels and numeric codes as public static fields: attribute and column
 * names, and configuration keys for realms, accounts, passwords, schedulers and external
 * connections. It also holds SQL keywords, comparison-operator codes, job-status codes and
 * entitlement codes. No method does any work, so callers read the fields directly and there is no
 * order of calls. Most fields are final compile-time constants, but the access-certification
 * labels and the job-status codes are not final and are therefore shared mutable state. Several
 * names hold the same value; for example, DEFAULT, DEFAULT_OPTION and DEFAULT_EMPLOYMENT all hold
 * "DEFAULT", so a value alone cannot tell them apart.
 */
package common.utils;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle and so must implement getContents. Every constant below is static, so
 * no instance is needed to read it.
 */
public class Res extends ListResourceBundle {
	
	//Global definitions
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n" +
			"(C)Copyright Acme Software 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	//OPEN UNIVERSAL ATTRIBUTES
	public static final String ATTRIBUTE_1 = "ATTRIBUTE_1";
	public static final String ATTRIBUTE_2 = "ATTRIBUTE_2";
	public static final String ATTRIBUTE_3 = "ATTRIBUTE_3";
	public static final String ATTRIBUTE_4 = "ATTRIBUTE_4";
	public static final String ATTRIBUTE_5 = "ATTRIBUTE_5";
	/**
	 * The value is the abbreviation "AUTH", not the field name, so a lookup keyed by the literal
	 * "AUTHENTICATION" would not match.
	 */
	public static final String AUTHENTICATION	= "AUTH";
	public static final String ACTIVE = "ACTIVE";
	public static final String PM_ADM_USERID = "PM_ADM_USERID";
	public static final String APPLICATION = "APPLICATION";
	public static final String APPLICATION_NAME = "APPLICATION_NAME";
	public static final String APPLICATION_PROPERTY = "APPLICATION_PROPERTY"; 
	public static final String AUTHORIZABLE_ENTITY = "AUTHORIZABLE_ENTITY";
	public static final String ADDRESS = "ADDRESS";//Address
	public static final String APP_RESOURCE = "APP_RESOURCE";
	public static final String CONFIGURATION = "CONFIGURATION";//Configuration 
	public static final String CODE		= "CODE"; 
	public static final String COD_FISC = "COD_FISC";
	public static final String CUSTOMIZATION			= "CUSTOMIZATION";
	public static final String CUSTOMIZE = "CUSTOMIZE";
	public static final String CLOBRULE					= "CLOBRULE";//Customize rule
	public static final String COLUMN_TYPE				= "COLUMN_TYPE";
	public static final String COLUMN_SIZE				= "COLUMN_SIZE"; 
	public static final String DATE_OF_BIRTH = "DATE_OF_BIRTH";
	/**
	 * DEFAULT_OPTION, DEFAULT and DEFAULT_EMPLOYMENT all hold "DEFAULT". In a map keyed by these
	 * values they share one entry, and a later put replaces an earlier one.
	 */
	public static final String DEFAULT_OPTION			= "DEFAULT";//Option of default (unique)value
	public static final String DEFAULT 					= "DEFAULT";//DEFAULT value
	public static final String DEFAULT_EMPLOYMENT		= "DEFAULT";//DEFAULT employment
	public static final String DESCRIPTION 				= "DESCRIPTION";
	public static final String DICTIONARY				= "DICTIONARY"; 
	public static final String DISTINGUISHED_NAME = "DN";//Distinguished name
	public static final String DISABLED = "DISABLED";
	public static final String DELEGATED =  "DELEGATED";
	public static final String DEFAULT_ORG_UNIT			= "DEFAULT_ORG_UNIT";//"DEFAULT" + " "  + "ORGANIZATIONAL_UNIT"
	public static final String DEFAULT_JOB_ROLE			= "DEFAULT_JOB_ROLE";//"DEFAULT" + " "  + "JOB_ROLE"
	public static final String END_DATE					= "END_DATE";
	public static final String EMAIL					= "EMAIL"; 
	public static final String EMPLOYMENT = "EMPLOYMENT";
	public static final String EVENT_MD_TO_PM = "EVENT_MD_TO_PM";
	public static final String EVENTMD = "EVENTMD";
	public static final String EVENT_TARGET = "EVENT_TARGET";
	/**
	 * The trailing space lets a caller append a detail: ERROR + "timeout" gives "ERROR timeout".
	 * Trimming the constant would join the two words.
	 */
	public static final String ERROR					= "ERROR ";//+ Value
	public static final String ENABLE_EXTERNAL_SOD = "ENABLE_EXTERNAL_SOD";
	public static final String EXTERNAL_REST_SOD = "EXTERNAL_REST_SOD";
	public static final String EXTERNAL_JAVA_SOD = "EXTERNAL_JAVA_SOD";
	public static final String EXTERNAL_SOD_ROLE_SPLIT = "EXTERNAL_SOD_ROLE_SPLIT";
	public static final String FUNCT_APPL_AUTHORIZATION = "FUNCT_APPL_AUTHORIZATION";
	public static final String FUNCTIONALITY 			= "FUNCTIONALITY";
	public static final String FUNCTIONALITY_TYPE		= "FUNCTIONALITY_TYPE";
	public static final String FUNCTIONALITY_TYPE_NAME	= "FUNCTIONALITY_TYPE_NAME";
	/**
	 * Holds the same string as PROFILE, so wherever only the value is compared the two cannot be
	 * told apart.
	 */
	public static final String FUNCTIONALITY_APPLICATION= "PROFILE";//constant to identify how get functionality's related application
	public static final String FUNCT_AUTHORIZATION 		= "FUNCT_AUTHORIZATION"; 
	public static final String FUNCTIONALITY_NAME		= "FUNCTIONALITY_NAME";
	/**
	 * The value has no underscores ("FORCECHANGEPWD"), unlike the field name.
	 */
	public static final String FORCE_CHANGE_PWD			= "FORCECHANGEPWD";
	public static final String IS_INHERITABLE			= "IS_INHERITABLE";			
	public static final String ID						= "ID";
	public static final String JOB_ROLE = "JOB_ROLE";
	public static final String JOB_ROLES = "JOB_ROLES";
	public static final String JOB_UNIT = "JOB_UNIT";
	public static final String JOB_ROLE_NAME			= "JOB_ROLE_NAME";
	public static final String LAST_MODIFICATION_TIME = "LAST_MODIFICATION_TIME";
	public static final String LAST_MODIFICATION_USER = "LAST_MODIFICATION_USER";
	public static final String LOG_LEVEL				= "LOG_LEVEL";
	public static final String LOCALITY					= "LOCALITY"; 
	public static final String LABEL				= "LABEL"; 
	public static final String NAME = "NAME";
	public static final String ORGANIZATION = "ORGANIZATION";
	public static final String ORGANIZATIONAL_UNIT = "ORGANIZATIONAL_UNIT";
	public static final String ORGANIZATIONAL_UNIT_NAME = "ORGANIZATIONAL_UNIT_NAME";
	public static final String ORGANIZATIONAL_UNIT_CODE = "ORGANIZATIONAL_UNIT_CODE";
	public static final String ORGANIZATIONAL_UNIT_TYPE = "ORGANIZATIONAL_UNIT_TYPE";
	public static final String ORGANIZATIONAL_UNIT_TYPE_NAME = "ORGANIZATIONAL_UNIT_TYPE_NAME";
	public static final String ORGUNIT_AUTH_ENTITY = "ORGUNIT_AUTH_ENTITY";
	public static final String ORG_UNIT_NAME = "ORG_UNIT_NAME";
	public static final String PWDCFG					= "PWDCFG";
	public static final String PWDCFGCNT		= "PWDCFGCNT";
	public static final String PWDMANAGEMENT 			= "PWDMANAGEMENT";
	public static final String PARAMETER = "PARAMETER"; 
	public static final String PASSWORD = "PASSWORD";
	public static final String PERSON = "PERSON";	
	public static final String PERSON_SERVICE = "PERSON_SERVICE";
	public static final String PERSON_CODE = "PERSON_CODE";
	public static final String PERSONACCESS = "PERSONACCESS";
	public static final String PARENT = "PARENT";
	public static final String PLACE_OF_BIRTH = "PLACE_OF_BIRTH";
	public static final String PROCESS 					= "PROCESS";
	public static final String PROCESS_NAME 			= "PROCESS_NAME";
	public static final String PROPERTY					= "PROPERTY";
	public static final String PROCESS_TYPE				= "PROCESS_TYPE";
	public static final String PROCESS_TYPE_NAME		= "PROCESS_TYPE_NAME";
	public static final String PROFILE = "PROFILE";
	public static final String PROFILE_CNT 			= "PROFILE_CNT";
	public static final String PROFILE_INCOMP 			= "PROFILE_INCOMP";
	public static final String PROFILE_ILLEGAL 			= "PROFILE_ILLEGAL";  
	public static final String PROFILE_NAME 			= "PROFILE_NAME";  
	public static final String PWDCFG_NAME = "PWDCFG_NAME";
	public static final String PWDSERVICE_ENABLE = "PWDSERVICE_ENABLE";
	public static final String PWDSERVICE_NUM_CR = "PWDSERVICE_NUM_CR";
	public static final String PWDSERVICE_NUM_CR_RANDOM = "PWDSERVICE_NUM_CR_RANDOM";
	public static final String PWDSERVICE_NUM_CORRECT_ANSWER = "PWDSERVICE_NUM_CORRECT_ANSWER";
	public static final String PWDSERVICE_NUM_ATTEMPTS = "PWDSERVICE_NUM_ATTEMPTS";
	public static final String PWDSERVICE_MIN_LENGTH_ANSWER = "PWDSERVICE_MIN_LENGTH_ANSWER";
	public static final String PWDSERVICE_FORGOT_MODE_IMMEDIATE = "PWDSERVICE_FORGOT_MODE_IMMEDIATE";
	public static final String PWDSERVICE_FORGOT_MODE_EMAIL = "PWDSERVICE_FORGOT_MODE_EMAIL";
	public static final String PWDSERVICE_FORGOT_MODE_EMAIL_WITH_USER_OVERRIDE = "PWDSERVICE_FORGOT_MODE_EMAIL_WITH_USER_OVERRIDE";
	public static final String PWDSERVICE_FORGOT_MODE_SMS = "PWDSERVICE_FORGOT_MODE_SMS";
	public static final String REALM		= "REALM";
	public static final String REALM_NAME 		= "REALM_NAME"; 
	public static final String REGISTER 				= "REGISTER";
	public static final String REQUIRED 				= "REQUIRED";
	/**
	 * The value is the seven-letter "RESOURC". Matching must use this constant rather than a
	 * typed-out "RESOURCE", while the other RESOURCE_* constants keep the full word in their
	 * values.
	 */
	public static final String RESOURCE					= "RESOURC";
	public static final String RESOURCE_FAMILY = "RESOURCE_FAMILY";
	public static final String RESOURCE_FAMILY_NAME = "RESOURCE_FAMILY_NAME";
	public static final String RESOURCE_TYPE = "RESOURCE_TYPE";
	public static final String REPRESENTED 				= "REPRESENTED";
	public static final String RES_AUTHORIZATION 		= "RES_AUTHORIZATION";
	public static final String RESOURCE_NAME = "RESOURCE_NAME";
	public static final String RESOURCE_TYPE_NAME		= "RESOURCE_TYPE_NAME";
	public static final String RULE						= "RULE";
	public static final String RULE_NAME				= "RULE_NAME";
	/**
	 * The RI_ prefix exists only in the Java names of this pair; the stored values are
	 * "INCOMP_LEVEL" and "FLAG_CHANGES".
	 */
	public static final String RI_INCOMP_LEVEL				= "INCOMP_LEVEL";
	public static final String RI_FLAG_CHANGES				= "FLAG_CHANGES";
	/**
	 * Connection-setting keys. REP_CON_EXT holds the same "EXTERNAL" as EXTERNAL, and
	 * REP_CON_TYPE_JNDI holds the same "JNDI" as REPOSITORY_JNDI, so these pairs are
	 * interchangeable by value.
	 */
	public static final String REP_CONN		= "CONNECTION";
	public static final String REP_CON_PM	= "PM_CONNECTION";
	public static final String REP_CON_EXT	= "EXTERNAL";
	public static final String REP_CON_TYPE	= "CONNECTION_TYPE";
	public static final String REP_CON_TYPE_JNDI = "JNDI";
	public static final String REP_CON_TYPE_CUSTOM = "CUSTOM";
	public static final String REPOSITORY_JNDI 			= "JNDI";
	public static final String REPOSITORY_URL 			= "URL";
	public static final String REPOSITORY_USER 			= "USER";
	public static final String REPOSITORY_PWD 			= "PWD";
	public static final String REPOSITORY_DRIVER 		= "DRIVER";
	/**
	 * The value carries "TABLENAME" as one word ("DB_TABLENAME"), which differs from the field
	 * name.
	 */
	public static final String REPOSITORY_DB_TABLE 		= "DB_TABLENAME";
	public static final String REPOSITORY_DB_KEY 		= "DB_KEY";
	public static final String REPOSITORY_DB_QUERYFILE 	= "DB_QUERYFILE";
	public static final String REPOSITORY_DB_SCHEMA 	= "DB_SCHEMA";
	public static final String STATE					= "STATE";
	public static final String START_DATE				= "START_DATE";
	public static final String SCOPE 					= "SCOPE";
	public static final String SURNAME					= "SURNAME";
	public static final String SEX = "SEX";
	public static final String SSD						= "SSD";
	public static final String SEQ_ORDER				= "SEQ_ORDER";
	public static final String SSD_GROUPROLE			= "SSD_GROUPROLE";
	public static final String SECURITYDATA				= "SECURITYDATA";
	public static final String SERVICE 					= "SERVICE";
	public static final String SERVICE_NAME				= "SERVICE_NAME"; 
	public static final String SERVICE_ATTRIBUTE		= "SERVICE_ATTRIBUTE"; 
	public static final String SERVICE_AUTH				= "SERVICE_AUTH";
	/**
	 * Like ERROR, START and STOP end in a space so a result can follow: STOP + "error" yields
	 * "STOP error".
	 */
	public static final String START 					= "START "; //+ Value as success or error
	public static final String STOP 					= "STOP "; //+ Value as success or error
	public static final String  USER					= "USER";
	public static final String  USER_REALM				= "USER_REALM";
	public static final String USER_TYPE 	= "USER_TYPE";
	public static final String USER_TYPE_NAME 	= "USER_TYPE_NAME";
	public static final String USER_NAME 				= "USER_NAME";
	public static final String USER_SURNAME  			= "USER_SURNAME";
	public static final String USER_EVENT_ERC 	= "USER_EVENT_ERC";
	public static final String VALUE 					= "VALUE";
	// SQL 
	public static final String IN					= "IN";
	/**
	 * NOT_IN is two words separated by one space, the SQL form, unlike the underscored labels
	 * elsewhere. In SQL the keyword sits between a column and a parenthesised list, e.g. "ID NOT
	 * IN (1,2)".
	 */
	public static final String NOT_IN				= "NOT IN";
	
	
	/**
	 * PASSWORD CATEGORY
	 */
	public static final String PWD_EXPIRE_DAY		= "DAY_EXPIRE_PWD";
	/**
	 * Unlike PWD_EXPIRE_DAY just above, whose value reverses its words to "DAY_EXPIRE_PWD", the
	 * following password keys hold their own field names.
	 */
	public static final String PWD_CHECK_BUILD			= "PWD_CHECK_BUILD";
	public static final String PWD_MAX_LENGTH			= "PWD_MAX_LENGTH";
	public static final String PWD_MIN_LENGTH			= "PWD_MIN_LENGTH";
	public static final String PWD_UPPER_CASE			= "PWD_UPPER_CASE";
	public static final String PWD_LOWER_CASE			= "PWD_LOWER_CASE";
	public static final String PWD_SPECIAL_CHAR			= "PWD_SPECIAL_CHAR";
	public static final String PWD_EXTENDED_SPECIAL_CHAR			= "PWD_EXTENDED_SPECIAL_CHAR";
	public static final String PWD_NUM_CHAR				= "PWD_NUM_CHAR";
	public static final String PWD_CHECK_PD				= "PWD_CHECK_PD";
	public static final String PWD_DICTIONARY			= "PWD_DICTIONARY";
	public static final String PWD_DEFAULT 				= "PWD_DEFAULT";//"DEFAULT" + " "  + "PASSWORD"  
	public static final String PWD_RULE_CHECK 			= "PWD_RULE_CHECK";//Customize rule
	public static final String PWD_RULE_NAME			= "PWD_RULE_NAME";//name of Customize rule
	public static final String PWD_SPECIAL_CHAR_ALLOWED			= "PWD_SPECIAL_CHAR_ALLOWED";
	public static final String PWD_MAX_REPEATED_CHAR			= "PWD_MAX_REPEATED_CHAR";
	public static final String PWD_REPEATED_CHAR_CASE_SENSITIVE			= "PWD_REPEATED_CHAR_CASE_SENSITIVE";
	/**
	 * Thirty-two one-character strings, one for each ASCII punctuation mark from '!' to '~'. "\\"
	 * is a single backslash and "\"" a single double quote. The final modifier fixes only the
	 * array reference; the entries can still be reassigned.
	 */
	public static final String[] PWD_SPECIAL_CHARACTER_LIST = {"!","\"","#","$","%","&","'","(",")", "*", "+", ",", "-",".", "/", ":",";", "<", "=", ">" ,"?", "@", "[", "\\", "]", "^", "_", "`",  "{" , "|", "}", "~"};
	
	
	/**
	 * ACCOUNT CATEGORY
	 */
	public static final String ACCOUNT_CHECK = "ACCOUNT_CHECK";
	/**
	 * The ACCOUNT_* keys hold their own names, except ACCOUNT_CREATION_ENABLE_PWD_NULL,
	 * ACCOUNT_PROPAGA_PWD and ACCOUNT_PROPAGA_PWD_ALG, whose values drop the ACCOUNT prefix.
	 */
	public static final String ACCOUNT_PWD_LIFE = "ACCOUNT_PWD_LIFE";
	public static final String ACCOUNT_PWD_EXPIRE_WARNING = "ACCOUNT_PWD_EXPIRE_WARNING";
	public static final String ACCOUNT_PWD_EXPIRED_FORCE_CHANGE = "ACCOUNT_PWD_EXPIRED_FORCE_CHANGE";
	public static final String ACCOUNT_EXPIRE_TIME = "ACCOUNT_EXPIRE_TIME";
	public static final String ACCOUNT_EXPIRED_BLOCK = "ACCOUNT_EXPIRED_BLOCK";
	public static final String ACCOUNT_EXPIRED_BLOCK_CODE = "ACCOUNT_EXPIRED_BLOCK_CODE";
	public static final String ACCOUNT_PWD_VIOLATION = "ACCOUNT_PWD_VIOLATION";
	public static final String ACCOUNT_DISABLE_PERIOD = "ACCOUNT_DISABLE_PERIOD";
	public static final String ACCOUNT_NO_LAST_N_PWD = "ACCOUNT_NO_LAST_N_PWD";
	public static final String ACCOUNT_MAX_INACTIVE_PERIOD = "ACCOUNT_MAX_INACTIVE_PERIOD";
	public static final String ACCOUNT_CREATION_DISABLE = "ACCOUNT_CREATION_DISABLE";
	public static final String ACCOUNT_CREATION_FORCE_CHANGE_PWD = "ACCOUNT_CREATION_FORCE_CHANGE_PWD";
	public static final String ACCOUNT_CREATION_ENCRYPTED_PWD = "ACCOUNT_CREATION_ENCRYPTED_PWD";
	public static final String ACCOUNT_CREATION_CHECK_PWD = "ACCOUNT_CREATION_CHECK_PWD";
	public static final String 	ACCOUNT_CREATION_USERID_POLICY="ACCOUNT_CREATION_USERID_POLICY";
	public static final String 	ACCOUNT_CREATION_FLOW_ENABLED="ACCOUNT_CREATION_FLOW_ENABLED";
	public static final String 	ACCOUNT_CREATION_FLOWID="ACCOUNT_CREATION_FLOWID";
	public static final String 	ACCOUNT_CREATION_ENABLE_PWD_NULL="ENABLE_PWD_NULL";
	public static final String ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE  = "ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE";
	public static final String ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE= "ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE";
	public static final String ACCOUNT_CREATION_USER_ATTRIBUTES = "ACCOUNT_CREATION_USER_ATTRIBUTES";
	public static final String ACCOUNT_TYPE			= "ACCOUNT_TYPE";
	/**
	 * This key and the next hold the same values as REALM_CFG_PROP_PWD and REALM_CFG_PROP_PWD_ALG.
	 * An account setting and a realm setting stored under these keys in one map would overwrite
	 * each other.
	 */
	public static final String ACCOUNT_PROPAGA_PWD = "PROPAGA_PWD";
	public static final String ACCOUNT_PROPAGA_PWD_ALG = "PROPAGA_PWD_ALG";
	public static final String ACCOUNT_AUTOMATIC_MATCH = "ACCOUNT_AUTOMATIC_MATCH";
	
	/**
	 * REALM CONFIGURATION LABEL
	 */
	public static final String REALM_CFG_ACCOUNTING = "ACCOUNTING";
	/**
	 * Realm keys drop the REALM_CFG_ prefix in their values; for example, REALM_CFG_LOGIN_SAML
	 * holds "LOGIN_SAML". REALM_CFG_LOG_LEVEL holds the same "LOG_LEVEL" as LOG_LEVEL.
	 */
	public static final String REALM_CFG_ACCOUNTING_BLOCKING = "ACCOUNTING_BLOCKING";
	public static final String REALM_CFG_PROP_PWD = "PROPAGA_PWD";
	public static final String REALM_CFG_PROP_PWD_ALG = "PROPAGA_PWD_ALG";
	public static final String REALM_CFG_MULTI_EMPLOYMENT = "MULTI_EMPLOYMENT";
	public static final String REALM_CFG_LOG_LEVEL = "LOG_LEVEL";
	public static final String REALM_CFG_LOGIN_SAML = "LOGIN_SAML";
	public static final String REALM_CFG_LOGIN_UP = "LOGIN_UP";
	public static final String REALM_CFG_LOGIN_USERID = "LOGIN_USERID";
	public static final String REALM_CFG_LOGIN_SC = "LOGIN_SC";
	public static final String REALM_CFG_LOGIN_ACCOUNTCFG = "LOGIN_ACCOUNTCFG";
	public static final String REALM_CFG_LOGIN_USERATTR = "LOGIN_USERATTR";
	public static final String REALM_CFG_ENABLE_ROLE_POLICY = "ENABLE_ROLE_POLICY";
	public static final String REALM_CFG_ENABLE_SCHEDULER = "ENABLE_SCHEDULER";
	public static final String REALM_CFG_DISABLE_DASHBOARD = "DISABLE_DASHBOARD";
	public static final String REALM_CFG_DISABLE_ARM_DASHBOARD = "DISABLE_ARM_DASHBOARD";
	
	
	/**
	 * Access Certification
	 */
	public static String AC_GENERATE_REQUEST_FOR_EMPLOYMENT="AC_GENERATE_REQUEST_FOR_EMPLOYMENT";
	/**
	 * These labels, like WORKFLOW, WORKFLOW_FOR_ADMIN and APPLICANT_NOTE, lack final, so they are
	 * not compile-time constants. They cannot be used as switch case labels, and an assignment
	 * anywhere changes the value every reader sees.
	 */
	public static String AC_ACTIVITY_NAME_FOR_EMPLOYMENT   ="AC_ACTIVITY_NAME_FOR_EMPLOYMENT";
	public static String AC_PROCESS_NAME_FOR_EMPLOYMENT    ="AC_PROCESS_NAME_FOR_EMPLOYMENT";
	public static String AC_APPLICANT_NOTE_FOR_EMPLOYMENT  ="AC_APPLICANT_NOTE_FOR_EMPLOYMENT";
	/**
	 * The value reorders the words ("AC_REMOVE_FROM_IAM_EMPLOYMENT"), and the two REMOVE labels
	 * below do the same.
	 */
	public static String AC_REMOVE_EMPLOYMENT_FROM_IAM		= "AC_REMOVE_FROM_IAM_EMPLOYMENT";
	
	/**
	 * Mirrors the EMPLOYMENT group field for field, with JOBUNIT in place of EMPLOYMENT.
	 */
	public static String AC_GENERATE_REQUEST_FOR_JOBUNIT="AC_GENERATE_REQUEST_FOR_JOBUNIT";
	public static String AC_ACTIVITY_NAME_FOR_JOBUNIT   ="AC_ACTIVITY_NAME_FOR_JOBUNIT";
	public static String AC_PROCESS_NAME_FOR_JOBUNIT    ="AC_PROCESS_NAME_FOR_JOBUNIT";
	public static String AC_APPLICANT_NOTE_FOR_JOBUNIT  ="AC_APPLICANT_NOTE_FOR_JOBUNIT";
	public static String AC_REMOVE_JOBUNIT_FROM_IAM		= "AC_REMOVE_FROM_IAM_JOBUNIT";
	public static String AC_REMOVE_PERSONREMEDIATION_FROM_IAM		= "AC_REMOVE_FROM_IAM_PERSONREMEDIATION";
	
	public static String WORKFLOW="WORKFLOW";
	public static String WORKFLOW_FOR_ADMIN = "WORKFLOW_FOR_ADMIN";
	public static String APPLICANT_NOTE="APPLICANT_NOTE";

	//TASK CATEGORY
	public static final String TASK_PERCENTAGE="TASK_PERCENTAGE";
	/**
	 * TASK_NAME and TASK_ID sit with TASK_PERCENTAGE under the task category; each holds its own
	 * field name.
	 */
	public static final String TASK_NAME="TASK_NAME";
	public static final String TASK_ID="TASK_ID";
	
	public static final String JOB_ROLE_ID="JOB_ROLE_ID";

	//REALM CFG LABEL SCHEDULE ACCOUNTING
	public static final String REALM_CFG_SCHEDULER_ACCOUNTING_START = "SCHEDULER_ACCOUNTING_START";
	/**
	 * Scheduler keys for accounting. As with the other realm keys, the values drop the REALM_CFG_
	 * prefix.
	 */
	public static final String REALM_CFG_SCHEDULER_ACCOUNTING_REPEAT = "SCHEDULER_ACCOUNTING_REPEAT";
	public static final String REALM_CFG_SCHEDULER_ACCOUNTING_RIGHE = "SCHEDULER_ACCOUNTING_RIGHE";

	/**
	 * The value drops the REALM_ prefix and holds "UNIQUE_DEFAULT_ROLE".
	 */
	public static final String REALM_UNIQUE_DEFAULT_ROLE = "UNIQUE_DEFAULT_ROLE"; //PARAMETRO CONFIGURAZIONE

	/*
	 * Schedule Synchro ACCOUNT CATEGORY 
	 */
	public static final String EXTERNAL = "EXTERNAL";
	/**
	 * EXT_JNDINAME stores "EXT_JNDI_NAME" with an extra underscore, and EXT_TABLE stores
	 * "EXT_TABLENAME". Both differ from their field names, so match on the constants.
	 */
	public static final String EXT_JNDINAME = "EXT_JNDI_NAME";
	public static final String EXT_SCHEMA = "EXT_SCHEMA";
	public static final String EXT_KEY = "EXT_KEY";
	public static final String EXT_TABLE = "EXT_TABLENAME";
	public static final String EXT_QUERYFILE = "EXT_QUERYFILE";
	
	/*
	 * Password Propagation DATABASE 
	 */
	public static final String PP_DB_JNDI_NAME = "PP_JNDI_NAME";
	/**
	 * PP_DB_JNDI_NAME stores "PP_JNDI_NAME" and PP_DBUSER stores "PP_USERID", so none of these
	 * three values can be rebuilt from its field name.
	 */
	public static final String PP_QUERYFILE="PP_QUERYFILE";
	public static final String PP_DBUSER="PP_USERID";
	
	/*
	 * Password REST esterno
	 */
	public static final String NAMING_FACTORY="java.naminig.factory.initial";
	/**
	 * Unlike the upper-case labels, these four values are dotted lower-case property names. They
	 * form one set: initial factory, provider URL, principal and credential.
	 */
	public static final String PROVIDER_URL="java.naminig.provider.url";
	public static final String PRINCIPAL="java.naminig.security.principal";
	public static final String CREDENTIAL="java.naminig.security.credential";

	/**
	 * Realm keys for a security-context attribute, a security check and a token validity. The
	 * values drop the REALM_CFG_ prefix.
	 */
	public static final String REALM_CFG_DELEGHE_SEC_CONTEXT_ATTR		= "DELEGHE_SEC_CONTEXT_ATTR";
	public static final String REALM_CFG_CHECK_SECURITY 				= "CHECK_SECURITY";
	public static final String REALM_CFG_TOKEN_VALIDITY 				= "TOKEN_VALIDITY";
	
	/**
	 * REALM SCHEDULER CONFIG
	 * 
	 */
	public static final String REALM_CFG_SCHEDULER_CONFIG_RELOAD = "SCHEDULER_CONFIG_RELOAD";
	
	/**
	 * GLOBAL LEVEL
	 * 
	 */
	public static final String GLOBAL_RELOAD_CFG_HOUR = "RELOAD_CFG_HOUR";
	/**
	 * The values drop the GLOBAL_ prefix; for example, GLOBAL_RELOAD_CFG_REPEAT holds
	 * "RELOAD_CFG_REPEAT". The reload hour and repeat keys form a pair.
	 */
	public static final String GLOBAL_RELOAD_CFG_REPEAT = "RELOAD_CFG_REPEAT";
	public static final String GLOBAL_LOG_PATH = "LOG_PATH";
	public static final String GLOBAL_LOG_DIMENTION = "LOG_DIMENTION";
	
	/*
	 * WF Reminder
	 */
	public static final String ENABLE_PROCESSDESIGNER_REMINDER = "WF_ENABLE_REMINDER";
	/**
	 * RESULT names an outcome key whose two values are OK and KO. ENABLE_PROCESSDESIGNER_REMINDER,
	 * just above, stores the unrelated "WF_ENABLE_REMINDER".
	 */
	public static final String RESULT = "RESULT";
	public static final String OK = "OK";
	public static final String KO = "KO";
	
	/**
	 * Log Implementation
	 */
	public static final String LOGGER_IMPL = "LOGGER_IMPL";
	
	/*
	 * INTERNAL AUTHENTICATION PARAMETER
	 */
	public static final String INTERNAL_AUTH = "INTERNAL_AUTH";

	// wf task stuff
	public static final String BUSINESS_PROCESS_NAME = "BUSINESS_PROCESS_NAME";
	
	// incompatibility related labels
	public static final String FLAG_INCOMP				= "FLAG_INCOMP";
	/**
	 * BEFORE_ and AFTER_ keys come in pairs (level, index, count), each holding its own name.
	 */
	public static final String BEFORE_INCOMP_LEVEL = "BEFORE_INCOMP_LEVEL";
	public static final String AFTER_INCOMP_LEVEL = "AFTER_INCOMP_LEVEL";
	public static final String BEFORE_INCOMP_INDEX = "BEFORE_INCOMP_INDEX";
	public static final String AFTER_INCOMP_INDEX = "AFTER_INCOMP_INDEX";
	public static final String BEFORE_INCOMP_CNT = "BEFORE_INCOMP_CNT";
	public static final String AFTER_INCOMP_CNT = "AFTER_INCOMP_CNT";

	/**
	 * Both temporary table names start with "TMP_", and each value equals its field name minus the
	 * TEMP_TABLE_ prefix.
	 */
	public static final String TEMP_TABLE_TMP_JOIN = "TMP_JOIN";
	public static final String TEMP_TABLE_TMP_JOB_ROLE = "TMP_JOB_ROLE";

	// comparison operators
	public static final int EQUALS 			= 0;
	/**
	 * Operator codes run from EQUALS = 0 to BETWEEN = 6 with no gap or repeat, so an array of
	 * seven slots indexed by the code covers each operator once.
	 */
	public static final int LIKE 			= 1;
	public static final int GREATER 		= 2;
	public static final int MINOR 			= 3;
	public static final int EQUALSGREATER 	= 4;
	public static final int EQUALSMINOR 	= 5;
	public static final int BETWEEN 		= 6;
	
	/**
	 * JOB STATUS
	 */
	public static Long JOB_PENDING=0L;
	/**
	 * Status codes run from JOB_PENDING = 0 to JOB_DOWNLOAD = 4. As boxed Long objects, they are
	 * compared reliably with equals. Lacking final, they can also be reassigned by any code.
	 */
	public static Long JOB_EXECUTING=1L;
	public static Long JOB_EXECUTED=2L;
	public static Long JOB_ERROR=3L;
	public static Long JOB_DOWNLOAD=4L;
	
	/**
	 * Entitlement codes run from ENTITLEMENT_ALL = 0 to ENTITLEMENT_WORSE = 4 with no gap. They
	 * are plain ints, unlike the boxed job codes above.
	 */
	public static final int ENTITLEMENT_ALL = 0 ;
	public static final int ENTITLEMENT_UNVARIED = 1 ;
	public static final int ENTITLEMENT_VARIED   = 2 ;
	public static final int ENTITLEMENT_BETTER   = 3 ;
	public static final int ENTITLEMENT_WORSE   = 4 ;
	



	/**
	 * The only method the class implements. The constants above are reached through static fields,
	 * not through bundle lookups.
	 */
	@Override
	public Object[][] getContents() {
		// Returns null rather than an array of key-value pairs, so no localized entries are
		// supplied by this class.
		return null;
	}
}
