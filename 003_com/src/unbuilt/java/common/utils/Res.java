/*
 * Defines public string constants, a list of special characters, integer comparison codes and
 * job-state numbers, and serves part of those strings as a resource bundle of English display
 * labels. Res extends ListResourceBundle, so ResourceBundle.getBundle with the base name
 * common.utils.Res creates it and calls getContents to read the key/label pairs in CONTENTS. A
 * lookup such as getString(Res.DESCRIPTION) returns "Description". A lookup whose string matches
 * no CONTENTS key, such as Res.PROFILE_CNT, makes getString on this bundle throw
 * MissingResourceException. Reference the constants instead of retyping their names, because many
 * hold a string that differs from the name. Every field is static, and no instance keeps state of
 * its own.
 */
package common.utils;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle creates the bundle by reflection, so the class must stay public with an
 * accessible no-argument constructor. The implicit default constructor provides one. If you add a
 * constructor with parameters and no no-argument one, the bundle no longer loads.
 */
public class Res extends ListResourceBundle {

	/**
	 * Each ATTRIBUTE_n holds its own name and has a CONTENTS row, so getString(ATTRIBUTE_3)
	 * returns "Attribute_3".
	 */
	public static final String ATTRIBUTE_1                                        = "ATTRIBUTE_1";
	public static final String ATTRIBUTE_2                                        = "ATTRIBUTE_2";
	public static final String ATTRIBUTE_3                                        = "ATTRIBUTE_3";
	public static final String ATTRIBUTE_4                                        = "ATTRIBUTE_4";
	public static final String ATTRIBUTE_5                                        = "ATTRIBUTE_5";

	/**
	 * AUTHENTICATION holds "AUTH", not its own name, and "AUTH" is no CONTENTS key. It works as a
	 * plain value in comparisons, but a bundle lookup with it throws MissingResourceException. A
	 * lookup succeeds only when the constant's string equals some CONTENTS key, whichever constant
	 * that row was written with.
	 */
	public static final String AUTHENTICATION                                     = "AUTH";
    public static final String ACTIVE                                             = "ACTIVE";
	public static final String PM_ADM_USERID                                      = "PM_ADM_USERID";
    public static final String APPLICATION                                        = "APPLICATION";
    public static final String APPLICATION_NAME                                   = "APPLICATION_NAME";
    public static final String APPLICATION_PROPERTY                               = "APPLICATION_PROPERTY";
    public static final String AUTHORIZABLE_ENTITY                                = "AUTHORIZABLE_ENTITY";

    public static final String ADDRESS                                            = "ADDRESS";
    public static final String APP_RESOURCE                                       = "APP_RESOURCE";
    public static final String CONFIGURATION                                      = "CONFIGURATION";
    public static final String CODE                                               = "CODE";
    public static final String COD_FISC                                           = "COD_FISC";
    public static final String CUSTOMIZATION                                      = "CUSTOMIZATION";
    public static final String CUSTOMIZE                                          = "CUSTOMIZE";

    /**
     * CLOBRULE, COLUMN_TYPE and COLUMN_SIZE hold their own names and have no label row in
     * CONTENTS, so they act as string values and not as bundle keys.
     */
    public static final String CLOBRULE                                           = "CLOBRULE";
    public static final String COLUMN_TYPE                                        = "COLUMN_TYPE";
    public static final String COLUMN_SIZE                                        = "COLUMN_SIZE";

    public static final String DATE_OF_BIRTH                                      = "DATE_OF_BIRTH";
    /**
     * DEFAULT_OPTION, DEFAULT and DEFAULT_EMPLOYMENT all hold "DEFAULT". As a result, equals
     * cannot tell them apart, and a string switch cannot use two of them as case labels, since
     * that is a duplicate label. A bundle lookup through any of the three also reaches the same
     * single entry, because a bundle keeps one value per key.
     */
    public static final String DEFAULT_OPTION                                     = "DEFAULT";
    public static final String DEFAULT                                            = "DEFAULT";
    public static final String DEFAULT_EMPLOYMENT                                 = "DEFAULT";
    public static final String DESCRIPTION                                        = "DESCRIPTION";
    public static final String DICTIONARY                                         = "DICTIONARY";
    /**
     * DISTINGUISHED_NAME holds the short "DN". Its CONTENTS row uses the constant, so
     * getString(DISTINGUISHED_NAME) returns "Distinguished Name", while
     * getString("DISTINGUISHED_NAME") throws MissingResourceException.
     */
    public static final String DISTINGUISHED_NAME                                 = "DN";
    public static final String DISABLED                                           = "DISABLED";
    public static final String DELEGATED                                          = "DELEGATED";
    public static final String DEFAULT_ORG_UNIT                                   = "DEFAULT_ORG_UNIT";
    public static final String DEFAULT_JOB_ROLE                                   = "DEFAULT_JOB_ROLE";

