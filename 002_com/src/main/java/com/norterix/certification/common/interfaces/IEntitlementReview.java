/*
 * Declares the entitlement-review counterpart of the account-review operations, on batches of
 * EntitlementReviewBean. It covers finding reviews, the approve, revoke, redirect, escalate and
 * sign-off decisions, rollback and note updates. It also looks up applications, messages, history,
 * reviewers, supervisors and statistics. Decision methods name their extra strings itemValue and
 * valueTable, and return nothing, so failure reaches the caller only as BackendException. Review
 * searches take an EntitlementReviewOption, with no review-mode flags.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.EntitlementReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

public interface IEntitlementReview {
	
	/**
	 * Returns one page of entitlement reviews, filtered by entReview, the option object and the
	 * attestation.
	 */
	public BeanList<EntitlementReviewBean> findReview(EntitlementReviewBean entReview, EntitlementReviewOption entitlementReviewOption, AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;
	
	/**
	 * Adds a UserReviewBean reviewer filter before the attestation. Otherwise it matches
	 * findReview.
	 */
	public BeanList<EntitlementReviewBean> findReviewByReviewer(EntitlementReviewBean entReview, EntitlementReviewOption entitlementReviewOption, UserReviewBean userReviewer, AttestationBean attestation, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * The decision methods take itemValue and valueTable in the order item, then table.
	 */
	public void approve(BeanList<EntitlementReviewBean> entitlementReviews, String itemValue,String valueTable, String language) throws BackendException;

	public void revoke(BeanList<EntitlementReviewBean> entitlementReviews, String itemValue,String valueTable, String language) throws BackendException;

	/**
	 * As above, with a reviewItem string added before language.
	 */
	public void revoke(BeanList<EntitlementReviewBean> entitlementReviews, String itemValue,String valueTable, String reviewItem, String language) throws BackendException;

	/**
	 * redirect and escalate take the attestation and a ReviewNoteBean instead of valueTable.
	 */
	public void redirect(BeanList<EntitlementReviewBean> entitlementReviews, AttestationBean attnr, ReviewNoteBean reviewNote, String itemValue, String language) throws BackendException;
	
	public void escalate(BeanList<EntitlementReviewBean> entitlementReviews, AttestationBean attnr, ReviewNoteBean reviewNote, String itemValue, String language) throws BackendException;
	
	/**
	 * Takes only the batch, itemValue and language.
	 */
	public void signOff(BeanList<EntitlementReviewBean> entitlementReviews, String itemValue, String language) throws BackendException;

	/**
	 * The first overload takes a filterName and a language. The second adds a UserBean filter and
	 * ends with logicalOperator and expression, and takes no language.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean filter, EntitlementBean entitlementFilter, AttestationBean attestation, Paging paging, String filterName, String language) throws BackendException;

	public BeanList<ApplicationBean> findApplication(ApplicationBean application, EntitlementBean entitlementsFiltered, UserBean usersFiltered, AttestationBean attestation, Paging paging, String logicalOperator, String expression) throws BackendException;
	
	/**
	 * Takes logicalOperator and expression, but no language.
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNote, EntitlementReviewBean entitlementReviewBeanFilter, Paging paging, String logicalOperator, String expression) throws BackendException;
	
	/**
	 * Filters by approver account name, approver entitlement name, EntitlementType and
	 * ReviewStatus. A dateFormat string also travels with the call.
	 */
	public BeanList<EntitlementReviewHistoryBean> findReviewHistory(String filter, String approverAccountName, String approverEntitlementName,EntitlementType entitlementType,ReviewStatus reviewStatus, Paging paging, String language, String dateFormat) throws BackendException;
	
	/**
	 * The OrgUnitBean reviewer lookup is deprecated. The GroupBean and HierarchyBean overload
	 * below takes the same remaining arguments.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean user, OrgUnitBean org, boolean filter, AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;
	
	public BeanList<UserReviewBean> findReviewer(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean filter, AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Returns counts as a HashMap from String keys to Integer values.
	 */
	public HashMap<String,Integer> findReviewStats(UserBean user, AttestationBean attnr, String logicalOperator, String language) throws BackendException;

	/**
	 * The parameter is named accounts, but it holds EntitlementReviewBean entries, as does the one
	 * in updateNote.
	 */
	public void rollback(BeanList<EntitlementReviewBean> accounts, String logicalOperator, String language)
			throws BackendException;

	public void updateNote(BeanList<EntitlementReviewBean> accounts, String logicalOperator, String note, String language)
			throws BackendException;
	
	/**
	 * Three overloads are deprecated: both OrgUnitBean forms, and the GroupBean and HierarchyBean
	 * form that has no Paging.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean org, boolean filter, BeanList<EntitlementReviewBean> entitlementReviews, String logicalOperator, String language) throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean org, boolean filter, BeanList<EntitlementReviewBean> entitlementReviews, Paging paging, String logicalOperator, String language) throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean groupBean, HierarchyBean hierarchyBean, boolean filter, BeanList<EntitlementReviewBean> entitlementReviews, String logicalOperator, String language) throws BackendException;

	/**
	 * The only non-deprecated reviewer-for-redirect lookup; it is paged and filters by group and
	 * hierarchy.
	 */
	public BeanList<UserBean>  findReviewersForRedirect(UserBean user, GroupBean groupBean, HierarchyBean hierarchyBean, boolean filter, BeanList<EntitlementReviewBean> entitlementReviews, Paging paging, String logicalOperator, String language) throws BackendException;
	
	/**
	 * Returns escalation candidates derived from the batch of entitlement reviews.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EntitlementReviewBean> entitlementReviews, String logicalOperator, String language) throws BackendException;

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
