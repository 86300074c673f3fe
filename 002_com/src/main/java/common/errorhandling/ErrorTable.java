/*
 * Defines numeric error and warning codes as public static final int constants grouped into
 * numbered ranges. Authentication and token codes sit below 30, password rules in the 30s and 40s,
 * warnings at 101, and configuration at 201. Entity, authorization, crypto, database, persistence,
 * accounting, propagator and SQL-helper codes then follow from 300 up to 919. Each value appears
 * once, but the numbering has gaps. Because every constant is a compile-time constant, Java copies
 * its value into each class that reads it, so a changed number takes effect in a caller only after
 * that caller is recompiled.
 */
package common.errorhandling;

/**
 * Holds only constants and declares no constructor, so the default public constructor exists but
 * an instance carries no state; callers use the codes statically.
 */
public class ErrorTable {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /* Unexpected error */
    public static final int UNEXPECTED_ERROR = 0;

    /* Authentication exception */
    public static final int USER_NOT_FOUND = 1;
    /**
     * Authentication failures use 1 through 6 and then 8; no constant here uses 7 or 9, so scan
     * the whole table before picking a new value instead of assuming the largest plus one is next.
     */
    public static final int WRONG_PASSWORD = 2;
    public static final int PASSWORD_EXPIRED = 3;
    public static final int USER_DISABLED = 4;
    public static final int EXCESSIVE_WRONG_PASSWORD = 5;
    public static final int EXCESSIVE_INACTIVE_PERIOD = 6;
    public static final int USER_SECURITYDATA_NOTFOUND = 8;

    /**
     * Token and SAML failures continue the authentication codes from 10 to 20, each one more than
     * the previous.
     */
    public static final int INVALID_TOKEN = 10;
    public static final int EXPIRED_TOKEN = 11;
    public static final int UNCHANGED_PWD = 12;
    public static final int UNABLE_SIGN_TOKEN = 13;
    public static final int INVALID_SIGN_TOKEN = 14;
    public static final int FAILED_SIGN_VERIFY = 15;
    public static final int FAILED_X509_VERIFY = 16;
    public static final int SAML_X509_NOTFOUND = 17;
    public static final int SAML_INVALID_TOKEN = 18;
    public static final int SAML_DATE_NOTVALID = 19;
    public static final int SAML_IP_NOTVALID = 20;

    /* Password */
    public static final int PWD_MIN_LENGTH_REQUIRED = 30;
    /**
     * Password rule codes run from 30 to 44 with 38 skipped, so PWD_CONTAIN_WORD_NOT_VALID is 39
     * and not 38.
     */
    public static final int PWD_EXCEED_MAX_LENGTH = 31;
    public static final int PWD_MIN_UPPER_CHAR_REQUIRED = 32;
    public static final int PWD_MIN_LOWER_CHAR_REQUIRED = 33;
    public static final int PWD_MIN_NUMERICAL_CHAR_REQUIRED = 34;
    public static final int PWD_MIN_PUNCTATION_CHAR_REQUIRED = 35;
    public static final int PWD_CONTAIN_PERSONAL_INFO = 36;
    public static final int PWD_MUST_BE_DIFFERENT_LAST_PWDS = 37;
    public static final int PWD_CONTAIN_WORD_NOT_VALID = 39;
    public static final int PWD_IS_WORD_NOT_VALID = 40;
    public static final int PWD_NULL = 41;
    public static final int PWD_OLD_WRONG = 42;
    public static final int PWD_EXTENDED_SPECIAL_CHAR_NOT_ALLOWED = 43;
    public static final int PWD_CHARACTER_NOT_VALID = 44;

    /* Warning */
    public static final int WARNING_FORCE_CHANGE_PWD = 101;
    public static final int WARNING_NEED_CHANGE_PWD = 102;

