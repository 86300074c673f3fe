/*
 * Extends the base review record with the subject of a user review. It adds a flattened person to
 * review (identity, a type kept as an enum name, remediation counts, a time value and three
 * incompatibility flags), the person's organizational unit with its owner, a group and a
 * hierarchy, plus a filter switch and a filtered list. Most members are plain accessors; two
 * compute values. getSodMax folds the three incompatibility flags into one level, and
 * getPersonToReview_genericFilter normalizes the stored filter text on read, rewriting the field
 * itself. Equality is inherited, so it still depends on id alone.
 */
package com.norterix.certification.common.bean.abs;

import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.util.List;

public class ReviewUserBean extends ReviewBean {

    public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
    /**
     * Fixed serialization identity for this subclass, separate from the parent's.
     */
    private static final long serialVersionUID = -4381898439617475104L;

    private Long personToReview_id;
    /**
     * Raw text as set; it is normalized only when its getter runs, so the field and the getter's
     * result can differ until that first call.
     */
    private String personToReview_genericFilter;
    private String personToReview_name;
    private String personToReview_surname;
    private String personToReview_code;
    // Held as the UmeType name; the accessors convert to and from the enum
    private String personToReview_umeType = "NONE";
    private String personToReview_type;
    /**
     * Remediation counts and compTime are boxed Longs, null until set.
     */
    private Long personToReview_overRemediated;
    private Long personToReview_remediated;
    private Long personToReview_underRemediated;
    private Long personToReview_compTime;
    /**
     * Three-state flags, null, true or false; getSodMax reads null as false.
     */
    private Boolean personToReview_incompHigh;
    private Boolean personToReview_incompMedium;
    private Boolean personToReview_incompLow;
    private Long personToReview_masterId;

    private Long organizationalunit_id;
    private String organizationalunit_name;
    private String organizationalunit_description;
    private String organizationalunit_code;
    /**
     * Owner and hierarchy fields start explicitly null, the same as the default for unset object
     * fields.
     */
    private String organizationalunit_owner_name = null;
    private String organizationalunit_owner_surname = null;
    private String organizationalunit_owner_code = null;
    private Long groupemploy_id;
    private String groupemploy_name;
    private String groupemploy_description;
    private String groupemploy_code;
    private Long hierarchy_id = null;
    private String hierarchy_name = null;
    private String hierarchy_description = null;

    /**
     * Switches filtering on and off; the class never reads it together with filteredList, so
     * keeping the two consistent is up to callers.
     */
    private boolean filterFlag = false;
    /**
     * Raw List, so elements are untyped and callers must cast on read.
     */
    private List filteredList = null;

    public boolean isFilterFlag() {
        return filterFlag;
    }

    public void setFilterFlag(boolean multiSelectFlag) {
        this.filterFlag = multiSelectFlag;
    }

    public Long getPersonToReview_id() {
        return personToReview_id;
    }

    public void setPersonToReview_id(Long personToReview_id) {
        this.personToReview_id = personToReview_id;
    }