    public static final String END_DATE                                           = "END_DATE";
    public static final String EMAIL                                              = "EMAIL";
    public static final String EMPLOYMENT                                         = "EMPLOYMENT";
    public static final String EVENT_MD_TO_PM                                     = "EVENT_MD_TO_PM";
    public static final String EVENTMD                                            = "EVENTMD";
    public static final String EVENT_TARGET                                       = "EVENT_TARGET";

    /**
     * ERROR ends in a trailing space, and so do START and STOP further down. "ERROR " + detail
     * therefore needs no separator, but ERROR.equals("ERROR") is false. Trimming the value or
     * adding a space changes the result of every comparison against it.
     */
    public static final String ERROR                                              = "ERROR ";

    public static final String FUNCT_APPL_AUTHORIZATION                           = "FUNCT_APPL_AUTHORIZATION";
    public static final String FUNCTIONALITY                                      = "FUNCTIONALITY";
    public static final String FUNCTIONALITY_TYPE                                 = "FUNCTIONALITY_TYPE";
    public static final String FUNCTIONALITY_TYPE_NAME                            = "FUNCTIONALITY_TYPE_NAME";
    /**
     * FUNCTIONALITY_APPLICATION holds "PROFILE", the same string as PROFILE. The CONTENTS row
     * written with FUNCTIONALITY_APPLICATION therefore also answers getString(PROFILE), which
     * returns "Functionality Application".
     */
    public static final String FUNCTIONALITY_APPLICATION                          = "PROFILE";
    public static final String FUNCT_AUTHORIZATION                                = "FUNCT_AUTHORIZATION";
    public static final String FUNCTIONALITY_NAME                                 = "FUNCTIONALITY_NAME";
    /**
     * FORCE_CHANGE_PWD holds "FORCECHANGEPWD" with no underscores, while GROUPROLE below holds
     * "GROUP_ROLE" with one. Go by the constant, not by how its name is spelled.
     */
    public static final String FORCE_CHANGE_PWD                                   = "FORCECHANGEPWD";

    public static final String GROUPROLE                                          = "GROUP_ROLE";
    public static final String GROUPROLE_NAME                                     = "GROUP_ROLE_NAME";

    public static final String IS_INHERITABLE                                     = "IS_INHERITABLE";
    public static final String ID                                                 = "ID";
    public static final String INCONSESTY                                         = "INCONSESTY";

    public static final String JOB_ROLE_PROPERTY                                  = "JOB_ROLE_PROPERTY";
    public static final String JOB_ROLE                                           = "JOB_ROLE";
	public static final String JOB_ROLES                                          = "JOB_ROLES";
	public static final String JOB_UNIT                                           = "JOB_UNIT";
	public static final String JOB_ROLE_NAME                                      = "JOB_ROLE_NAME";


    public static final String LAST_MODIFICATION_TIME                             = "LAST_MODIFICATION_TIME";
    public static final String LAST_MODIFICATION_USER                             = "LAST_MODIFICATION_USER";
    public static final String LOG_LEVEL                                          = "LOG_LEVEL";
    public static final String LOCALITY                                           = "LOCALITY";
    public static final String LABEL                                              = "LABEL";

    public static final String NAME                                               = "NAME";

    public static final String ORGANIZATION                                       = "ORGANIZATION";
    public static final String ORGANIZATIONAL_UNIT                                = "ORGANIZATIONAL_UNIT";
    /**
     * ORGANIZATIONAL_UNIT and ORGANIZATIONAL_UNIT_NAME are distinct keys, but both have the
     * CONTENTS label "Organizational Unit". ORG_UNIT_NAME is the key whose label is
     * "Organizational Unit Name".
     */
    public static final String ORGANIZATIONAL_UNIT_NAME                           = "ORGANIZATIONAL_UNIT_NAME";
	public static final String ORGANIZATIONAL_UNIT_CODE                           = "ORGANIZATIONAL_UNIT_CODE";
    public static final String ORGANIZATIONAL_UNIT_TYPE                           = "ORGANIZATIONAL_UNIT_TYPE";
	public static final String ORGANIZATIONAL_UNIT_TYPE_NAME                      = "ORGANIZATIONAL_UNIT_TYPE_NAME";
    public static final String ORGUNIT_AUTH_ENTITY                                = "ORGUNIT_AUTH_ENTITY";
    public static final String ORG_UNIT_NAME                                      = "ORG_UNIT_NAME";