    /* Global configuration */
    public static final int CONFIGURATION_FILE_NOT_FOUND = 201;
    /**
     * Configuration codes are consecutive, from 201 to 203.
     */
    public static final int GLOBAL_CONFIG_UNAVAILABLE = 202;
    public static final int GLOBAL_CFG_RELOAD_NOT_VALID = 203;
    /* Entity Bean */
    public static final int OU_NOT_FOUND = 300;
    /**
     * Entity-bean codes run from 300 to 330 with 307 skipped; the SAML-related 313 and 314 and the
     * paging code 315 also sit in this range, so the hundreds digit groups codes only loosely.
     */
    public static final int OU_CODE_NOT_FOUND = 301;
    public static final int REALM_NOT_FOUND = 302;
    public static final int ROLE_NOT_FOUND = 303;
    public static final int APPLICATION_FUNCTIONALITY_NOT_FOUND = 304;
    public static final int HIERARCHY_NOT_FOUND = 305;
    public static final int EMPLOYMENT_NOT_FOUND = 306;
    public static final int OU_PARENT_NOT_FOUND = 308;
    public static final int UNABLE_DELETE_ROOT = 309;
    public static final int AB_NULL = 310;
    public static final int ROLE_OU_NOTFOUND = 311;
    public static final int ROLE_OU_NOTCOMPATIBLE = 312;
    public static final int GLOBAL_CONFIG_X509_SAML = 313;
    public static final int SAML_AUTHMETHOD_NOTVALID = 314;
    public static final int PAGING_OUT = 315;
    public static final int DBUSER_NOT_FOUND = 316;
    public static final int OU_MOVE_ENABLE = 317;
    public static final int NECESSARY_FIELD_NULL = 318;
    public static final int DELEGATED_EQUALS_REPRESENTED = 319;
    public static final int APPLICATION_NULL = 320;
    public static final int INVALID_AUTH_LEVEL = 321;
    public static final int ENABLE_DELETE_ENTRY = 322;
    public static final int SSD_VIOLATION = 323;
    public static final int CHECK_VO = 324;
    public static final int MULTIPLE_DEFAULT_ROLE_NOT_ALLOWED = 325;
    public static final int DELEGHE_INVALID_DATE = 326;
    public static final int SERVICE_ALREADY_ASSIGNED_TO_ANOTHER_ENTITY_TYPE = 327;
    public static final int SERVICE_ATTRIBUTE_EMPTY = 328;
    public static final int UNABLE_ASSIGN_SERVICE_TO_DEFAULT_ROLE = 329;
    public static final int NECESSARY_VALUE_NOT_SET = 330;

    /* RPD */
    public static final int RPD_INSERT = 350;
    public static final int RPD_INSERT_PARENT = 351;
    public static final int RPD_INSERT_CHILD = 352;

    /**
     * Disabled is 360, leaving a gap after the insert codes 350 to 352.
     */
    public static final int RPD_DISABLED = 360;

    /* Authorization and authentication exception */
    public static final int FUNCTIONALITY_UNAUTHORIZED = 401;
    public static final int REALM_UNAUTHORIZED = 402;
    public static final int OU_UNAUTHORIZED = 403;
    public static final int ROLE_UNAUTHORIZED = 404;
    public static final int EMPLOYMENT_UNAUTHORIZED = 405;
    public static final int HIER_UNAUTHORIZED = 406;
    public static final int USER_UNAUTHORIZED = 407;
    public static final int APPLICATION_UNAUTHORIZED = 408;
    public static final int REPRESENTED_UNAUTHORIZED = 409;

    /**
     * Login-method codes 410 to 412 follow the object authorization codes 401 to 409 in the same
     * hundred.
     */
    public static final int LOGIN_UP_UNAUTHORIZED = 410;
    public static final int LOGIN_DN_UNAUTHORIZED = 411;
    public static final int LOGIN_SAML_1_0_UNAUTHORIZED = 412;

    /* Crypto exception */
    public static final int INIT_CRYPTO_LIBRARY = 500;

    /* Database connection */
    public static final int DB_CONNECTION = 600;
    /**
     * Database codes run from 600 to 614 with 605 skipped; EXT_DB_CONNECTION_UNAVAILABLE 613 and
     * PP_DB_CONNECTION_UNAVAILABLE 614 live here and not in the 650 or 670 blocks.
     */
    public static final int DB_CONNECTION_UNAVAILABLE = 601;
    public static final int DB_SELECT = 602;
    public static final int DB_FINDOUCHILDREN = 603;
    public static final int DB_INVALID_ESCAPE = 604;
    public static final int BEANLIST_NULL = 606;
    public static final int OU_DELETE = 607;
    public static final int DB_REALM_SETTING_UNAVAILABLE = 608;
    public static final int BEANLIST_EMPTY = 609;
    public static final int DB_CONNECTION_CLOSED = 610;
    public static final int OBJECT_NOT_UNIQUE = 611;
    public static final int DB_JNDINAME_NOTFOUND = 612;
    public static final int EXT_DB_CONNECTION_UNAVAILABLE = 613;
    public static final int PP_DB_CONNECTION_UNAVAILABLE = 614;

