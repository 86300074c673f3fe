package com.jaldefen.rpd.common.external.bean;

import java.util.ArrayList;
import java.util.List;

public class RiskDetail {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /**
     * Holds one risk with its level and the activities involved in it.
     */
    private String name;
    private String description;
    private RiskLevel riskLevel;
    private String riskType_name;
    private List<SoDActivityDetail> activities;

    /**
     * Starts with an empty activity list so addSoDActivityDetail can be called at once.
     */
    public RiskDetail() {
        this.activities = new ArrayList<SoDActivityDetail>();
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the riskType_name
     */
    public String getRiskType_name() {
        return riskType_name;
    }

    /**
     * @param riskType_name
     *            the riskType_name to set
     */
    public void setRiskType_name(String riskType_name) {
        this.riskType_name = riskType_name;
    }

    /**
     * @return the riskLevel, or LOW if none is set
     */
    public RiskLevel getRiskLevel() {
        // An unset level reads as LOW, so callers never see null here even though the field may be
        // null.
        if (riskLevel == null) {
            return RiskLevel.LOW;
        }
        return riskLevel;
    }

    /**
     * @param riskLevel
     *            the riskLevel to set
     */
    public void setRiskLevel(RiskLevel riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * Adds the activity if it is not null and not already present.
     * 
     * @param sodActivityDetail
     *            the activity to add
     */
    public void addSoDActivityDetail(SoDActivityDetail sodActivityDetail) {
        if (sodActivityDetail == null) {
            return;
        }
        // Duplicate checks use the activity's equals, so adding the same activity twice leaves one
        // entry.
        if (!getActivities().contains(sodActivityDetail)) {
            getActivities().add(sodActivityDetail);
        }
    }

    /**
     * @return the activities
     */
    public List<SoDActivityDetail> getActivities() {
        return activities;
    }

    /**
     * @param activities
     *            the activities to set
     */
    public void setActivities(List<SoDActivityDetail> activities) {
        // The list passed in is stored as is, not copied; a null here makes addSoDActivityDetail
        // throw.
        this.activities = activities;
    }

}