    public static final String PWDCFG                                             = "PWDCFG";
    public static final String PWDCFGCNT                                          = "PWDCFGCNT";
    public static final String PWDMANAGEMENT                                      = "PWDMANAGEMENT";
    public static final String PARAMETER                                          = "PARAMETER";
    public static final String PASSWORD                                           = "PASSWORD";
    /**
     * PERSON, PERSON_SERVICE, PERSON_CODE and PERSONACCESS have no label rows, while PARAMETER,
     * PARENT, PLACE_OF_BIRTH and PASSWORD do. PASSWORD's label ends with a colon: "Password:".
     */
    public static final String PERSON                                             = "PERSON";
	public static final String PERSON_SERVICE                                     = "PERSON_SERVICE";
	public static final String PERSON_CODE                                        = "PERSON_CODE";
    public static final String PERSONACCESS                                       = "PERSONACCESS";
    public static final String PARENT                                             = "PARENT";
    public static final String PLACE_OF_BIRTH                                     = "PLACE_OF_BIRTH";
    public static final String PROCESS                                            = "PROCESS";
    public static final String PROCESS_NAME                                       = "PROCESS_NAME";
    public static final String PROPERTY                                           = "PROPERTY";
    public static final String PROCESS_TYPE                                       = "PROCESS_TYPE";
    public static final String PROCESS_TYPE_NAME                                  = "PROCESS_TYPE_NAME";
    public static final String PROFILE                                            = "PROFILE";
    /**
     * PROFILE_CNT, PROFILE_INCOMP, PROFILE_ILLEGAL and PROFILE_NAME hold their own names and have
     * no CONTENTS rows, so looking any of them up throws MissingResourceException.
     */
    public static final String PROFILE_CNT                                        = "PROFILE_CNT";
    public static final String PROFILE_INCOMP                                     = "PROFILE_INCOMP";
    public static final String PROFILE_ILLEGAL                                    = "PROFILE_ILLEGAL";
    public static final String PROFILE_NAME                                       = "PROFILE_NAME";
	public static final String PWDCFG_NAME                                        = "PWDCFG_NAME";

    /**
     * REALM and USER_REALM are separate keys. getString(REALM) returns "Realm of value object" and
     * getString(USER_REALM) returns "Current user Realm name", while REALM_NAME has no row.
     */
    public static final String REALM                                              = "REALM";
    public static final String REALM_NAME                                         = "REALM_NAME";
    public static final String REGISTER                                           = "REGISTER";
    public static final String REQUIRED                                           = "REQUIRED";
    /**
     * RESOURCE holds "RESOURC". Its CONTENTS row is written with the constant, so
     * getString(RESOURCE) returns "Resource", whereas the literal "RESOURCE" finds nothing.
     */
    public static final String RESOURCE                                           = "RESOURC";
    public static final String RESOURCE_FAMILY                                    = "RESOURCE_FAMILY";
    public static final String RESOURCE_FAMILY_NAME                               = "RESOURCE_FAMILY_NAME";
    public static final String RESOURCE_TYPE                                      = "RESOURCE_TYPE";

    public static final String REPRESENTED                                        = "REPRESENTED";
    public static final String RES_AUTHORIZATION                                  = "RES_AUTHORIZATION";
    public static final String RESOURCE_NAME                                      = "RESOURCE_NAME";
    public static final String RESOURCE_TYPE_NAME                                 = "RESOURCE_TYPE_NAME";
    public static final String RULE                                               = "RULE";
    public static final String RULE_NAME                                          = "RULE_NAME";
    /**
     * The RI_ and REP_ constants drop their prefix in the stored value: RI_INCOMP_LEVEL holds
     * "INCOMP_LEVEL" and REP_CONN holds "CONNECTION". A text search for the constant's name will
     * not find these values.
     */
    public static final String RI_INCOMP_LEVEL                                    = "INCOMP_LEVEL";
    public static final String RI_FLAG_CHANGES                                    = "FLAG_CHANGES";
    public static final String REP_CONN                                           = "CONNECTION";
    public static final String REP_CON_PM                                         = "PM_CONNECTION";
    /**
     * REP_CON_EXT holds "EXTERNAL", the same as EXTERNAL further down, and REP_CON_TYPE_JNDI and
     * REPOSITORY_JNDI both hold "JNDI". Each such pair is interchangeable in equals checks and map
     * lookups.
     */
    public static final String REP_CON_EXT                                        = "EXTERNAL";
    public static final String REP_CON_TYPE                                       = "CONNECTION_TYPE";
    public static final String REP_CON_TYPE_JNDI                                  = "JNDI";
    public static final String REP_CON_TYPE_CUSTOM                                = "CUSTOM";
    public static final String REPOSITORY_JNDI                                    = "JNDI";
    public static final String REPOSITORY_URL                                     = "URL";
    /**
     * REPOSITORY_USER holds "USER", the same string as USER, so getString(REPOSITORY_USER) finds
     * the USER row and returns "User".
     */
    public static final String REPOSITORY_USER                                    = "USER";
    public static final String REPOSITORY_PWD                                     = "PWD";
    public static final String REPOSITORY_DRIVER                                  = "DRIVER";
    public static final String REPOSITORY_DB_TABLE                                = "DB_TABLENAME";
    public static final String REPOSITORY_DB_KEY                                  = "DB_KEY";
    public static final String REPOSITORY_DB_QUERYFILE                            = "DB_QUERYFILE";
    public static final String REPOSITORY_DB_SCHEMA                               = "DB_SCHEMA";

