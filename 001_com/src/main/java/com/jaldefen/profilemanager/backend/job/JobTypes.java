package com.jaldefen.profilemanager.backend.job;

/**
 * The Class JobTypes.
 */
public final class JobTypes
{

    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** The Constant APPLICATION_PM. */
    public static final String APPLICATION_PM = "AccessGovernanceCore";

    /** The Constant APPLICATION_RPD. */
    public static final String APPLICATION_RPD = "AccessRiskControls";

    /** The Constant APPLICATION_AR. */
    public static final String APPLICATION_AR = "AccessCertifier";

    /** The Constant APPLICATION_CCS. */
    public static final String APPLICATION_CCS = "AccessRiskControls4Sap";

    /** The Constant PM_REMOVE_HIERARCHY. */
    public static final String PM_REMOVE_HIERARCHY = "REMOVE_HIERARCHY";

    /** The Constant PM_ADD_ROLE_OU. */
    public static final String PM_ADD_ROLE_OU = "ADD_ROLE_TO_OU";

    /** The Constant PM_REMOVE_ROLE_OU. */
    public static final String PM_REMOVE_ROLE_OU = "REMOVE_ROLE_FROM_OU";

    /** The Constant PM_UPDATE_ROLE_OU. */
    public static final String PM_UPDATE_ROLE_OU = "UPDATE_ROLE_FROM_OU";

    /** The Constant PM_ADD_RESOURCE_OU. */
    public static final String PM_ADD_RESOURCE_OU = "ADD_RESOURCE_TO_OU";

    /** The Constant PM_REMOVE_RESOURCE_OU. */
    public static final String PM_REMOVE_RESOURCE_OU = "REMOVE_RESOURCE_FROM_OU";

    /** The Constant PM_REMOVE_ROLE_OU_BY_APPLICATION. */
    public static final String PM_REMOVE_ROLE_OU_BY_APPLICATION = "REMOVE_ROLE_FROM_OU_BY_APPLICATION";

    /*------------------------------PM -> RPD-----------------------------*/
    /** The Constant RPD_ADD_PROFILE_TASK. */
    public static final String RPD_ADD_PROFILE_TASK = "ADD_PROFILE_TASK";

    /** The Constant RPD_REMOVE_PROFILE_TASK. */
    public static final String RPD_REMOVE_PROFILE_TASK = "REMOVE_PROFILE_TASK";

    /** The Constant RPD_ADD_APPLICATION_TASK. */
    public static final String RPD_ADD_APPLICATION_TASK = "ADD_APPLICATION_TASK";

    /** The Constant RPD_REMOVE_APPLICATION_TASK. */
    public static final String RPD_REMOVE_APPLICATION_TASK = "REMOVE_APPLICATION_TASK";

    /* Analysis */
    /** The Constant RPD_ANALYSIS. */
    public static final String RPD_ANALYSIS = "ANALYSIS";

    /** The Constant RPD_ANALYZE_USER. */
    public static final String RPD_ANALYZE_USER = "ANALYZE_USER";

    /** The Constant RPD_ANALYZE_USER_AND_REMEDIATIONS. */
    public static final String RPD_ANALYZE_USER_AND_REMEDIATIONS = "ANALYZE_USER_AND_REMEDIATIONS";

    /** The Constant RPD_ANALYZE_USER_REMEDIATIONS_JOBROLE. */
    public static final String RPD_ANALYZE_USER_REMEDIATIONS_JOBROLE = "ANALYZE_USER_REMEDIATIONS_JOBROLE";

    /** The Constant RPD_ANALYZE_HIERARCHY. */
    public static final String RPD_ANALYZE_HIERARCHY = "ANALYZE_HIERARCHY";

    /** The Constant RPD_ANALYZE_JOBROLE. */
    public static final String RPD_ANALYZE_JOBROLE = "ANALYZE_JOBROLE";

    /** The Constant RPD_ANALYZE_JOBROLE_FULL. */
    public static final String RPD_ANALYZE_JOBROLE_FULL = "ANALYZE_JOBROLE_FULL";

    /** The Constant RPD_ANALYZE_ITROLE. */
    /* IT Entitlement */
    public static final String RPD_ANALYZE_ITROLE = "ANALYZE_ITROLE";

    /** The Constant RPD_ANALYZE_PROFILE. */
    public static final String RPD_ANALYZE_PROFILE = "ANALYZE_PROFILE";

