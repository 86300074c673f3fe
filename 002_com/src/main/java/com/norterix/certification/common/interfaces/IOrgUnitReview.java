/*
 * Declares the organizational-unit and job-unit operations without a DAO. Instead, every method
 * except updateNote ends with a cacheId string followed by a reviewerId string. Two bean families
 * run through the contract, OrgUnitReviewBean and JobUnitReviewBean, and most actions come as a
 * pair of overloads, one for each family; the OrgUnitReviewBean form usually also takes an
 * AttestationBean. The searches return paged BeanLists whose element types match what the action
 * overloads accept. The interface holds only a string constant, so any per-caller context reaches
 * implementations through the trailing strings on each call. Every method may throw
 * BackendException.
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

import java.util.HashMap;

/**
 * Unlike the two Direct interfaces, this one does not extend IDirect. Its methods largely parallel
 * those of IOrgUnitReviewDirect, but the trailing String arguments differ in name and order, so
 * forwarding calls between the two must map each argument by name, not by position.
 */
public interface IOrgUnitReview {
    
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5725-T18\n" +
		"(C)Copyright IBM Corp. 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// RICERCA ORGANIZATIONAL UNIT (SUMMARY) CHE CONTENGONO ARTEFATTI DA VALIDARE
    public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean orgUnit, boolean subUnit,
			JobUnitReviewOption option, AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Adds a TaskBean and a primitive taskSubGroup flag to the previous overload. Like subUnit,
	 * that flag is a primitive boolean, so it can never be null and must always be passed.
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean orgUnit, boolean subUnit,
			JobUnitReviewOption option, TaskBean task, boolean taskSubGroup,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	// RICERCA JOB UNIT REVIEW (Dettaglio)
	public BeanList<JobUnitReviewBean> findReview(
			JobUnitReviewBean review, Boolean previousPending,
			JobUnitReviewOption option, AttestationBean attestation,
			Paging paging, String cacheId, String reviewerId)
				throws BackendException;
    
	// APPROVE
    public void approve(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String comment, String cacheId, String reviewerId)
				throws BackendException;

    /**
     * The compiler tells this apart from the job-unit approve by argument count. Because BeanList
     * type arguments are erased, two overloads that differ only in the list's element type would
     * not compile.
     */
    public void approve(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String comment,
			String cacheId, String reviewerId)
				throws BackendException;
    
    // REVOKE
    public void revoke(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String comment, String cacheId, String reviewerId)
				throws BackendException;

    /**
     * Adds a reason String between comment and cacheId. With four String parameters in a row, a
     * call that shifts one of them still compiles, so keep the order comment, reason, cacheId,
     * reviewerId.
     */
    public void revoke(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String comment, String reason,
			String cacheId, String reviewerId)
				throws BackendException;

    public void revoke(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String comment,
			String cacheId, String reviewerId)
				throws BackendException;

    /**
     * Uses the same String order as the job-unit form, after the AttestationBean: comment, reason,
     * cacheId, reviewerId.
     */
    public void revoke(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String comment, String reason,
			String cacheId, String reviewerId)
				throws BackendException;
    
    // REDIRECT
    public void redirect(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			AttestationBean attestation, ReviewNoteBean reviewNote,
			String cacheId, String reviewerId)
				throws BackendException;
    
    /**
     * Unlike the job-unit redirect above, this overload takes an extra UserBean, redirectUser,
     * before the ReviewNoteBean.
     */
    public void redirect(
			BeanList<OrgUnitReviewBean> orgUnitReviews, 
			AttestationBean attestation, UserBean redirectUser,
			ReviewNoteBean reviewNote, String cacheId, String reviewerId)
				throws BackendException;
    
    // ESCALATION
    public void escalate(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			AttestationBean attestation, ReviewNoteBean reviewNote,
			String cacheId, String reviewerId)
				throws BackendException;

    /**
     * Mirrors the org-unit redirect, with escalationUser in place of redirectUser; the job-unit
     * escalate has no UserBean argument.
     */
    public void escalate(
			BeanList<OrgUnitReviewBean> orgUnitReviews, 
			AttestationBean attestation, UserBean escalationUser,
			ReviewNoteBean reviewNote, String cacheId, String reviewerId)
				throws BackendException;
        
    // SIGNOFF
	public void signOff(
			OrgUnitReviewBean orgUnitReview, AttestationBean attestation,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * The unit overload above takes a single OrgUnitReviewBean plus its AttestationBean, whereas
	 * this one takes a JobUnitReviewBean list and no attestation.
	 */
	public void signOff(
			BeanList<JobUnitReviewBean> jobUnitReviews,
			String cacheId, String reviewerId)
				throws BackendException;
        
    // @DEPRECATED
    @Deprecated
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean application, OrgUnitBean orgUnit,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	// RICERCA APPLICAZIONI
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean application, GroupBean group,
			HierarchyBean hierarchy, AttestationBean attestation,
			Paging paging, String cacheId, String reviewerId)
				throws BackendException;