    /* External DB Exception */
    public static final int EXT_DB_UNEXPECTED_ERROR = 650;
    /**
     * External DB codes run without gaps from 650 to 662.
     */
    public static final int EXT_DB_LOOKUP = 651;
    public static final int EXT_DB_QUERYFILE = 652;
    public static final int EXT_DB_COLUMN_NOTFOUND = 653;
    public static final int EXT_DB_KEY_NOTFOUND = 654;
    public static final int EXT_DB_DELETE = 655;
    public static final int EXT_DB_UPDATE = 656;
    public static final int EXT_DB_SELECT = 657;
    public static final int EXT_DB_INSERT = 658;
    public static final int EXT_DB_CHECK = 659;
    public static final int EXT_DB_CLASSIMPL = 660;
    public static final int EXT_DB_PROP_NOTFOUND = 661;
    public static final int EXT_DB_DISABLED = 662;
    /* Password Policy Database Exception */
    public static final int PP_DB_UNEXPECTED_ERROR = 670;
    /**
     * Each PP_DB code equals its EXT_DB counterpart plus 20; for example EXT_DB_SELECT is 657, so
     * PP_DB_SELECT is 677, and the block ends with PP_DB_DISABLED at 682.
     */
    public static final int PP_DB_LOOKUP = 671;
    public static final int PP_DB_QUERYFILE = 672;
    public static final int PP_DB_COLUMN_NOTFOUND = 673;
    public static final int PP_DB_KEY_NOTFOUND = 674;
    public static final int PP_DB_DELETE = 675;
    public static final int PP_DB_UPDATE = 676;
    public static final int PP_DB_SELECT = 677;
    public static final int PP_DB_INSERT = 678;
    public static final int PP_DB_CHECK = 679;
    public static final int PP_DB_CLASSIMPL = 680;
    public static final int PP_DB_PROP_NOTFOUND = 681;
    public static final int PP_DB_DISABLED = 682;

    /* Entity exception */
    public static final int ENTITY_SELECT = 701;
    /**
     * Entity persistence codes run from 701 to 707; the two role codes below jump to 751 and 752.
     */
    public static final int ENTITY_UPDATE = 702;
    public static final int ENTITY_INSERT = 703;
    public static final int ENTITY_DELETE = 704;
    public static final int ENTITY_INSERT_ID_NOT_FOUND = 705;
    public static final int ENTITY_INSERT_NOT_UNIQUE = 706;
    public static final int ENTITY_UPDATE_NOT_UNIQUE = 707;

    public static final int ADD_ROLE_INCOMP = 751;
    public static final int ROLE_ILLEGAL = 752;

    /* Accounting exception */
    public static final int ACCOUNTING_UNEXPECTED_ERROR = 800;
    /**
     * Accounting codes skip 802, so 801 is followed by 803.
     */
    public static final int ACCOUNTING_MISSING_IMPL_CLASS = 801;
    public static final int ACCOUNTING_ENABLE_LOAD_PROPERTIES = 803;
    public static final int ACCOUNTING_ENABLE_INSTANCE_CLASS = 804;
    public static final int ACCOUNTING_NOCLASSDEFFOUND = 805;

    /* Propagator exception */
    public static final int PROPAGATORE_UNEXPECTED_ERROR = 900;
    /**
     * Propagator codes skip 902 and 903, jumping from 901 to 904.
     */
    public static final int PROPAGATORE_MISSING_IMPL_CLASS = 901;
    public static final int PROPAGATORE_ENABLE_INSTANCE_CLASS = 904;
    public static final int PROP_CONVERTBEAN_NOTIMPL = 905;
    public static final int PROP_CONVERTBEAN_IDNOTFOUND = 906;
    public static final int PROPAGATORE_NOCLASSDEFFOUND = 907;

    /* Static SQL exception */
    public static final int STATICSQL_UNEXPECTED_ERROR = 910;
    /**
     * Each helper pairs an even unexpected-error code with the next odd missing-class code: 910
     * and 911, 912 and 913, 914 and 915, 916 and 917.
     */
    public static final int STATICSQL_MISSING_IMPL_CLASS = 911;
    public static final int SQLEXEC_UNEXPECTED_ERROR = 912;
    public static final int SQLEXEC_MISSING_IMPL_CLASS = 913;
    public static final int PMDATE_UNEXPECTED_ERROR = 914;
    public static final int PMDATE_MISSING_IMPL_CLASS = 915;
    public static final int SQLBUILDER_UNEXPECTED_ERROR = 916;
    public static final int SQLBUILDER_MISSING_IMPL_CLASS = 917;
    /* Password Algorithm */
    public static final int PWDALG_UNEXPECTED_ERROR = 918;
    /**
     * The password algorithm pair, 918 and 919, continues the same even and odd pattern directly
     * after the SQL helper codes.
     */
    public static final int PWDALG_MISSING_IMPL_CLASS = 919;

}