    public List getFilteredList() {
        return filteredList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getFilteredList; passing null clears it.
     */
    public void setFilteredList(List listSelected) {
        this.filteredList = listSelected;
    }

    public String getPersonToReview_name() {
        return personToReview_name;
    }

    public void setPersonToReview_name(String personToReview_name) {
        this.personToReview_name = personToReview_name;
    }

    public String getPersonToReview_surname() {
        return personToReview_surname;
    }

    public void setPersonToReview_surname(String personToReview_surname) {
        this.personToReview_surname = personToReview_surname;
    }

    public String getPersonToReview_code() {
        return personToReview_code;
    }

    public void setPersonToReview_code(String personToReview_code) {
        this.personToReview_code = personToReview_code;
    }

    public UmeType getPersonToReview_umeType() {
        // A null field yields null instead of calling valueOf, which throws NullPointerException
        // on a null name. A set-then-get round trip returns the same constant, because name()
        // gives exactly what valueOf expects.
        return personToReview_umeType == null ? null : UmeType.valueOf(personToReview_umeType);
    }

    public void setPersonToReview_umeType(UmeType personToReview_umeType) {
        // Null clears the field and replaces the NONE default, so a later get returns null rather
        // than converting NONE.
        if (personToReview_umeType == null) {
            this.personToReview_umeType = null;
        } else {
            this.personToReview_umeType = personToReview_umeType.name();
        }
    }

    public String getPersonToReview_type() {
        return personToReview_type;
    }

    public void setPersonToReview_type(String personToReview_type) {
        this.personToReview_type = personToReview_type;
    }

    public Long getPersonToReview_overRemediated() {
        return personToReview_overRemediated;
    }

    public void setPersonToReview_overRemediated(Long personToReview_overRemediated) {
        this.personToReview_overRemediated = personToReview_overRemediated;
    }

    public Long getPersonToReview_remediated() {
        return personToReview_remediated;
    }

    public void setPersonToReview_remediated(Long personToReview_remediated) {
        this.personToReview_remediated = personToReview_remediated;
    }

    public Long getPersonToReview_underRemediated() {
        return personToReview_underRemediated;
    }

    public void setPersonToReview_underRemediated(Long personToReview_underRemediated) {
        this.personToReview_underRemediated = personToReview_underRemediated;
    }

    public Long getPersonToReview_compTime() {
        return personToReview_compTime;
    }

    public void setPersonToReview_compTime(Long personToReview_compTime) {
        this.personToReview_compTime = personToReview_compTime;
    }

    public Boolean getPersonToReview_incompHigh() {
        return personToReview_incompHigh;
    }

    public void setPersonToReview_incompHigh(Boolean personToReview_incompHigh) {
        this.personToReview_incompHigh = personToReview_incompHigh;
    }

    public Boolean getPersonToReview_incompMedium() {
        return personToReview_incompMedium;
    }

    public void setPersonToReview_incompMedium(Boolean personToReview_incompMedium) {
        this.personToReview_incompMedium = personToReview_incompMedium;
    }

    public Boolean getPersonToReview_incompLow() {
        return personToReview_incompLow;
    }

    public void setPersonToReview_incompLow(Boolean personToReview_incompLow) {
        this.personToReview_incompLow = personToReview_incompLow;
    }

    public void setPersonToReview_masterId(Long personToReview_masterId) {
        this.personToReview_masterId = personToReview_masterId;
    }

    public Long getPersonToReview_masterId() {
        return personToReview_masterId;
    }

    /**
     * Organizational unit, owner, group and hierarchy values are independent fields; setting an id
     * does not fill the matching name, description or code.
     */
    public Long getOrganizationalunit_id() {
        return organizationalunit_id;
    }

    public void setOrganizationalunit_id(Long organizationalunit_id) {
        this.organizationalunit_id = organizationalunit_id;
    }

    public String getOrganizationalunit_name() {
        return organizationalunit_name;
    }

    public void setOrganizationalunit_name(String organizationalunit_name) {
        this.organizationalunit_name = organizationalunit_name;
    }

    public String getOrganizationalunit_description() {
        return organizationalunit_description;
    }

    public void setOrganizationalunit_description(String organizationalunit_description) {
        this.organizationalunit_description = organizationalunit_description;
    }

    public String getOrganizationalunit_code() {
        return organizationalunit_code;
    }

    public void setOrganizationalunit_code(String organizationalunit_code) {
        this.organizationalunit_code = organizationalunit_code;
    }

    public String getOrganizationalunit_owner_name() {
        return organizationalunit_owner_name;
    }

    public void setOrganizationalunit_owner_name(String organizationalunit_owner_name) {
        this.organizationalunit_owner_name = organizationalunit_owner_name;
    }

    public String getOrganizationalunit_owner_surname() {
        return organizationalunit_owner_surname;
    }

    public void setOrganizationalunit_owner_surname(String organizationalunit_owner_surname) {
        this.organizationalunit_owner_surname = organizationalunit_owner_surname;
    }

    public String getOrganizationalunit_owner_code() {
        return organizationalunit_owner_code;
    }

    public void setOrganizationalunit_owner_code(String organizationalunit_owner_code) {
        this.organizationalunit_owner_code = organizationalunit_owner_code;
    }

    // Highest incompatibility level: 2 high, 1 medium, 0 low, -1 none
    public int getSodMax() {
        // Each null flag is replaced by FALSE so that unboxing in the ternary below cannot throw.
        Boolean low = personToReview_incompLow == null ? Boolean.FALSE : personToReview_incompLow;
        Boolean medium = personToReview_incompMedium == null ? Boolean.FALSE : personToReview_incompMedium;
        Boolean high = personToReview_incompHigh == null ? Boolean.FALSE : personToReview_incompHigh;
        // Checks from highest down and stops at the first true flag. For high null, medium true
        // and low true, high becomes FALSE, medium wins and the result is 1; with all three null
        // or false the result is -1.
        int sodMax = (high ? 2 : (medium ? 1 : (low ? 0 : -1)));

        return sodMax;
    }

    // Empty filter becomes null, otherwise a trailing "%" wildcard is ensured
    public String getPersonToReview_genericFilter() {
        // Normalization writes back to the field, so the first call changes stored state and later
        // calls find it already done. For example, "smi" is stored and returned as "smi%", "smi%"
        // and "%" are left as they are, "" becomes null, and null stays null. An existing trailing
        // % stops the append, so repeated calls never give "smi%%".
        if (personToReview_genericFilter != null) {
            if (personToReview_genericFilter.isEmpty())
                personToReview_genericFilter = null;
            else if (!personToReview_genericFilter.endsWith("%")) {
                personToReview_genericFilter += "%";
            }
        }
        return personToReview_genericFilter;
    }

    /**
     * Stores the text unchanged; an empty string or one without a trailing % is only adjusted by
     * the next get.
     */
    public void setPersonToReview_genericFilter(String personToReview_genericFilter) {
        this.personToReview_genericFilter = personToReview_genericFilter;
    }


    public Long getHierarchy_id() {
        return hierarchy_id;
    }

    public void setHierarchy_id(Long hierarchy_id) {
        this.hierarchy_id = hierarchy_id;
    }

    public String getHierarchy_name() {
        return hierarchy_name;
    }

    public void setHierarchy_name(String hierarchy_name) {
        this.hierarchy_name = hierarchy_name;
    }

    public String getHierarchy_description() {
        return hierarchy_description;
    }

    public void setHierarchy_description(String hierarchy_description) {
        this.hierarchy_description = hierarchy_description;
    }

    public Long getGroupemploy_id() {
        return groupemploy_id;
    }

    public void setGroupemploy_id(Long groupemploy_id) {
        this.groupemploy_id = groupemploy_id;
    }

    public String getGroupemploy_name() {
        return groupemploy_name;
    }

    public void setGroupemploy_name(String groupemploy_name) {
        this.groupemploy_name = groupemploy_name;
    }

    public String getGroupemploy_description() {
        return groupemploy_description;
    }

    public void setGroupemploy_description(String groupemploy_description) {
        this.groupemploy_description = groupemploy_description;
    }

    public String getGroupemploy_code() {
        return groupemploy_code;
    }

    public void setGroupemploy_code(String groupemploy_code) {
        this.groupemploy_code = groupemploy_code;
    }

}
