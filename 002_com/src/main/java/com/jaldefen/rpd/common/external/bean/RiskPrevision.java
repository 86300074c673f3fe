package com.jaldefen.rpd.common.external.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups four lists of risks: current, after, delta and deleted.
 */
public class RiskPrevision {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /**
     * Every list starts empty, so the getters return a list, not null, until a setter stores null.
     */
    private List<RiskDetail> currentRisk = new ArrayList<RiskDetail>();
    private List<RiskDetail> afterRisk = new ArrayList<RiskDetail>();
    private List<RiskDetail> deltaRisk = new ArrayList<RiskDetail>();
    private List<RiskDetail> deletedRisk = new ArrayList<RiskDetail>();

    /**
     * @return the currentRisk
     */
    public List<RiskDetail> getCurrentRisk() {
        return currentRisk;
    }

    /**
     * @param currentRisk
     *            the currentRisk to set
     */
    public void setCurrentRisk(List<RiskDetail> currentRisk) {
        // The setters store the caller's list itself rather than a copy, so later changes to that
        // list show up here.
        this.currentRisk = currentRisk;
    }

    /**
     * @return the afterRisk
     */
    public List<RiskDetail> getAfterRisk() {
        return afterRisk;
    }

    /**
     * @param afterRisk
     *            the afterRisk to set
     */
    public void setAfterRisk(List<RiskDetail> afterRisk) {
        this.afterRisk = afterRisk;
    }

    /**
     * @return the deltaRisk
     */
    public List<RiskDetail> getDeltaRisk() {
        return deltaRisk;
    }

    /**
     * @param deltaRisk
     *            the deltaRisk to set
     */
    public void setDeltaRisk(List<RiskDetail> deltaRisk) {
        this.deltaRisk = deltaRisk;
    }

    /**
     * @return the deletedRisk
     */
    public List<RiskDetail> getDeletedRisk() {
        return deletedRisk;
    }

    /**
     * @param deletedRisk
     *            the deletedRisk to set
     */
    public void setDeletedRisk(List<RiskDetail> deletedRisk) {
        this.deletedRisk = deletedRisk;
    }

}