    /**
     * STATE and ID are the only rows whose labels equal their keys, so getString(STATE) returns
     * "STATE" and getString(ID) returns "ID".
     */
    public static final String STATE                                              = "STATE";
    public static final String START_DATE                                         = "START_DATE";
    public static final String SCOPE                                              = "SCOPE";
    public static final String SURNAME                                            = "SURNAME";
    public static final String SEX                                                = "SEX";
    public static final String SSD                                                = "SSD";
	public static final String SEQ_ORDER                                          = "SEQ_ORDER";
    public static final String SSD_GROUPROLE                                      = "SSD_GROUPROLE";
    public static final String SECURITYDATA                                       = "SECURITYDATA";
    public static final String SERVICE                                            = "SERVICE";
    public static final String SERVICE_NAME                                       = "SERVICE_NAME";
    public static final String SERVICE_ATTRIBUTE                                  = "SERVICE_ATTRIBUTE";
    public static final String SERVICE_AUTH                                       = "SERVICE_AUTH";
    public static final String START                                              = "START ";
    public static final String STOP                                               = "STOP ";

    public static final String USER                                               = "USER";
    public static final String USER_REALM                                         = "USER_REALM";
    public static final String USER_TYPE                                          = "USER_TYPE";
    public static final String USER_TYPE_NAME                                     = "USER_TYPE_NAME";
    public static final String USER_NAME                                          = "USER_NAME";
    public static final String USER_SURNAME                                       = "USER_SURNAME";
    public static final String USER_EVENT_ERC                                     = "USER_EVENT_ERC";

    /**
     * This key maps to a full sentence rather than a field caption, so getString hands callers a
     * complete message text.
     */
    public static final String VALUEOBJPROPERTY_NOT_FOUND_EXCEPTION_MESSAGE       = "VALUEOBJPROPERTY_NOT_FOUND_EXCEPTION_MESSAGE";
    public static final String VALUE                                              = "VALUE";

    /**
     * POSITION, TO_DISPLAY, IS_MANDATORY, TYPE, LENGTH, HEADING, DISPLAY_POSITION and ENCRYPTION
     * each have a CONTENTS label. IS_ALWAYS_MANDATORY, IS_TYPE_SETTABLE, IS_DISPLAYABLE and
     * MAX_LENGTH below have none.
     */
    public static final String POSITION                                           = "POSITION";
    public static final String TO_DISPLAY                                         = "TO_DISPLAY";
    public static final String IS_MANDATORY                                       = "IS_MANDATORY";
    public static final String TYPE                                               = "TYPE";
    public static final String LENGTH                                             = "LENGTH";
    public static final String HEADING                                            = "HEADING";
    public static final String DISPLAY_POSITION                                   = "DISPLAY_POSITION";
    public static final String ENCRYPTION                                         = "ENCRYPTION";

    public static final String IS_ALWAYS_MANDATORY                                = "IS_ALWAYS_MANDATORY";
    public static final String IS_TYPE_SETTABLE                                   = "IS_TYPE_SETTABLE";
    public static final String IS_DISPLAYABLE                                     = "IS_DISPLAYABLE";
    public static final String MAX_LENGTH                                         = "MAX_LENGTH";
    /**
     * The label for this key contains the marker %% where the field name is shown. getString
     * returns the text unchanged, so any substitution happens in calling code. Passing the text to
     * String.format would turn %% into a single %.
     */
    public static final String MAX_FIELD_LENGTH_EXCEEDED_MESSAGE                  = "MAX_FIELD_LENGTH_EXCEEDED_MESSAGE";
    public static final String IN                                                 = "IN";
    /**
     * NOT_IN is the only constant whose value has a space between two words. Compare it exactly,
     * because "NOT_IN" or different spacing will not match.
     */
    public static final String NOT_IN                                             = "NOT IN";

