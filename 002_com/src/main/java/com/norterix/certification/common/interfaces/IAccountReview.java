/*
 * Declares the account-review operations that callers run on batches of AccountReviewBean. These
 * cover the approve, revoke, redirect, escalate and sign-off decisions, rollback and note updates,
 * and lookups for messages, history, reviewers, supervisors, statistics and review totals. Every
 * method takes a language string, most also take a logicalOperator, and each reports failure only
 * through BackendException. The deprecated overloads are the ones taking an OrgUnitBean, plus the
 * GroupBean and HierarchyBean reviewer lookup that has no Paging.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AccountReviewHistoryBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.ReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

public interface IAccountReview {

	/**
	 * Applies the approve decision to every bean in accReviews. The method returns nothing, so a
	 * caller learns of a failure only from the thrown BackendException.
	 */
	public void approve(BeanList<AccountReviewBean> accReviews, String item, String tableName, String language)
			throws BackendException;

	/**
	 * Takes the same arguments as approve. The overload below adds a reviewItem string between
	 * tableName and language.
	 */
	public void revoke(BeanList<AccountReviewBean> accReviews, String item, String tableName, String language)
			throws BackendException;

	public void revoke(BeanList<AccountReviewBean> accReviews, String item, String tableName, String reviewItem,
			String language) throws BackendException;

	/**
	 * Unlike approve and revoke, redirect and escalate take the AttestationBean and a
	 * ReviewNoteBean instead of a tableName.
	 */
	public void redirect(BeanList<AccountReviewBean> accReviews, AttestationBean attr, ReviewNoteBean reviewNote,
			String item, String language) throws BackendException;

	public void escalate(BeanList<AccountReviewBean> accReviews, AttestationBean attr, ReviewNoteBean reviewNote,
			String item, String language) throws BackendException;

	/**
	 * Takes no tableName or attestation, only the batch, item and language.
	 */
	public void signOff(BeanList<AccountReviewBean> accounts, String item, String language) throws BackendException;

	/**
	 * Returns one page of ReviewNoteBean entries, selected by the reviewNote filter and the
	 * account review accRev.
	 */
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNote, AccountReviewBean accRev, Paging paging,
			String logicalOperator, String language) throws BackendException;

	/**
	 * Filters history by a filter string, a user and a ReviewStatus. Only this method takes a
	 * dateFormat argument.
	 */
	public BeanList<AccountReviewHistoryBean> findReviewHistory(String filter, UserBean user, ReviewStatus reviewStatus,
			Paging paging, String language, String dateFormat) throws BackendException;

	public void rollback(BeanList<AccountReviewBean> accounts, String logicalOperator, String language)
			throws BackendException;

	/**
	 * Sets the single note string on every account in the batch, and returns nothing.
	 */
	public void updateNote(BeanList<AccountReviewBean> accounts, String logicalOperator, String note, String language)
			throws BackendException;

	/**
	 * Both OrgUnitBean overloads are deprecated. They differ only in whether a Paging is passed.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean org, boolean filter,
			BeanList<AccountReviewBean> accRevs, String logicalOperator, String language) throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean org, boolean filter,
			BeanList<AccountReviewBean> accRevs, Paging paging, String logicalOperator, String language)
			throws BackendException;

	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean groupBean, HierarchyBean hierarchyBean,
			boolean filter, BeanList<AccountReviewBean> accRevs, String logicalOperator, String language)
			throws BackendException;

	/**
	 * The only reviewer-for-redirect overload that is not deprecated; it takes a GroupBean, a
	 * HierarchyBean and a Paging.
	 */
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean groupBean, HierarchyBean hierarchyBean,
			boolean filter, BeanList<AccountReviewBean> accRevs, Paging paging, String logicalOperator,
			String language)
			throws BackendException;
	/**
	 * Returns candidate users for escalation, based only on the batch of reviews.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<AccountReviewBean> accRevs, String logicalOperator,
			String language) throws BackendException;

	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean user, OrgUnitBean org, boolean filter, AttestationBean attnr,
			Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Filters by GroupBean and HierarchyBean. It replaces the deprecated OrgUnitBean overload
	 * above, which otherwise has the same arguments.
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean user, GroupBean group, HierarchyBean hierarchy,
			boolean filter, AttestationBean attnr, Paging paging, String logicalOperator, String language)
			throws BackendException;

	/**
	 * Returns counts as a HashMap from String keys to Integer values, not as a BeanList.
	 */
	public HashMap<String, Integer> findReviewStats(UserBean user, AttestationBean attnr, String logicalOperator,
			String language) throws BackendException;

	/**
	 * MODE_REVIEW is a primitive boolean, while expAttnrFlag is a boxed Boolean, so callers may
	 * pass null for it.
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accReview, boolean MODE_REVIEW,
			Boolean expAttnrFlag, ReviewOption reviewOption, AttestationBean attnr, Paging paging,
			String logicalOperator, String language) throws BackendException;

	/**
	 * Same as above, with a TaskBean and a lastLaunch flag inserted before the paging.
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accReview, boolean MODE_REVIEW,
			Boolean expAttnrFlag, ReviewOption reviewOption, AttestationBean attnr, TaskBean task,
			boolean lastLaunch, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Adds a filteredUser between reviewOption and attnr. Otherwise it matches findTotalReview.
	 */
	public BeanList<AccountReviewBean> findTotalReviewByReviewer(AccountReviewBean accReview, boolean MODE_REVIEW,
			Boolean expAttnrFlag, ReviewOption reviewOption, UserBean filteredUser, AttestationBean attnr, Paging paging,
			String logicalOperator, String language) throws BackendException;

	public BeanList<AccountReviewBean> findTotalReviewByReviewer(AccountReviewBean accReview, boolean MODE_REVIEW,
			Boolean expAttnrFlag, ReviewOption reviewOption, UserBean filteredUser, AttestationBean attnr, TaskBean task,
			boolean lastLaunch, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Constant license text.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
