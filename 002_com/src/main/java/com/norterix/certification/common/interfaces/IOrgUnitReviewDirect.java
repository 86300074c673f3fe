/*
 * Declares the organizational-unit and job-unit operations in the form where every method ends
 * with a DAO supplied by the caller; the interface also extends IDirect. The searches return paged
 * BeanLists, and most actions come as job-unit and org-unit overloads, with the org-unit one
 * taking an AttestationBean. Approve, revoke and the org-unit redirect and escalate also take a
 * campaignId string, which IOrgUnitReview never declares. The order of the String arguments
 * differs from IOrgUnitReview, so an adapter between the two must map them by name. Every method
 * may throw BackendException.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.JobUnitReviewBean;
import com.norterix.certification.common.bean.JobUnitReviewHistoryBean;
import com.norterix.certification.common.bean.OrgUnitReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.JobUnitReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

/**
 * Implementations must satisfy IDirect's members as well as the methods declared here.
 */
public interface IOrgUnitReviewDirect extends IDirect {

    public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5725-T18\n" +
		"(C)Copyright IBM Corp. 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    // RICERCA ORGANIZATIONAL UNIT (SUMMARY) CHE CONTENGONO ARTEFATTI DA VALIDARE
    public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
    		OrgUnitReviewBean orgUnit, boolean subUnit,
    		JobUnitReviewOption option, AttestationBean attestation,
    		Paging paging, String reviewerId, DAO dao)
    			throws BackendException;

    /**
     * Adds a TaskBean and the primitive taskSubGroup flag to the previous overload; reviewerId
     * comes just before the DAO.
     */
    public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
    		OrgUnitReviewBean orgUnit, boolean subUnit,
    		JobUnitReviewOption option, TaskBean task, boolean taskSubGroup,
    		AttestationBean attestation, Paging paging,
    		String reviewerId, DAO dao)
    			throws BackendException;
    
    // RICERCA JOB UNIT REVIEW (Dettaglio)
    public BeanList<JobUnitReviewBean> findReview(
    		JobUnitReviewBean review, Boolean previousPending,
    		JobUnitReviewOption option, AttestationBean attestation,
    		Paging paging, String reviewerId, DAO dao)
    			throws BackendException;
    
    // APPROVE
    public void approve(
    		BeanList<JobUnitReviewBean> jobUnitReviews,
    		String reviewerId, String campaignId, DAO dao)
    			throws BackendException;

    /**
     * Neither approve overload takes a comment string. reviewerId and campaignId are both String,
     * so only their position keeps them apart.
     */
    public void approve(
    		BeanList<OrgUnitReviewBean> orgUnitReviews,
    		AttestationBean attestation, String reviewerId,
    		String campaignId, DAO dao)
    			throws BackendException;
    
    // REVOKE
    public void revoke(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String reviewerId, String campaignId, DAO dao)
				throws BackendException;

    /**
     * Adds a comment after campaignId. The four-String revoke in IOrgUnitReview instead carries
     * comment and reason, so the positions do not correspond across the two interfaces.
     */
    public void revoke(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String reviewerId, String campaignId, String comment, DAO dao)
				throws BackendException;

    public void revoke(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String reviewerId,
			String campaignId, DAO dao)
				throws BackendException;

    /**
     * Same as the org-unit overload above, plus a trailing comment before the DAO.
     */
    public void revoke(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String reviewerId,
			String campaignId, String comment, DAO dao)
				throws BackendException;
    
    // REDIRECT
    public void redirect(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			AttestationBean attestation, ReviewNoteBean reviewNote,
			DAO dao)
				throws BackendException;
    
    /**
     * Takes a campaignId and an explicit redirectUser, while the job-unit redirect above takes
     * neither and has no reviewerId.
     */
    public void redirect(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, UserBean redirectUser,
			ReviewNoteBean reviewNote, String campaignId, DAO dao)
				throws BackendException;
    
    // ESCALATION
    public void escalate(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			AttestationBean attestation, ReviewNoteBean reviewNote,
			DAO dao)
				throws BackendException;
    
    /**
     * Same shape as the org-unit redirect, with escalateUser in place of redirectUser.
     */
    public void escalate(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, UserBean escalateUser,
			ReviewNoteBean reviewNote, String campaignId, DAO dao)
				throws BackendException;
    
    // SIGNOFF
    public void signOff(
			OrgUnitReviewBean orgUnitReview, AttestationBean attestation,
			String reviewerId, DAO dao)
				throws BackendException;
    
    /**
     * Takes a JobUnitReviewBean list and no attestation, whereas the unit signOff above takes one
     * OrgUnitReviewBean with its AttestationBean.
     */
    public void signOff(
    		BeanList<JobUnitReviewBean> jobUnitReviews,
    		String reviewerId, DAO dao)
    			throws BackendException;
    
    // @DEPRECATED
    @Deprecated
    public BeanList<ApplicationBean> findApplication(
    		ApplicationBean application, OrgUnitBean orgUnit,
    		AttestationBean attestation, UserBean user,
    		Paging paging, DAO dao)
    			throws BackendException;

    // RICERCA APPLICAZIONI
    public BeanList<ApplicationBean> findApplication(
    		ApplicationBean application, GroupBean group,
    		HierarchyBean hierarchy, AttestationBean attestation,
    		UserBean user, Paging paging, DAO dao)
    			throws BackendException;
    
    public BeanList<ReviewNoteBean> findMessage(
    		ReviewNoteBean reviewNote, JobUnitReviewBean jobUnitReview,
    		Paging paging, DAO dao)
				throws BackendException;

    /**
     * The string filters are named as Dn values, and the GroupBean is named entitlementGroup.
     */
    public BeanList<JobUnitReviewHistoryBean> findReviewHistory(
    		String userDn, String applicationDn,
    		String entitlementDn, EntitlementType entitlementType,
    		GroupBean entitlementGroup, ReviewStatus reviewStatus,
    		Paging paging, DAO dao)
    			throws BackendException;
    
    /**
     * Deprecated: the next overload swaps OrgUnitBean for GroupBean plus HierarchyBean, and both
     * must still be implemented.
     */
    @Deprecated
    public BeanList<UserReviewBean> findReviewer(
    		UserBean user, OrgUnitBean filterOrgUnit, boolean hierarchicalFind,
    		AttestationBean attestation, Paging paging, DAO dao)
    			throws BackendException;
    
    public BeanList<UserReviewBean> findReviewer(
    		UserBean user, GroupBean filterGroup, HierarchyBean filterHierarchy,
    		boolean hierarchicalFind, AttestationBean attestation,
    		Paging paging, DAO dao)
    			throws BackendException;
    
    /**
     * Returns boxed Integer values, so a missing key gives null, and unboxing that throws
     * NullPointerException.
     */
    public HashMap<String, Integer> findReviewStats(
    		UserBean user, AttestationBean attestation, DAO dao)
    			throws BackendException;
    
    public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
			OrgUnitReviewBean orgUnit, boolean subUnit, JobUnitReviewOption option,
			UserBean user, AttestationBean attestation, Paging paging, DAO dao)
				throws BackendException;

    public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
			OrgUnitReviewBean orgUnit, boolean subUnit, JobUnitReviewOption option,
			UserBean user, TaskBean task, boolean taskSubGroup,
			AttestationBean attestation, Paging paging, DAO dao)
				throws BackendException;

    /**
     * previousPending is a boxed Boolean, so null is a possible value and must be checked before
     * unboxing.
     */
    public BeanList<JobUnitReviewBean> findReviewByReviewer(
			JobUnitReviewBean review, Boolean previousPending,
			JobUnitReviewOption option, UserBean user,
			AttestationBean attestation, Paging paging, DAO dao)
				throws BackendException;
    
    /**
     * The second parameter is a String named comment, and there is no reviewerId, unlike rollback
     * in IOrgUnitReview, which takes cacheId and reviewerId there.
     */
    public void rollback(
			BeanList<JobUnitReviewBean> reviews, String comment, DAO dao)
				throws BackendException;

    /**
     * reviewerId comes before comment, and both are String, so a swapped call still compiles.
     */
    public void updateNote(
			BeanList<JobUnitReviewBean> reviews, String reviewerId,
			String comment, DAO dao)
				throws BackendException;

    // INIZIO GESTIONE REDIREZIONE ASPETTO 1 : UTENTE CON EVIDENZA DELLE CREDENZIALI
    @Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, OrgUnitBean param, boolean subGroup,
			BeanList<JobUnitReviewBean> reviews, DAO dao)
				throws BackendException;
 
    /**
     * The non-deprecated job-unit lookup, taking GroupBean and HierarchyBean instead of
     * OrgUnitBean.
     */
    public BeanList<UserBean> findReviewersForRedirect(
    		UserBean user, GroupBean param, HierarchyBean hierarchy,
    		boolean subGroup, BeanList<JobUnitReviewBean> reviews, DAO dao)
    			throws BackendException;

    /**
     * The org-unit lookups add an AttestationBean and a reviewer string before Paging; the
     * job-unit forms above take neither.
     */
    @Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
    		UserBean user, OrgUnitBean param, boolean subGroup,
    		BeanList<OrgUnitReviewBean> reviews, AttestationBean attestation,
    		String reviewerId, Paging paging, DAO dao)
    			throws BackendException;

    /**
     * The reviewer string is named reviewerUser here and reviewerId in the deprecated overload,
     * but it sits in the same position in both.
     */
    public BeanList<UserBean> findReviewersForRedirect(
    		UserBean user, GroupBean param, HierarchyBean hierarchy,
    		boolean subGroup, BeanList<OrgUnitReviewBean> reviews,
    		AttestationBean attestation, String reviewerUser, Paging paging, DAO dao)
    			throws BackendException;

    public BeanList<UserBean> findSupervisorsForEscalate(
			BeanList<JobUnitReviewBean> reviews, DAO dao)
				throws BackendException;

    /**
     * Needs the AttestationBean in addition to the list, which also sets it apart from the
     * job-unit overload by argument count.
     */
    public BeanList<UserBean> findSupervisorsForEscalate(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, DAO dao)
				throws BackendException;
   
}
