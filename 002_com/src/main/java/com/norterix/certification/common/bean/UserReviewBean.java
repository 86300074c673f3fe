/*
 * Extends a user bean with review progress figures for one user. It holds counts of entitlements
 * to review, reviewed and signed off, counts of reviewers and how many of them have worked or
 * signed off everything, a risk score, an external id, redirection details and a stats flag. The
 * counters are public fields with matching accessors, so they can be set either way. toString
 * appends the six counters to the parent's text.
 */
package com.norterix.certification.common.bean;

import com.norterix.certification.common.util.RedirectionInfo;
import com.jaldefen.profilemanager.common.bean.UserBean;

public class UserReviewBean extends UserBean {

    public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
    /**
     * Fixed serialization identity for this subclass; changing it makes instances serialized with
     * the previous value unreadable.
     */
    private static final long serialVersionUID = -6741811660373890353L;

    /**
     * Counters start at 0 and nothing here keeps them in order, so reviewed and signed-off values
     * are never checked against the reviewable total.
     */
    public int entReviewable = 0;  // n° of entitilements to do review
    public int entReviewed = 0;   // n° of entitilements reviewed
    public int entSignedOff = 0;  // n° of entitilements signed off


    /**
     * Primitive float, so an unset score reads as 0.0 and cannot be told apart from a real zero.
     */
    public float riskScore;

    public String externalUserID = null;

    public RedirectionInfo redirectionInfo;

    /**
     * Starts as null, so null means no response value has been stored yet.
     */
    private String statsRetrievedFlag = null;

    public String getStatsRetrievedFlag() {
        return statsRetrievedFlag;
    }

    //Response flag for users' stats service execution
    public void setStatsRetrievedFlag(String statsRetrievedFlag) {
        this.statsRetrievedFlag = statsRetrievedFlag;
    }

    public RedirectionInfo getRedirectionInfo() {
        return redirectionInfo;
    }

    public void setRedirectionInfo(RedirectionInfo redirectionInfo) {
        this.redirectionInfo = redirectionInfo;
    }

    public int getEntReviewable() {
        return entReviewable;
    }

    public void setEntReviewable(int entReviewable) {
        this.entReviewable = entReviewable;
    }

    public int getEntReviewed() {
        return entReviewed;
    }

    public void setEntReviewed(int entReviewed) {
        this.entReviewed = entReviewed;
    }

    public int getEntSignedOff() {
        return entSignedOff;
    }

    public void setEntSignedOff(int entSignedOff) {
        this.entSignedOff = entSignedOff;
    }

    /**
     * Like the entitlement counters, these are public, start at 0 and are not checked against each
     * other or against userReviewerTot.
     */
    public int userReviewerTot = 0;  // n° of users that are reviewers
    public int userReviewerWithAllEntWorked = 0;   // n° of user reviewers with all entitlements reviewed
    public int userReviewerWithAllEntSignedOff = 0;  // n° of user reviewers with all entitilements signed off

    public int getUserReviewerTot() {
        return userReviewerTot;
    }

    public void setUserReviewerTot(int userReviewerTot) {
        this.userReviewerTot = userReviewerTot;
    }

    public int getUserReviewerWithAllEntWorked() {
        return userReviewerWithAllEntWorked;
    }

    public void setUserReviewerWithAllEntWorked(int userReviewerWithAllEntWorked) {
        this.userReviewerWithAllEntWorked = userReviewerWithAllEntWorked;
    }

    public int getUserReviewerWithAllEntSignedOff() {
        return userReviewerWithAllEntSignedOff;
    }

    public void setUserReviewerWithAllEntSignedOff(int userReviewerWithAllEntSignedOff) {
        this.userReviewerWithAllEntSignedOff = userReviewerWithAllEntSignedOff;
    }

    public float getRiskScore() {
        return riskScore;
    }

    public void setRiskScore(float riskScore) {
        this.riskScore = riskScore;
    }

    public String getExternalUserID() {
        return externalUserID;
    }

    public void setExternalUserID(String externalUserID) {
        this.externalUserID = externalUserID;
    }

    @Override
    public String toString() {
        // Builds on the parent's text and appends the six counters in two groups; riskScore,
        // externalUserID, redirectionInfo and the stats flag are left out. With 3 reviewable, 1
        // reviewed and 0 signed off, the first group reads " entToReview: 3 entReviewed:1"
        // followed by the signed-off label and 0.
        String result = super.toString();

        result += " entToReview: " + this.entReviewable + " entReviewed:" + this.entReviewed + " entSingedOff:" + this.entSignedOff;
        result += " userReviewerTot: " + this.userReviewerTot + " userReviewerWithAllEntWorked:" + this.userReviewerWithAllEntWorked + " userReviewerWithAllEntSignedOff:" + this.userReviewerWithAllEntSignedOff;
        return result;

    }
}
