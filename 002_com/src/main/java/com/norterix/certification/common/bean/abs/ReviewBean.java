/*
 * Base review record shared by more specific review beans. It holds a review's id, state, date and
 * last-change stamp, and a flattened copy of the attestation it belongs to: id, name, duration and
 * duration type, state, type, tag, start and end dates, sign-off and requester info. It also holds
 * three flattened people: the one who reviewed, the current reviewer and the previous reviewer.
 * Apart from accessors, the only behaviour is identity: equals and hashCode look at id alone, so
 * two instances of the same class with the same id count as one review however their other fields
 * differ. Subclasses reach the protected fields directly.
 */
package com.norterix.certification.common.bean.abs;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class ReviewBean extends AbstractBean implements Serializable {

    /**
     * Fixed serialization identity; changing it makes instances serialized with the previous value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -3070768188809520147L;

    public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
    /**
     * Identity key for equals and hashCode; null for a review not yet given one, and all such
     * reviews of the same class compare equal to each other.
     */
    protected Long id = null;
    /**
     * Integers in this class are boxed, so each reads as null until set.
     */
    protected Integer reviewState;
    /**
     * Dates are stored and returned as the same mutable Date objects, so a caller modifying a
     * returned date changes this bean.
     */
    protected Date reviewDate;
    /**
     * lastModTime and lastModUser start explicitly null; nothing here stamps them, so they change
     * only through their setters.
     */
    protected Date lastModTime = null;
    protected String lastModUser = null;
    protected Long attestation_id;
    protected String attestation_name;
    protected Integer attestation_duration;
    protected Integer attestation_durationType;
    protected Long attestation_state;
    protected Integer attestation_type;
    protected Long attestation_attestationTag;
    /**
     * Private, unlike the attestation fields above, so subclasses must use the getters and setters
     * for the start and end dates and the sign-off value.
     */
    private Date attestation_startDate;
    private Date attestation_endDate;
    private Integer attestation_signOff;
    protected String attestation_requestedBy_info;
    /**
     * Each reviewer group keeps id, name, surname and code as separate values; setting one does
     * not update the others, so replacing a reviewer means setting all four.
     */
    private Long reviewedBy_id;
    private String reviewedBy_name;
    private String reviewedBy_surname;
    private String reviewedBy_code;
    private Long currentReviewer_id;
    private String currentReviewer_name;
    private String currentReviewer_surname;
    private String currentReviewer_code;
    private Long previousReviewer_id;
    private String previousReviewer_name;
    private String previousReviewer_surname;
    private String previousReviewer_code;
    private Integer redirected;
    private Integer signedOff;
    private String note;
    /**
     * Independent of note; each has its own accessors and neither is derived from the other.
     */
    private String action_note;


    public String getAction_note() {
        return action_note;
    }

    public void setAction_note(String action_note) {
        this.action_note = action_note;
    }

    public Long getCurrentReviewer_id() {
        return currentReviewer_id;
    }

    public void setCurrentReviewer_id(Long currentReviewer_id) {
        this.currentReviewer_id = currentReviewer_id;
    }

    public String getCurrentReviewer_name() {
        return currentReviewer_name;
    }

    public void setCurrentReviewer_name(String currentReviewer_name) {
        this.currentReviewer_name = currentReviewer_name;
    }

    public String getCurrentReviewer_surname() {
        return currentReviewer_surname;
    }

    public void setCurrentReviewer_surname(String currentReviewer_surname) {
        this.currentReviewer_surname = currentReviewer_surname;
    }

    public String getCurrentReviewer_code() {
        return currentReviewer_code;
    }

    public void setCurrentReviewer_code(String currentReviewer_code) {
        this.currentReviewer_code = currentReviewer_code;
    }

    public Long getPreviousReviewer_id() {
        return previousReviewer_id;
    }

    public void setPreviousReviewer_id(Long previousReviewer_id) {
        this.previousReviewer_id = previousReviewer_id;
    }

    public String getPreviousReviewer_name() {
        return previousReviewer_name;
    }

    public void setPreviousReviewer_name(String previousReviewer_name) {
        this.previousReviewer_name = previousReviewer_name;
    }

    public String getPreviousReviewer_surname() {
        return previousReviewer_surname;
    }

    public void setPreviousReviewer_surname(String previousReviewer_surname) {
        this.previousReviewer_surname = previousReviewer_surname;
    }

    public String getPreviousReviewer_code() {
        return previousReviewer_code;
    }

    public void setPreviousReviewer_code(String previousReviewer_code) {
        this.previousReviewer_code = previousReviewer_code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getReviewState() {
        return reviewState;
    }

    public void setReviewState(Integer reviewState) {
        this.reviewState = reviewState;
    }

    public Date getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(Date reviewDate) {
        this.reviewDate = reviewDate;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date lastModTime) {
        this.lastModTime = lastModTime;
    }

    public String getLastModUser() {
        return lastModUser;
    }

    public void setLastModUser(String lastModUser) {
        this.lastModUser = lastModUser;
    }

    public Long getAttestation_id() {
        return attestation_id;
    }

    public void setAttestation_id(Long attestation_id) {
        this.attestation_id = attestation_id;
    }

    public String getAttestation_name() {
        return attestation_name;
    }

    public void setAttestation_name(String attestation_name) {
        this.attestation_name = attestation_name;
    }

    public Long getAttestation_state() {
        return attestation_state;
    }

    public void setAttestation_state(Long attestation_state) {
        this.attestation_state = attestation_state;
    }

    public Integer getAttestation_type() {
        return attestation_type;
    }

    public void setAttestation_type(Integer attestation_type) {
        this.attestation_type = attestation_type;
    }

    public Long getAttestation_attestationTag() {
        return attestation_attestationTag;
    }

    public void setAttestation_attestationTag(Long attestation_attestationTag) {
        this.attestation_attestationTag = attestation_attestationTag;
    }

    public Integer getAttestation_signOff() {
        return attestation_signOff;
    }

    public void setAttestation_signOff(Integer attestation_signOff) {
        this.attestation_signOff = attestation_signOff;
    }

    public Date getAttestation_startDate() {
        return attestation_startDate;
    }

    public void setAttestation_startDate(Date attestation_startDate) {
        this.attestation_startDate = attestation_startDate;
    }

    public Date getAttestation_endDate() {
        return attestation_endDate;
    }

    public void setAttestation_endDate(Date attestation_endDate) {
        this.attestation_endDate = attestation_endDate;
    }

    public String getAttestation_requestedBy_info() {
        return attestation_requestedBy_info;
    }

    public void setAttestation_requestedBy_info(String attestation_requestedBy_info) {
        this.attestation_requestedBy_info = attestation_requestedBy_info;
    }

    public Integer getAttestation_duration() {
        return attestation_duration;
    }

    public void setAttestation_duration(Integer attestation_duration) {
        this.attestation_duration = attestation_duration;
    }

    public Integer getAttestation_durationType() {
        return attestation_durationType;
    }

    public void setAttestation_durationType(Integer attestation_durationType) {
        this.attestation_durationType = attestation_durationType;
    }

    public Long getReviewedBy_id() {
        return reviewedBy_id;
    }

    public void setReviewedBy_id(Long reviewedBy_id) {
        this.reviewedBy_id = reviewedBy_id;
    }

    public String getReviewedBy_name() {
        return reviewedBy_name;
    }

    public void setReviewedBy_name(String reviewedBy_name) {
        this.reviewedBy_name = reviewedBy_name;
    }

    public String getReviewedBy_surname() {
        return reviewedBy_surname;
    }

    public void setReviewedBy_surname(String reviewedBy_surname) {
        this.reviewedBy_surname = reviewedBy_surname;
    }

    public String getReviewedBy_code() {
        return reviewedBy_code;
    }

    public void setReviewedBy_code(String reviewedBy_code) {
        this.reviewedBy_code = reviewedBy_code;
    }

    public Integer getRedirected() {
        return redirected;
    }

    public void setRedirected(Integer redirected) {
        this.redirected = redirected;
    }

    public Integer getSignedOff() {
        return signedOff;
    }

    public void setSignedOff(Integer signedOff) {
        this.signedOff = signedOff;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int hashCode() {
        // Only id feeds the hash, matching equals. A null id hashes to 31 * 1 + 0 = 31; id 5L
        // gives 31 * 1 + 5 = 36, since Long.hashCode of a value within int range is that value.
        // Because id is mutable, changing it while the bean is in a HashSet or is a HashMap key
        // leaves it filed under the old hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a ReviewUserBean and a ReviewBean with the same
        // id are never equal, which keeps equals symmetric between base and subclass.
        if (getClass() != obj.getClass())
            return false;
        ReviewBean other = (ReviewBean) obj;
        // Null-safe id comparison: two null ids count as equal, a null and a non-null id as
        // different, and otherwise Long.equals compares the values.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

}