    /**
     * PWD_EXPIRE_DAY holds "DAY_EXPIRE_PWD", with its words in reverse order. The PWD_ constants
     * after it hold their own names.
     */
    public static final String PWD_EXPIRE_DAY                                     = "DAY_EXPIRE_PWD";
    public static final String PWD_CHECK_BUILD                                    = "PWD_CHECK_BUILD";
    public static final String PWD_MAX_LENGTH                                     = "PWD_MAX_LENGTH";
    public static final String PWD_MIN_LENGTH                                     = "PWD_MIN_LENGTH";
    public static final String PWD_UPPER_CASE                                     = "PWD_UPPER_CASE";
    public static final String PWD_LOWER_CASE                                     = "PWD_LOWER_CASE";
    public static final String PWD_SPECIAL_CHAR                                   = "PWD_SPECIAL_CHAR";
    public static final String PWD_EXTENDED_SPECIAL_CHAR                          = "PWD_EXTENDED_SPECIAL_CHAR";
    public static final String PWD_NUM_CHAR                                       = "PWD_NUM_CHAR";
	public static final String PWD_CHECK_PD                                       = "PWD_CHECK_PD";
	public static final String PWD_DICTIONARY                                     = "PWD_DICTIONARY";
	public static final String PWD_DEFAULT                                        = "PWD_DEFAULT";
	public static final String PWD_SPECIAL_CHAR_ALLOWED                           = "PWD_SPECIAL_CHAR_ALLOWED";
	/**
	 * Holds thirty-two one-character strings, one for each printable ASCII character that is not a
	 * letter, a digit or a space. They run in ascending character-code order from ! to ~. The
	 * entries "\"" and "\\" are escapes for a double quote and a backslash. A character that is in
	 * neither this list nor the letters or digits lies outside printable ASCII.
	 */
	public static final String[] PWD_SPECIAL_CHARACTER_LIST                       = {"!","\"","#","$","%","&","'","(",")","*","+",",","-",".","/",":",";","<","=",">","?","@","[","\\","]","^","_","`","{","|","}","~"};

    /**
     * The ACCOUNT_ constants and ENABLE_PWD_NULL hold their own names and have no CONTENTS rows,
     * so they work only as plain string values.
     */
    public static final String ACCOUNT_CHECK                                      = "ACCOUNT_CHECK";
    public static final String ACCOUNT_PWD_LIFE                                   = "ACCOUNT_PWD_LIFE";
    public static final String ACCOUNT_PWD_EXPIRE_WARNING                         = "ACCOUNT_PWD_EXPIRE_WARNING";
    public static final String ACCOUNT_PWD_EXPIRED_FORCE_CHANGE                   = "ACCOUNT_PWD_EXPIRED_FORCE_CHANGE";
    public static final String ACCOUNT_EXPIRE_TIME                                = "ACCOUNT_EXPIRE_TIME";
    public static final String ACCOUNT_EXPIRED_BLOCK                              = "ACCOUNT_EXPIRED_BLOCK";
    public static final String ACCOUNT_EXPIRED_BLOCK_CODE                         = "ACCOUNT_EXPIRED_BLOCK_CODE";
    public static final String ACCOUNT_PWD_VIOLATION                              = "ACCOUNT_PWD_VIOLATION";
    public static final String ACCOUNT_DISABLE_PERIOD                             = "ACCOUNT_DISABLE_PERIOD";
    public static final String ACCOUNT_NO_LAST_N_PWD                              = "ACCOUNT_NO_LAST_N_PWD";
    public static final String ACCOUNT_MAX_INACTIVE_PERIOD                        = "ACCOUNT_MAX_INACTIVE_PERIOD";
    public static final String ACCOUNT_CREATION_DISABLE                           = "ACCOUNT_CREATION_DISABLE";
    public static final String ACCOUNT_CREATION_FORCE_CHANGE_PWD                  = "ACCOUNT_CREATION_FORCE_CHANGE_PWD";
    public static final String ACCOUNT_CREATION_ENCRYPTED_PWD                     = "ACCOUNT_CREATION_ENCRYPTED_PWD";
	public static final String ACCOUNT_CREATION_CHECK_PWD                         = "ACCOUNT_CREATION_CHECK_PWD";
	public static final String ENABLE_PWD_NULL                                    = "ENABLE_PWD_NULL";

