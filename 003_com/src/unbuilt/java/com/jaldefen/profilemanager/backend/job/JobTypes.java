/*
 * Resolves job names to numeric job codes and short descriptions for three groups of jobs, PM, RPD
 * and AR. String constants give the names, int constants the codes, and each private collection
 * packs one name, its code and a description in that order. The first call to getJobCode or
 * getJobDescription runs init, which copies those triples into a static map keyed by name; later
 * calls read the map. A name with no triple in the map yields code 0 or an empty description.
 */
package com.jaldefen.profilemanager.backend.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public final class JobTypes {

    /**
     * Application identifiers; only PM, RPD and AR have job names, codes and triples in this
     * class, while CCS has none.
     */
    public static final String APPLICATION_PM = "PM";

    public static final String APPLICATION_RPD = "RPD";

    public static final String APPLICATION_AR = "AR";

    public static final String APPLICATION_CCS = "CCS";

    // //////////////////////////// PROFILE MANAGER

    public static final String PM_ADD_ROLE_OU = "ADD_ROLE_TO_OU";

    public static final String PM_REMOVE_ROLE_OU = "REMOVE_ROLE_FROM_OU";

    public static final String PM_UPDATE_ROLE_OU = "UPDATE_ROLE_FROM_OU";

    public static final String PM_ADD_RESOURCE_OU = "ADD_RESOURCE_TO_OU";

    public static final String PM_REMOVE_RESOURCE_OU = "REMOVE_RESOURCE_FROM_OU";

    /**
     * No triple is built for this name, so getJobCode returns 0 and getJobDescription returns an
     * empty string for it.
     */
    public static final String PM_REMOVE_ROLE_OU_BY_APPLICATION = "REMOVE_ROLE_FROM_OU_BY_APPLICATION";

    // //////////////////////////// RPD ///////////////////////////////
    public static final String RPD_ADD_PROFILE_TASK = "ADD_PROFILE_TASK";

    public static final String RPD_REMOVE_PROFILE_TASK = "REMOVE_PROFILE_TASK";

    public static final String RPD_ADD_APPLICATION_TASK = "ADD_APPLICATION_TASK";

    public static final String RPD_REMOVE_APPLICATION_TASK = "REMOVE_APPLICATION_TASK";

    /**
     * RPD_ANALYSIS has no int code and no triple, so lookups by it give 0 and an empty string.
     */
    public static final String RPD_ANALYSIS = "ANALYSIS";

    public static final String RPD_ANALYZE_USER = "ANALYZE_USER";

    /**
     * No triple exists for this name, even though a code 150 is declared below; getJobCode returns
     * 0 for it, never 150.
     */
    public static final String RPD_ANALYZE_USER_AND_REMEDIATIONS = "ANALYZE_USER_AND_REMEDIATIONS";

    public static final String RPD_ANALYZE_JOBROLE = "ANALYZE_JOBROLE";

    /**
     * Same here: code 160 is declared below, but with no triple for this name getJobCode returns
     * 0.
     */
    public static final String RPD_ANALYZE_JOBROLE_FULL = "ANALYZE_JOBROLE_FULL";

    public static final String RPD_ANALYZE_ITROLE = "ANALYZE_ITROLE";

    public static final String RPD_ANALYZE_PROFILE = "ANALYZE_PROFILE";

    // //////////////////////////// ACCESS REVIEW

    public static final String AR_USER_REVIEW = "USER_REVIEW";

    public static final String AR_OU_REVIEW = "OU_REVIEW";
    
    public static final String AR_REVIEW_USERROLE_BYOU = "REVIEW_USERROLE_BYOU";
    
    public static final String AR_REVIEW_USERROLE_BYPERSON = "REVIEW_USERROLE_BYPERSON";
    
    public static final String AR_REVIEW_OUROLE_BYAPPLICATION = "REVIEW_OUROLE_BYAPPLICATION";

    public static final String AR_REVIEW_OUROLE_BYOU = "REVIEW_OUROLE_BYOU";

    public static final String AR_REVIEW_OUROLE_BYOUANDAPPLICATION = "REVIEW_OUROLE_BYOUANDAPPLICATION";

    /**
     * No triple and no map entry exist for this name, so it resolves to code 0 although
     * REVIEW_OUROLE_BYROLE is 25.
     */
    public static final String AR_REVIEW_OUROLE_BYROLE = "REVIEW_OUROLE_BYROLE";

    public static final String AR_REVIEW_REMOVE_ROLE_FROM_OU = "REVIEW_REMOVE_ROLE_FROM_OU";

    public static final String AR_REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION = "REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION";

    /**
     * The string value repeats REVIEW, so it does not equal the constant name with AR_ removed;
     * pass the constant itself, since map keys match only the exact text.
     */
    public static final String AR_REVIEW_REMOVE_OUROLE_BYROLE = "REVIEW_REVIEW_REMOVE_OUROLE_BYROLE";

    // //////////////////////////// PROFILE MANAGER
    public static final int ADD_ROLE_TO_OU = 1;

    /**
     * PM codes run 1 to 5; all codes in this class are distinct and none is 0, which getJobCode
     * reserves for a name it cannot find.
     */
    public static final int REMOVE_ROLE_FROM_OU = 2;

    public static final int UPDATE_ROLE_FROM_OU = 3;

    public static final int ADD_RESOURCE_TO_OU = 4;

    public static final int REMOVE_RESOURCE_FROM_OU = 5;

    // //////////////////////////// RPD /////////////////////////////
    public static final int ADD_PROFILE_TASK = 11;

    public static final int REMOVE_PROFILE_TASK = 12;

    public static final int ADD_APPLICATION_TASK = 13;

    public static final int REMOVE_APPLICATION_TASK = 14;

    public static final int ANALYZE_USER = 15;

    /**
     * 150 and 160 sit apart from the 11 to 18 run, next to 15 and 16; neither appears in a triple,
     * so getJobCode never returns them.
     */
    public static final int ANALYZE_USER_AND_REMEDIATION = 150;

    public static final int ANALYZE_JOBROLE = 16;

    public static final int ANALYZE_JOBROLE_FULL = 160;

    public static final int ANALYZE_ITROLE = 17;

    public static final int ANALYZE_PROFILE = 18;

    // //////////////////////////// ACCESS REVIEW
    public static final int USER_REVIEW = 21;

    public static final int OU_REVIEW = 22;
    
    public static final int REVIEW_USERROLE_BYOU = 23;
    
    /**
     * Declared between 23 and 24 but numbered 31, the highest AR code; with 21 to 31 all taken,
     * the next free AR code is 32.
     */
    public static final int REVIEW_USERROLE_BYPERSON = 31;

    public static final int REVIEW_OUROLE_BYAPPLICATION = 24;

    public static final int REVIEW_OUROLE_BYROLE = 25;

    public static final int REVIEW_OUROLE_BYOUANDAPPLICATION = 26;

    public static final int REVIEW_OUROLE_BYOU = 27;

    public static final int REVIEW_REMOVE_ROLE_FROM_OU = 28;

    public static final int REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION = 29;

    public static final int REVIEW_REMOVE_OUROLE_BYROLE = 30;

    // Each entry: job name, job code, description
    private static final Collection<?> PM_ADD_ROLE_OU_ARRAY = Arrays.asList(new Serializable[] {
            PM_ADD_ROLE_OU, Integer.valueOf(ADD_ROLE_TO_OU),
            "Add role to ou in hierarchy" });

    /**
     * Position matters in every triple: getJobCode casts index 1 to Integer and getJobDescription
     * casts index 2 to String, so reordering or changing a type inside a triple gives a
     * ClassCastException or wrong text at lookup.
     */
    private static final Collection<?> PM_REMOVE_ROLE_OU_ARRAY = Arrays.asList(new Serializable[] {
            PM_REMOVE_ROLE_OU, Integer.valueOf(REMOVE_ROLE_FROM_OU),
            "Remove role from ou in hierarchy" });

    private static final Collection<?> PM_UPDATE_ROLE_OU_ARRAY = Arrays.asList(new Serializable[] {
            PM_UPDATE_ROLE_OU, Integer.valueOf(UPDATE_ROLE_FROM_OU),
            "Update role in ou" });

    private static final Collection<?> PM_ADD_RESOURCE_OU_ARRAY = Arrays.asList(new Serializable[] {
            PM_ADD_RESOURCE_OU, Integer.valueOf(ADD_RESOURCE_TO_OU),
            "Add resource to ou in hierarchy" });

    private static final Collection<?> PM_REMOVE_RESOURCE_OU_ARRAY = Arrays.asList(new Serializable[] {
            PM_REMOVE_RESOURCE_OU, Integer.valueOf(REMOVE_RESOURCE_FROM_OU),
            "Remove resource from ou in hierarchy" });

    private static final Collection<?> RPD_ADD_PROFILE_TASK_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ADD_PROFILE_TASK, Integer.valueOf(ADD_PROFILE_TASK),
            "Add profile to task in hierarchy" });

    private static final Collection<?> RPD_REMOVE_PROFILE_TASK_ARRAY = Arrays.asList(new Serializable[] {
            RPD_REMOVE_PROFILE_TASK, Integer.valueOf(REMOVE_PROFILE_TASK),
            "Remove profile from task in hierarchy" });

    private static final Collection<?> RPD_ADD_APPLICATION_TASK_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ADD_APPLICATION_TASK, Integer.valueOf(ADD_APPLICATION_TASK),
            "Add application to task in hierarchy" });

    private static final Collection<?> RPD_REMOVE_APPLICATION_TASK_ARRAY = Arrays.asList(new Serializable[] {
            RPD_REMOVE_APPLICATION_TASK, Integer.valueOf(REMOVE_APPLICATION_TASK),
            "Remove application from task in hierarchy" });

    private static final Collection<?> RPD_ANALYZE_USER_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ANALYZE_USER, Integer.valueOf(ANALYZE_USER), "Analyze users" });

    private static final Collection<?> RPD_ANALYZE_JOBROLE_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ANALYZE_JOBROLE, Integer.valueOf(ANALYZE_JOBROLE),
            "Analyze roles" });

    private static final Collection<?> RPD_ANALYZE_ITROLE_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ANALYZE_ITROLE, Integer.valueOf(ANALYZE_ITROLE),
            "Analyze itroles" });

    private static final Collection<?> RPD_ANALYZE_PROFILE_ARRAY = Arrays.asList(new Serializable[] {
            RPD_ANALYZE_PROFILE, Integer.valueOf(ANALYZE_PROFILE),
            "Analyze profiles" });

    // ///////////////// ACCESS REVIEW
    private static final Collection<?> AR_USER_REVIEW_ARRAY = Arrays.asList(new Serializable[] {
            AR_USER_REVIEW, Integer.valueOf(USER_REVIEW),
            "Review user roles" });

    private static final Collection<?> AR_OU_REVIEW_ARRAY = Arrays.asList(new Serializable[] {
            AR_OU_REVIEW, Integer.valueOf(OU_REVIEW),
            "Review organizational unit roles" });

    private static final Collection<?> AR_REVIEW_USERROLE_BYOU_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_USERROLE_BYOU, Integer.valueOf(REVIEW_USERROLE_BYOU),
            "Review users roles by ou" });

    private static final Collection<?> AR_REVIEW_OUROLE_BYAPPLICATION_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_OUROLE_BYAPPLICATION,
            Integer.valueOf(REVIEW_OUROLE_BYAPPLICATION),
            "Review ou roles by application" });

    private static final Collection<?> AR_REVIEW_OUROLE_BYOUANDAPPLICATION_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_OUROLE_BYOUANDAPPLICATION,
            Integer.valueOf(REVIEW_OUROLE_BYOUANDAPPLICATION),
            "Review ou roles by ou and application" });

    private static final Collection<?> AR_REVIEW_OUROLE_BYOU_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_OUROLE_BYOU, Integer.valueOf(REVIEW_OUROLE_BYOU),
            "Review ou roles by ou" });

    private static final Collection<?> AR_REVIEW_REMOVE_ROLE_FROM_OU_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_REMOVE_ROLE_FROM_OU, Integer.valueOf(REVIEW_REMOVE_ROLE_FROM_OU),
            "Review remove role from ou" });

    private static final Collection<?> AR_REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION,
            Integer.valueOf(REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION),
            "Review remove role from ou by ou and application" });

    private static final Collection<?> AR_REVIEW_REMOVE_OUROLE_BYROLE_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_REMOVE_OUROLE_BYROLE, Integer.valueOf(REVIEW_REMOVE_OUROLE_BYROLE),
            "Review remove ou roles by role" });

    private static final Collection<?> AR_REVIEW_USERROLE_BYPERSON_ARRAY = Arrays.asList(new Serializable[] {
            AR_REVIEW_USERROLE_BYPERSON, Integer.valueOf(REVIEW_USERROLE_BYPERSON),
            "Review users roles by person" });

    /**
     * Name-to-triple map; null until the first lookup, after which init has filled it and nothing
     * in this class clears it.
     */
    private static HashMap<String, ArrayList<Object>> hm = null;

    /**
     * Both lookups are static, so callers do not need an instance to use them.
     */
    public JobTypes() {
    }

    /**
     * getJobCode
     * 
     * @param jobName
     *            String
     * @return int
     */
    public static int getJobCode(String jobName) {
        // Builds the map on first use; the triple fields are already set by then because static
        // initializers run when the class loads.
        if (hm == null)
            init();
        // Exact, case-sensitive match on the name: getJobCode("OU_REVIEW") finds the triple
        // [OU_REVIEW, 22, description] and returns the Integer at index 1, so 22, while
        // "ou_review" or null finds nothing.
        ArrayList r = hm.get(jobName);
        if (r != null)
            return ((Integer) r.get(1)).intValue();
        // 0 matches no declared code, so callers can read it as an unknown name.
        return 0;
    }

    /**
     * getJobDescription
     * 
     * @param jobName
     *            String
     * @return String
     */
    public static String getJobDescription(String jobName) {
        if (hm == null)
            init();
        // Index 2 holds the description: for OU_REVIEW this returns "Review organizational unit
        // roles".
        ArrayList r = (ArrayList) hm.get(jobName);
        if (r != null)
            return (String) r.get(2);
        // Unknown names give an empty string rather than null, so the result can be used without a
        // null check.
        return "";
    }

    /**
     * getJobName
     * 
     * @param jobName
     *            String
     * @return String
     */
    public String getJobName(String jobName) {
        return null;
    }

    /**
     * init
     */
    private static void init() {
        // Each put uses the name constant as key and a new ArrayList copied from the matching
        // fixed-size triple as value, so the key and index 0 are the same string. The map ends
        // with 23 entries: 5 PM, 8 RPD and 10 AR. Adding a job needs a name, a code, a triple and
        // a put here; without the put, both lookups fall back to 0 and an empty string.
        hm = new HashMap<String, ArrayList<Object>>();
        hm.put(PM_ADD_ROLE_OU, new ArrayList<Object>(PM_ADD_ROLE_OU_ARRAY));
        hm.put(PM_REMOVE_ROLE_OU,
                new ArrayList<Object>(PM_REMOVE_ROLE_OU_ARRAY));
        hm.put(PM_UPDATE_ROLE_OU,
                new ArrayList<Object>(PM_UPDATE_ROLE_OU_ARRAY));

        hm.put(PM_ADD_RESOURCE_OU,
                new ArrayList<Object>(PM_ADD_RESOURCE_OU_ARRAY));
        hm.put(PM_REMOVE_RESOURCE_OU,
                new ArrayList<Object>(PM_REMOVE_RESOURCE_OU_ARRAY));

        hm.put(RPD_ADD_PROFILE_TASK,
                new ArrayList<Object>(RPD_ADD_PROFILE_TASK_ARRAY));
        hm.put(RPD_REMOVE_PROFILE_TASK,
                new ArrayList<Object>(RPD_REMOVE_PROFILE_TASK_ARRAY));
        hm.put(RPD_ADD_APPLICATION_TASK,
                new ArrayList<Object>(RPD_ADD_APPLICATION_TASK_ARRAY));
        hm.put(RPD_REMOVE_APPLICATION_TASK,
                new ArrayList<Object>(RPD_REMOVE_APPLICATION_TASK_ARRAY));

        // Analysis entries use the codes 15, 16, 17 and 18; names without a put here, such as
        // RPD_ANALYZE_JOBROLE_FULL, are absent from the map.
        hm.put(RPD_ANALYZE_USER, new ArrayList<Object>(RPD_ANALYZE_USER_ARRAY));
        hm.put(RPD_ANALYZE_JOBROLE,
                new ArrayList<Object>(RPD_ANALYZE_JOBROLE_ARRAY));
        hm.put(RPD_ANALYZE_ITROLE,
                new ArrayList<Object>(RPD_ANALYZE_ITROLE_ARRAY));
        hm.put(RPD_ANALYZE_PROFILE,
                new ArrayList<Object>(RPD_ANALYZE_PROFILE_ARRAY));

        hm.put(AR_USER_REVIEW, new ArrayList<Object>(AR_USER_REVIEW_ARRAY));
        hm.put(AR_OU_REVIEW, new ArrayList<Object>(AR_OU_REVIEW_ARRAY));
        hm.put(AR_REVIEW_USERROLE_BYOU, new ArrayList<Object>(
                AR_REVIEW_USERROLE_BYOU_ARRAY));
        hm.put(AR_REVIEW_OUROLE_BYAPPLICATION, new ArrayList<Object>(
                AR_REVIEW_OUROLE_BYAPPLICATION_ARRAY));
        hm.put(AR_REVIEW_OUROLE_BYOUANDAPPLICATION, new ArrayList<Object>(
                AR_REVIEW_OUROLE_BYOUANDAPPLICATION_ARRAY));
        hm.put(AR_REVIEW_OUROLE_BYOU, new ArrayList<Object>(
                AR_REVIEW_OUROLE_BYOU_ARRAY));
        hm.put(AR_REVIEW_REMOVE_ROLE_FROM_OU, new ArrayList<Object>(
                AR_REVIEW_REMOVE_ROLE_FROM_OU_ARRAY));
        hm.put(AR_REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION, new ArrayList<Object>(
                AR_REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION_ARRAY));
        hm.put(AR_REVIEW_REMOVE_OUROLE_BYROLE, new ArrayList<Object>(
                AR_REVIEW_REMOVE_OUROLE_BYROLE_ARRAY));
        // The last put covers REVIEW_USERROLE_BYPERSON, code 31; AR_REVIEW_OUROLE_BYROLE gets no
        // put anywhere in init.
        hm.put(AR_REVIEW_USERROLE_BYPERSON, new ArrayList<Object>(
                AR_REVIEW_USERROLE_BYPERSON_ARRAY));
    }

}