    /** The Constant RPD_ANALYZE_BUSINESS_ACTIVITY_ALL. */
    public static final String RPD_ANALYZE_BUSINESS_ACTIVITY_ALL = "ANALYZE_BUSINESS_ACTIVITY_ALL";

    /** The Constant AR_USER_REVIEW. */
    public static final String AR_USER_REVIEW = "USER_REVIEW";

    /** The Constant AR_OU_REVIEW. */
    public static final String AR_OU_REVIEW = "OU_REVIEW";

    /** The Constant AR_REVIEW_USERENTITLEMENT_BYOU. */
    public static final String AR_REVIEW_USERENTITLEMENT_BYOU = "REVIEW_USERENTITLEMENT_BYOU";

    /** The Constant AR_REVIEW_USERENTITLEMENT_BYPERSON. */
    public static final String AR_REVIEW_USERENTITLEMENT_BYPERSON = "REVIEW_USERENTITLEMENT_BYPERSON";

    /** The Constant AR_REVIEW_OUENTITLEMENT_BYAPPLICATION. */
    public static final String AR_REVIEW_OUENTITLEMENT_BYAPPLICATION = "REVIEW_OUENTITLEMENT_BYAPPLICATION";

    /** The Constant AR_REVIEW_OUENTITLEMENT_BYOU. */
    public static final String AR_REVIEW_OUENTITLEMENT_BYOU = "REVIEW_OUENTITLEMENT_BYOU";

    /** The Constant AR_REVIEW_OUENTITLEMENT_BYOUANDAPPLICATION. */
    public static final String AR_REVIEW_OUENTITLEMENT_BYOUANDAPPLICATION = "REVIEW_OUENTITLEMENT_BYOUANDAPPLICATION";

    /** The Constant AR_REVIEW_OUENTITLEMENT_BYENTITLEMENT. */
    public static final String AR_REVIEW_OUENTITLEMENT_BYENTITLEMENT = "REVIEW_OUENTITLEMENT_BYENTITLEMENT";

    /** The Constant AR_REVIEW_REMOVE_ENTITLEMENT_FROM_OU. */
    public static final String AR_REVIEW_REMOVE_ENTITLEMENT_FROM_OU = "REVIEW_REMOVE_ENTITLEMENT_FROM_OU";

    /** The Constant AR_REVIEW_REMOVE_ENTITLEMENT_FROM_OU_BYOUANDAPPLICATION. */
    public static final String AR_REVIEW_REMOVE_ENTITLEMENT_FROM_OU_BYOUANDAPPLICATION = "REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION";

    /** The Constant AR_REVIEW_REMOVE_OUENTITLEMENT_BYENTITLEMENT. */
    public static final String AR_REVIEW_REMOVE_OUENTITLEMENT_BYENTITLEMENT = "REVIEW_REVIEW_REMOVE_OUROLE_BYROLE";

    /** Costanti per le operazioni ROLE */
    public static final int ADD_ENTITLEMENT_TO_GROUP = 1;

    /** The Constant REMOVE_ENTITLEMENT_FROM_GROUP. */
    public static final int REMOVE_ENTITLEMENT_FROM_GROUP = 2;

    /** The Constant UPDATE_ENTITLEMENT_TO_GROUP. */
    public static final int UPDATE_ENTITLEMENT_TO_GROUP = 3;

    /** The Constant ADD_RESOURCE_TO_GROUP. */
    public static final int ADD_RESOURCE_TO_GROUP = 4;

    /** The Constant REMOVE_RESOURCE_FROM_GROUP. */
    public static final int REMOVE_RESOURCE_FROM_GROUP = 5;

    /** The Constant REMOVE_HIERARCHY. */
    public static final int REMOVE_HIERARCHY = 6;

    /** The Constant ADD_ROLE_TO_OU. */
    @Deprecated
    public static final int ADD_ROLE_TO_OU = 1;

    /** The Constant REMOVE_ROLE_FROM_OU. */
    @Deprecated
    public static final int REMOVE_ROLE_FROM_OU = 2;

    /** The Constant UPDATE_ROLE_FROM_OU. */
    @Deprecated
    public static final int UPDATE_ROLE_FROM_OU = 3;

    /** The Constant ADD_RESOURCE_TO_OU. */
    @Deprecated
    public static final int ADD_RESOURCE_TO_OU = 4;