    /**
     * REALM_CFG_ constants drop the prefix in their values. REALM_CFG_LOG_LEVEL holds "LOG_LEVEL",
     * the same as LOG_LEVEL, so getString(REALM_CFG_LOG_LEVEL) returns "Log Level".
     */
    public static final String REALM_CFG_ACCOUNTING                               = "ACCOUNTING";
    public static final String REALM_CFG_ACCOUNTING_BLOCKING                      = "ACCOUNTING_BLOCKING";
    public static final String REALM_CFG_PROPAGATION                              = "PROPAGATORE";
    public static final String REALM_CFG_PROPAGATION_BLOCKING                     = "PROPAGATORE_BLOCKING";
    public static final String REALM_CFG_PROP_PWD                                 = "PROPAGA_PWD";
    public static final String REALM_CFG_PROP_PWD_ALG                             = "PROPAGA_PWD_ALG";
    public static final String REALM_CFG_MULTI_EMPLOYMENT                         = "MULTI_EMPLOYMENT";
    public static final String REALM_CFG_LOG_LEVEL                                = "LOG_LEVEL";
    public static final String REALM_CFG_LOGIN_SAML                               = "LOGIN_SAML";
    public static final String REALM_CFG_LOGIN_UP                                 = "LOGIN_UP";
    public static final String REALM_CFG_LOGIN_USERID                             = "LOGIN_USERID";
    public static final String REALM_CFG_LOGIN_SC                                 = "LOGIN_SC";

    /**
     * The scheduler settings hold their own names without the REALM_CFG_ prefix, and none of them
     * has a label row.
     */
    public static final String REALM_CFG_SCHEDULER_DELEGHE_START                  = "SCHEDULER_DELEGHE_START";
    public static final String REALM_CFG_SCHEDULER_DELEGHE_REPEAT                 = "SCHEDULER_DELEGHE_REPEAT";
    public static final String REALM_CFG_SCHEDULER_CONFIGURAZIONE_REPEAT          = "SCHEDULER_CONFIGURAZIONE_REPEAT";
    public static final String REALM_CFG_SCHEDULER_PROPAGAZIONE_START             = "SCHEDULER_PROPAGAZIONE_START";
    public static final String REALM_CFG_SCHEDULER_PROPAGAZIONE_REPEAT            = "SCHEDULER_PROPAGAZIONE_REPEAT";
    public static final String REALM_CFG_SCHEDULER_PROPAGAZIONE_RIGHE             = "SCHEDULER_PROPAGAZIONE_RIGHE";

    public static final String REALM_CFG_ENABLE_ROLE_POLICY                       = "ENABLE_ROLE_POLICY";
    public static final String REALM_CFG_ENABLE_SCHEDULER                          = "ENABLE_SCHEDULER";

    public static final String RESULT                                             = "RESULT";
    public static final String OK                                                 = "OK";
    public static final String KO                                                 = "KO";

    public static final String TASK_PERCENTAGE                                    = "TASK_PERCENTAGE";
    public static final String TASK_NAME                                          = "TASK_NAME";
    public static final String TASK_ID                                            = "TASK_ID";
    public static final String BUSINESS_PROCESS_NAME                              = "BUSINESS_PROCESS_NAME";
    public static final String FLAG_INCOMP                                        = "FLAG_INCOMP";
    public static final String BEFORE_INCOMP_LEVEL                                = "BEFORE_INCOMP_LEVEL";
    public static final String AFTER_INCOMP_LEVEL                                 = "AFTER_INCOMP_LEVEL";
    public static final String BEFORE_INCOMP_INDEX                                = "BEFORE_INCOMP_INDEX";
    public static final String AFTER_INCOMP_INDEX                                 = "AFTER_INCOMP_INDEX";
    public static final String BEFORE_INCOMP_CNT                                  = "BEFORE_INCOMP_CNT";
    public static final String AFTER_INCOMP_CNT                                   = "AFTER_INCOMP_CNT";
    public static final String JOB_ROLE_ID                                        = "JOB_ROLE_ID";

    /**
     * Each TEMP_TABLE_ constant holds only the part after the prefix; for example,
     * TEMP_TABLE_TMP_JOB_ROLE holds "TMP_JOB_ROLE".
     */
    public static final String TEMP_TABLE_TMP_JOIN                                = "TMP_JOIN";
    public static final String TEMP_TABLE_TMP_JOB_ROLE                            = "TMP_JOB_ROLE";

    public static final String SC_ETL_START                                       = "SC_ETL_START";
    public static final String SC_ETL_REPEAT                                      = "SC_ETL_REPEAT";
    public static final String SC_ETL_VALUE                                       = "SC_ETL_VALUE";

    public static final String REALM_CFG_SCHEDULER_ACCOUNTING_START               = "SCHEDULER_ACCOUNTING_START";
    public static final String REALM_CFG_SCHEDULER_ACCOUNTING_REPEAT              = "SCHEDULER_ACCOUNTING_REPEAT";
    public static final String REALM_CFG_SCHEDULER_ACCOUNTING_RIGHE               = "SCHEDULER_ACCOUNTING_RIGHE";

