/*
 * Declares the service contract for person reviews inside an attestation. Callers look up users,
 * employment reviews, applications, notes, reviewers and histories, then act on the reviews:
 * approve, revoke, redirect, escalate, sign off, roll back or annotate them. Most finders take a
 * template bean, a Paging object and sortBy/sortOrder strings, and return a BeanList. Most actions
 * come in pairs: one takes a list of EmploymentReviewBean, the other a list of UserReviewBean plus
 * an AttestationBean. Every method declares BackendException, so callers must handle backend
 * failures at each call.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewRightBean;
import com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.EmploymentReviewOption;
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

public interface IPersonReview
{
	/**
	 * Interface fields are implicitly public, static and final, so the modifiers change nothing.
	 * The string is a fixed license notice embedded in the type.
	 */
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor\n"+
			"5725-T18\n" +
			"(C)Copyright Sample Vendor 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	
	
	/**
	 * The template UserReviewBean, the flags and the option narrow the search, and Paging selects
	 * the page. includeAll is a boxed Boolean and may be null, while activeOnly is primitive and
	 * cannot be. sortBy and sortOrder are free strings, so the accepted values are set by the
	 * implementation.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReview, Boolean includeAll, boolean activeOnly, EmploymentReviewOption option, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
    /**
     * Takes the same parameters in the same order, with TaskBean and isTimeToComplete inserted
     * after the option. A change to one findUser signature needs a matching change here.
     */
    public BeanList<UserReviewBean> findUser(UserReviewBean userReview, Boolean includeAll, boolean activeOnly, EmploymentReviewOption option, TaskBean task, boolean isTimeToComplete, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	/**
	 * Returns EmploymentReviewBean rows rather than users. It takes no activeOnly or includeAll
	 * flag.
	 */
	public BeanList<EmploymentReviewBean> findReview(EmploymentReviewBean employmentReview, EmploymentReviewOption option, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	/**
	 * The employment variant names the acting user "reviewer" and takes no AttestationBean. The
	 * user variant takes the attestation and "sessionUserId" last. All trailing parameters are
	 * Strings, so passing comment and user id in the wrong order still compiles.
	 */
	public void approve(BeanList<EmploymentReviewBean> reviewList, String beans2Skip, String comment, String reviewer) throws BackendException;
	public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String beans2Skip, String comment, String sessionUserId) throws BackendException;
	
	/**
	 * The two employment revokes differ only in one extra String, reason. revoke(list, skip, "c",
	 * "r", "u") binds reason to "r", while revoke(list, skip, "c", "u") has no reason. Adding or
	 * dropping one String argument quietly selects the other overload.
	 */
	public void revoke(BeanList<EmploymentReviewBean> employmentReviewBeans, String beans2Skip, String comment, String reason, String sessionUserId) throws BackendException;
	public void revoke(BeanList<EmploymentReviewBean> employmentReviewBeans, String beans2Skip, String comment, String sessionUserId) throws BackendException;
	/**
	 * Same arity rule as the employment pair: five Strings after the attestation mean reason is
	 * present, four mean it is absent.
	 */
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String beans2Skip, String comment, String reason, String sessionUserId) throws BackendException;
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String beans2Skip, String comment, String sessionUserId) throws BackendException;
	
	/**
	 * The employment variant gives the new reviewer as a String after sessionUserId and takes no
	 * beans2Skip. The user variant gives the target as a UserBean and does take beans2Skip.
	 */
	public void redirect(BeanList<EmploymentReviewBean> employmentReviews, AttestationBean attestationBean, ReviewNoteBean reviewNote, String sessionUserId, String reviewer) throws BackendException;
	public void redirect(BeanList<UserReviewBean> userReviews, AttestationBean attestationBean, UserBean redirectedUser, ReviewNoteBean reviewNote, String beans2Skip, String sessionUserId) throws BackendException;
	
	/**
	 * Mirrors redirect: the supervisor is a String in the employment variant and a UserBean in the
	 * user variant.
	 */
	public void escalate(BeanList<EmploymentReviewBean> employmentReviews, AttestationBean attestationBean, ReviewNoteBean reviewNote, String sessionUserId, String supervisor) throws BackendException;
	public void escalate(BeanList<UserReviewBean> userReviews, AttestationBean attestationBean, UserBean supervisor, ReviewNoteBean reviewNote, String beans2Skip, String sessionUserId) throws BackendException;
	
	/**
	 * The user variant signs off one UserReviewBean for an attestation. The employment variant
	 * takes a whole list, plus beans2Skip.
	 */
	public void signOff(UserReviewBean userReviewBean, AttestationBean attestationBean, String user, String comment) throws BackendException;
	public void signOff(BeanList<EmploymentReviewBean> reviewList, String beans2Skip, String comment) throws BackendException;
	
	/**
	 * Filters applications by the template bean and a user within the attestation, returning a
	 * sorted page.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean application, UserBean user, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	/**
	 * Adds a simulationUser after the user; the other parameters are the same as the shorter
	 * overload.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean application, UserBean user, UserBean simulationUser, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	/**
	 * Returns the ReviewNoteBean messages linked to the given employment review, paged and sorted.
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean messageInput, EmploymentReviewBean employmentReviewBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	/**
	 * fromDate and toDate are plain Strings, so their format is a contract with the
	 * implementation. EntitlementType and ReviewStatus narrow the history rows returned.
	 */
	public BeanList<EmploymentReviewHistoryBean> findReviewHistory(String fromDate, String toDate, String reviewerId, EntitlementType entitlementType, UserBean applicationUser, ReviewStatus status, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	/**
	 * The non-deprecated overload takes GroupBean and HierarchyBean in place of OrgUnitBean.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean user, OrgUnitBean orgUnit, boolean activeOnly, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	public BeanList<UserReviewBean> findReviewer(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean activeOnly, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;

	/**
	 * Returns named integer counters for the user within the attestation, limited by the two date
	 * strings.
	 */
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, String fromDate, String toDate) throws BackendException;

	/**
	 * Same filters as findUser, plus an explicit reviewer UserBean placed after the option.
	 */
	public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReview, Boolean includeAll, boolean activeOnly, EmploymentReviewOption option, UserBean reviewer, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
    public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReview, Boolean includeAll, boolean activeOnly, EmploymentReviewOption option, UserBean reviewer, TaskBean task, boolean isTimeToComplete, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;

	public BeanList<EmploymentReviewBean> findReviewByReviewer(EmploymentReviewBean employmentReview, EmploymentReviewOption option, UserBean user, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;

	/**
	 * Takes beans2Skip and the session user but no comment, unlike approve and revoke.
	 */
	public void rollback(BeanList<EmploymentReviewBean> employmentReviewBeans, String beans2Skip, String sessionUserId) throws BackendException;
	
	/**
	 * Attaches the comment to the listed reviews, minus those named in beans2Skip, as the session
	 * user.
	 */
	public void updateNote(BeanList<EmploymentReviewBean> employmentReviewBeans, String beans2Skip, String comment, String sessionUserId) throws BackendException;
	
	/**
	 * item2Approve is a boxed Boolean beside the primitive isEmploymentActive, so only it can be
	 * passed as null. The reviewer UserBean follows the option.
	 */
	public BeanList<EmploymentReviewBean> findTotalReviewByReviewer(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, UserBean reviewer, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	public BeanList<EmploymentReviewBean> findTotalReviewByReviewer(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, UserBean reviewer, TaskBean task, boolean isTimeToComplete, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, TaskBean task, boolean isTimeToComplete, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;

	/**
	 * Each list type has four variants: OrgUnitBean or GroupBean+HierarchyBean, each with and
	 * without Paging. Only the GroupBean+HierarchyBean form with Paging is not deprecated.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean activeOnly, BeanList<EmploymentReviewBean> listEmploymentReview, String sortBy, String sortOrder) throws BackendException;
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean activeOnly, BeanList<EmploymentReviewBean> listEmploymentReview, Paging paging, String sortBy, String sortOrder) throws BackendException;
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean activeOnly, BeanList<EmploymentReviewBean> listEmploymentReview, String sortBy, String sortOrder) throws BackendException;
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean activeOnly, BeanList<EmploymentReviewBean> listEmploymentReview, Paging paging, String sortBy, String sortOrder) throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean activeOnly, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, String sortBy, String sortOrder) throws BackendException;
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean activeOnly, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean activeOnly, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, String sortBy, String sortOrder) throws BackendException;
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean activeOnly, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, Paging paging, String sortBy, String sortOrder) throws BackendException;

	/**
	 * Unlike the finders, these take no Paging or sort arguments and return the whole candidate
	 * list.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EmploymentReviewBean> employmentReviews, String beans2Skip, String userId) throws BackendException;
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> userReviews, AttestationBean attestationBean, String beans2Skip, String userId) throws BackendException;

	/**
	 * Returns EmploymentReviewRightBean children under the parent review, filtered by the input
	 * right, beans2Skip and userId, without paging.
	 */
	public BeanList<EmploymentReviewRightBean> findTotalReviewChild(EmploymentReviewRightBean input, EmploymentReviewBean parent, String beans2Skip, String userId) throws BackendException;

	/**
	 * revoke and revokeRight have identical parameter lists; only the method name selects which
	 * one runs.
	 */
	public void revoke(EmploymentReviewRightBean employmentReviewRight, String sessionUserId, String comment) throws BackendException;
	public void revokeRight(EmploymentReviewRightBean employmentReviewRight, String sessionUserId, String comment) throws BackendException;
	/**
	 * Like the other right-level actions, it takes a single right with the session user before the
	 * comment.
	 */
	public void editRight(EmploymentReviewRightBean employmentReviewRight, String sessionUserId, String comment) throws BackendException;

	/**
	 * Takes the same (right, sessionUserId, comment) triple as editRight and revokeRight.
	 */
	public void rollbackRight(EmploymentReviewRightBean employmentReviewRight, String sessionUserId, String comment) throws BackendException;

	/**
	 * Returns a boolean for the given review. beanSelected and iDEntityBeanSelected are passed as
	 * raw strings.
	 */
	public boolean employmentHasRights(EmploymentReviewBean temp, String beanSelected, String iDEntityBeanSelected) throws BackendException;

	/**
	 * Filters right history by the template bean, the two date strings and beanSelected, returning
	 * a sorted page.
	 */
	public BeanList<EmploymentReviewRightHistoryBean> findRightReviewHistory(EmploymentReviewRightHistoryBean rightHistory, String fromDate, String toDate, String beanSelected, Paging paging, String sortBy, String sortOrder) throws BackendException;

	/**
	 * Returns account history rows for one employment history entry, narrowed by the template
	 * bean.
	 */
	public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentReviewAccountHistory(EmploymentReviewAccountHistoryBean accountHistory, EmploymentReviewHistoryBean history, Paging paging, String sortBy, String sortOrder) throws BackendException;
	
	
}