    /** The Constant REMOVE_RESOURCE_FROM_OU. */
    @Deprecated
    public static final int REMOVE_RESOURCE_FROM_OU = 5;

    /** The Constant ADD_PROFILE_TASK. */
    public static final int ADD_PROFILE_TASK = 11;

    /** The Constant REMOVE_PROFILE_TASK. */
    public static final int REMOVE_PROFILE_TASK = 12;

    /** The Constant ADD_APPLICATION_TASK. */
    public static final int ADD_APPLICATION_TASK = 13;

    /** The Constant REMOVE_APPLICATION_TASK. */
    public static final int REMOVE_APPLICATION_TASK = 14;

    /** FLAG PER ESEGUIRE OPERAZIONI SU TUTTI GLI UTENTI. */
    public static final int OPER_FLAG_ALL_USERS = 1;

    /** The Constant OPER_FLAG_ALL_ENTITLEMENT. */
    public static final int OPER_FLAG_ALL_ENTITLEMENT = 2;

    /** The Constant OPER_FLAG_ALL_HIERARCHY. */
    public static final int OPER_FLAG_ALL_HIERARCHY = 6;

    /*------------------------------RPD JOBS-----------------------------*/
    /** The Constant ANALYZE_JOBROLE_FULL. */
    public static final int ANALYZE_JOBROLE_FULL = 160;

    /** The Constant ARCS_SOD_FULL. */
    public static final int ARCS_SOD_FULL = 104;

    /*------------------------------AR Jobs-----------------------------*/
    /** The Constant USER_REVIEW. */
    public static final int USER_REVIEW = 21;

    /** The Constant OU_REVIEW. */
    public static final int OU_REVIEW = 22;

    /** The Constant REVIEW_USERENTITLEMENT_BYOU. */
    public static final int REVIEW_USERENTITLEMENT_BYOU = 23;

    /** The Constant REVIEW_USERENTITLEMENT_BYPERSON. */
    public static final int REVIEW_USERENTITLEMENT_BYPERSON = 31;

    /** The Constant REVIEW_OUENTITLEMENT_BYAPPLICATION. */
    public static final int REVIEW_OUENTITLEMENT_BYAPPLICATION = 24;

    /** The Constant REVIEW_OUENTITLEMENT_BYENTITLEMENT. */
    public static final int REVIEW_OUENTITLEMENT_BYENTITLEMENT = 25;

    /** The Constant REVIEW_OUENTITLEMENT_BYOUANDAPPLICATION. */
    public static final int REVIEW_OUENTITLEMENT_BYOUANDAPPLICATION = 26;

    /** The Constant REVIEW_OUENTITLEMENT_BYOU. */
    public static final int REVIEW_OUENTITLEMENT_BYOU = 27;

    /** The Constant REVIEW_REMOVE_ENTITLEMENT_FROM_OU. */
    public static final int REVIEW_REMOVE_ENTITLEMENT_FROM_OU = 28;

    /** The Constant REVIEW_REMOVE_ENTITLEMENT_FROM_OU_BYOUANDAPPLICATION. */
    public static final int REVIEW_REMOVE_ENTITLEMENT_FROM_OU_BYOUANDAPPLICATION = 29;

    /** The Constant REVIEW_REMOVE_OUENTITLEMENT_BYENTITLEMENT. */
    public static final int REVIEW_REMOVE_OUENTITLEMENT_BYENTITLEMENT = 30;

    /**
     * Business activity analysis has a string name here, while its variants use the ints 42 to 45,
     * apart from the ranges used for group (1 to 6), task (11 to 14) and review (21 to 31)
     * operations.
     */
    public static final String BUSINESS_ACTIVITY_ANALYSIS = "BUSINESS_ACTIVITY_ANALYSIS";
    /**
     * This is 42, and the group, person and all variants follow it in steps of one, so a new
     * variant needs a free number outside the ranges above.
     */
    public static final int BUSINESS_ACTIVITY_ANALYSIS_ENTITLEMENT = 42;
    public static final int BUSINESS_ACTIVITY_ANALYSIS_GROUP = 43;
    public static final int BUSINESS_ACTIVITY_ANALYSIS_PERSON = 44;
    /**
     * Highest number in this class; the RPD job codes (104, 160) lie well above it, so the numeric
     * codes do not run in one sequence.
     */
    public static final int BUSINESS_ACTIVITY_ANALYSIS_ALL = 45;
}