    public static final String REALM_PP_PROPAGATION                                = "PROPAGA_PROFILE_PROVISIONING";
    public static final String REALM_PROPAGA_APPLICAZIONE_RISORSA                  = "PROPAGAZIONE_APPLICAZIONE_RISORSA";
	public static final String REALM_UNIQUE_DEFAULT_ROLE                           = "UNIQUE_DEFAULT_ROLE";

    public static final String EXTERNAL                                           = "EXTERNAL";
    /**
     * EXT_JNDINAME holds "EXT_JNDI_NAME" and EXT_TABLE holds "EXT_TABLENAME", so their underscores
     * differ from the constant names. The PP_ constants below also differ from their names; for
     * example, PP_DBUSER holds "PP_USERID".
     */
    public static final String EXT_JNDINAME                                       = "EXT_JNDI_NAME";
    public static final String EXT_SCHEMA                                         = "EXT_SCHEMA";
    public static final String EXT_KEY                                            = "EXT_KEY";
    public static final String EXT_TABLE                                          = "EXT_TABLENAME";
    public static final String EXT_QUERYFILE                                      = "EXT_QUERYFILE";

    public static final String PP_DB_JNDI_NAME                                    = "PP_JNDI_NAME";
    public static final String PP_QUERYFILE                                       = "PP_QUERYFILE";
    public static final String PP_DBUSER                                          = "PP_USERID";

    public static final String NAMING_FACTORY                                     = "java.naminig.factory.initial";
    public static final String PROVIDER_URL                                       = "java.naminig.provider.url";
    public static final String PRINCIPAL                                          = "java.naminig.security.principal";
    public static final String CREDENTIAL                                         = "java.naminig.security.credential";
    public static final String REALM_CFG_DELEGHE_SEC_CONTEXT_ATTR                 = "DELEGHE_SEC_CONTEXT_ATTR";
    public static final String REALM_CFG_CHECK_SECURITY                           = "CHECK_SECURITY";
    public static final String REALM_CFG_TOKEN_VALIDITY                           = "TOKEN_VALIDITY";
    public static final String REALM_CFG_SCHEDULER_CONFIG_RELOAD                  = "SCHEDULER_CONFIG_RELOAD";

    /**
     * GLOBAL_ constants drop the prefix in their values; for example, GLOBAL_LOG_PATH holds
     * "LOG_PATH".
     */
    public static final String GLOBAL_RELOAD_CFG_REPEAT                           = "RELOAD_CFG_REPEAT";
    public static final String GLOBAL_RELOAD_CFG_HOUR                             = "RELOAD_CFG_HOUR";

    public static final String GLOBAL_LOG_PATH                                    = "LOG_PATH";
    public static final String GLOBAL_LOG_DIMENTION                               = "LOG_DIMENTION";

    public static final String LOGGER_IMPL                                        = "LOGGER_IMPL";


    /**
     * Integer codes 0 through 6, each value distinct, so they can serve as case labels in an int
     * switch. A new code needs a value not yet taken, such as 7.
     */
    public static final int EQUALS                                                = 0;
    public static final int LIKE                                                  = 1;
    public static final int GREATER                                               = 2;
    public static final int MINOR                                                 = 3;
    public static final int EQUALSGREATER                                         = 4;
    public static final int EQUALSMINOR                                           = 5;
    public static final int BETWEEN                                               = 6;

	/**
	 * Job states 0 through 4, held as Long objects. Compare them with equals or through longValue.
	 * == on Long compares references and gives the right answer only while both sides come from
	 * the shared cache that Long.valueOf uses for small values.
	 */
	public static Long JOB_PENDING												  = Long.valueOf(0);
	public static Long JOB_EXECUTING											  = Long.valueOf(1);
	public static Long JOB_EXECUTED												  = Long.valueOf(2);
	public static Long JOB_ERROR												  = Long.valueOf(3);
	public static Long JOB_DOWNLOAD												  = Long.valueOf(4);