	// RICERCA APPLICAZIONI
    @Deprecated
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean application, OrgUnitBean orgUnit, UserBean user,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	// RICERCA APPLICAZIONI
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean application, GroupBean group,
			HierarchyBean hierarchy, UserBean user,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Of the trailing arguments, only Paging and the two strings are shared with the other
	 * searches; the ReviewNoteBean and a single JobUnitReviewBean are the search inputs.
	 */
	public BeanList<ReviewNoteBean> findMessage(
			ReviewNoteBean reviewNote, JobUnitReviewBean jobUnitReview,
			Paging paging, String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * The filters are plain strings named userId, applicationId and entitlementId, whereas the
	 * IOrgUnitReviewDirect counterpart names them userDn, applicationDn and entitlementDn. Check
	 * which identifiers an implementation expects before passing values across.
	 */
	public BeanList<JobUnitReviewHistoryBean> findReviewHistory(
			String userId, String applicationId, String entitlementId,
			EntitlementType entitlementType, GroupBean group,
			ReviewStatus reviewStatus, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Deprecated in favour of the next overload, which takes GroupBean and HierarchyBean instead
	 * of OrgUnitBean. Implementations must still provide both.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(
			UserBean user, OrgUnitBean filterOrgUnit, boolean hierarchicalFind,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	public BeanList<UserReviewBean> findReviewer(
			UserBean user, GroupBean filterGroup, HierarchyBean filterHierarchy,
			boolean hierarchicalFind, AttestationBean attestation,
			Paging paging, String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Integer values are boxed, so a key the map lacks yields null, and unboxing it throws
	 * NullPointerException.
	 */
	public HashMap<String, Integer> findReviewStats(
			UserBean user, AttestationBean attestation,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Same as findOrganizationalUnit, with a UserBean added after the option argument.
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
			OrgUnitReviewBean orgUnit, boolean subUnit, JobUnitReviewOption option,
			UserBean user, AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Adds TaskBean and the primitive taskSubGroup flag, as the second findOrganizationalUnit
	 * overload does.
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
			OrgUnitReviewBean orgUnit, boolean subUnit, JobUnitReviewOption option,
			UserBean user, TaskBean task, boolean taskSubGroup,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * previousPending is a boxed Boolean, so it accepts null as well as true and false. An
	 * implementation that unboxes it without a check throws NullPointerException; the same holds
	 * for findReview.
	 */
	public BeanList<JobUnitReviewBean> findReviewByReviewer(
			JobUnitReviewBean review, Boolean previousPending,
			JobUnitReviewOption option, UserBean user,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Takes no comment, only the list and the usual trailing cacheId and reviewerId.
	 */
	public void rollback(
			BeanList<JobUnitReviewBean> reviews,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * The only method that breaks the trailing cacheId, reviewerId order: reviewerId comes second
	 * and cacheId last. A call that passes them in the usual order still compiles but swaps the
	 * values.
	 */
	public void updateNote(
			BeanList<JobUnitReviewBean> reviews, String reviewerId,
			String comment, String cacheId)
				throws BackendException;

	// INIZIO GESTIONE REDIREZIONE ASPETTO 1 : UTENTE CON EVIDENZA DELLE CREDENZIALI
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, OrgUnitBean orgUnit, boolean subGroup,
			BeanList<JobUnitReviewBean> reviews,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Differs from the next deprecated overload only by Paging. Among the OrgUnitReviewBean forms,
	 * only the GroupBean overload that takes Paging is not deprecated.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, OrgUnitBean orgUnit, boolean subGroup,
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, OrgUnitBean orgUnit, boolean subGroup,
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * The non-deprecated job-unit form. It takes no AttestationBean, and that argument count
	 * separates it from the org-unit overloads below.
	 */
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, GroupBean group,
			HierarchyBean hierarchy, boolean subGroup,
			BeanList<JobUnitReviewBean> reviews,
			String cacheId, String reviewerId)
				throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, GroupBean group,
			HierarchyBean hierarchy, boolean subGroup,
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * Of the org-unit lookups, only this paged GroupBean and HierarchyBean overload is not
	 * deprecated.
	 */
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, GroupBean group,
			HierarchyBean hierarchy, boolean subGroup,
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, Paging paging,
			String cacheId, String reviewerId)
				throws BackendException;

	public BeanList<UserBean> findSupervisorsForEscalate(
			BeanList<JobUnitReviewBean> reviews,
			String cacheId, String reviewerId)
				throws BackendException;

	/**
	 * The org-unit overload also needs the AttestationBean; the job-unit overload above takes only
	 * the list and the two strings.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(
			BeanList<OrgUnitReviewBean> orgUnitReviews,
			AttestationBean attestation, String cacheId, String reviewerId)
				throws BackendException;

}