    /**
     * Pairs of key and English label that ListResourceBundle reads. The array is created as
     * String[][], so every element is a String, and storing a non-String value into it fails at
     * run time with ArrayStoreException.
     */
    private static final Object[][] CONTENTS = new String[][]
    {
        { ACTIVE,                                           "Active" },
        { ADDRESS,                                          "Address" },
        { APPLICATION,                                      "Application" },
        { APPLICATION_NAME,                                 "Application Name" },
        { ATTRIBUTE_1,                                      "Attribute_1" },
        { ATTRIBUTE_2,                                      "Attribute_2" },
        { ATTRIBUTE_3,                                      "Attribute_3" },
        { ATTRIBUTE_4,                                      "Attribute_4" },
        { ATTRIBUTE_5,                                      "Attribute_5" },
        { FUNCT_APPL_AUTHORIZATION,                         "Funct_Appl_Authorization" },
        { AUTHORIZABLE_ENTITY,                                "Authorizable Entity" },
        { CODE,                                             "Code" },
        { COD_FISC,                                         "Cod Fiscale" },
        { CUSTOMIZATION,                                    "Customization" },
        { CUSTOMIZE,                                        "Customize" },
        { DATE_OF_BIRTH,                                    "Date of Birth" },
        { DEFAULT,                                          "Default" },
        { DEFAULT_ORG_UNIT,                                 "Default Organizational Unit" },
        { DEFAULT_JOB_ROLE,                                 "Default Job Role" },
        { DEFAULT_EMPLOYMENT,                               "Default Employment" },
        { DESCRIPTION,                                      "Description" },
        { DISPLAY_POSITION,                                 "Display Position" },
        { DISTINGUISHED_NAME,                               "Distinguished Name" },
        { EMAIL,                                            "Email" },
        { EMPLOYMENT,                                       "Employment" },
        { ENCRYPTION,                                       "Encryption" },
        { END_DATE,                                         "End Date" },
        { FUNCTIONALITY,                                    "Functionality" },
        { FUNCTIONALITY_APPLICATION,                        "Functionality Application" },
        { FUNCT_AUTHORIZATION,                              "Functionality Authorization" },
        { FUNCTIONALITY_NAME,                               "Functionality Name" },
        { FUNCTIONALITY_TYPE,                               "Functionality Type" },
        { FUNCTIONALITY_TYPE_NAME,                          "Functionality Type Name" },
        { HEADING,                                          "Heading" },
        { ID,                                               "ID" },
        { IS_MANDATORY,                                     "Is Mandatory" },
        { IS_INHERITABLE,                                   "ISHERITABLE" },
        { JOB_ROLE,                                         "Job Role" },
        { JOB_ROLE_NAME,                                    "Job Role Name" },
        { JOB_ROLES,                                        "Job Roles" },
        { JOB_UNIT,                                         "Job Unit" },
        { LAST_MODIFICATION_TIME,                           "Last Modification Time" },
        { LAST_MODIFICATION_USER,                           "Last Modification User" },
        { LENGTH,                                           "Length" },
        { LOCALITY,                                         "Locality" },
        { LOG_LEVEL,                                        "Log Level" },
        { MAX_FIELD_LENGTH_EXCEEDED_MESSAGE,                "The field \"%%\" has exceeded the maximum length allowed" },
        { NAME,                                             "Name" },
        { ORGANIZATION,                                     "Organization" },
        { ORG_UNIT_NAME,                                    "Organizational Unit Name" },
        { ORGANIZATIONAL_UNIT,                              "Organizational Unit" },
        { ORGANIZATIONAL_UNIT_NAME,                         "Organizational Unit" },
        { ORGANIZATIONAL_UNIT_TYPE,                         "Organizational Unit Type" },
        { PARAMETER,                                        "Parameter" },
        { PARENT,                                           "Parent" },
        { PASSWORD,                                         "Password:" },
        { PLACE_OF_BIRTH,                                   "Place of Birth" },
        { POSITION,                                         "Position" },
        { REALM,                                            "Realm of value object" },
        { USER_REALM,                                       "Current user Realm name" },
        { REGISTER,                                         "Register" },
        { RESOURCE,                                         "Resource" },
        { RES_AUTHORIZATION,                                "Resource Authorization" },
        { RESOURCE_FAMILY,                                  "Resource Family" },
        { RESOURCE_FAMILY_NAME,                             "Resource Family Name" },
        { RESOURCE_NAME,                                    "Resource Name" },
        { RESOURCE_TYPE_NAME,                               "Resource Type Name" },
        { RESOURCE_TYPE,                                    "Resource Type" },
        { SCOPE,                                            "Scope" },
        { SURNAME,                                          "Surname" },
        { STATE,                                        	"STATE" },
        { START_DATE,                                       "Start Date" },
        { TO_DISPLAY,                                       "To Display" },
        { TYPE,                                             "Type" },
        { USER,                                             "User" },
        { USER_NAME,                                        "User Name" },
        { USER_SURNAME,                                     "User SurName" },
        { USER_TYPE,                                        "User Type" },
        { USER_TYPE_NAME,                                   "User Type name" },
        { VALUE,                                            "Valore" },
        { VALUEOBJPROPERTY_NOT_FOUND_EXCEPTION_MESSAGE,     "Internal error - cannot find ValueObjProperty specified" }
    };

    /**
     * Returns the CONTENTS field itself, not a copy, on every call. The base class reads these
     * pairs to build the lookup behind getString and getKeys.
     */
    @Override
    public Object[][] getContents()
    {
        return CONTENTS;
    }
}
