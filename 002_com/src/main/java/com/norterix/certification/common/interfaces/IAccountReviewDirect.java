/*
 * Declares the account-review operations as an IDirect contract. In every method a caller-supplied
 * DAO is the last argument, and no method takes a language string. Compared with IAccountReview,
 * only rollback and updateNote keep logicalOperator. Redirect and escalate drop item, and
 * findReviewHistory drops dateFormat. findTotalReview takes a UserBean directly, and no ByReviewer
 * variant is declared.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AccountReviewHistoryBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.ReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

public interface IAccountReviewDirect extends IDirect {
	
	/**
	 * The DAO is chosen by the caller, so the caller decides which data access object a sequence
	 * of these calls shares.
	 */
	public void approve(BeanList<AccountReviewBean> accReviews, String item, String tableName, DAO dao) throws BackendException;
	
	public void revoke(BeanList<AccountReviewBean> accReviews, String item, String tableName, DAO dao) throws BackendException;
	
	/**
	 * The revoke overload with reviewItem, as in IAccountReview, with the DAO in place of
	 * language.
	 */
	public void revoke(BeanList<AccountReviewBean> accReviews, String item, String tableName, String reviewItem, DAO dao) throws BackendException;
	
	/**
	 * Unlike signOff, redirect and escalate take no item string here.
	 */
	public void redirect(BeanList<AccountReviewBean> accReviews, AttestationBean attr, ReviewNoteBean reviewNote, DAO dao) throws BackendException;
	
	public void escalate(BeanList<AccountReviewBean> accReviews, AttestationBean attr, ReviewNoteBean reviewNote, DAO dao) throws BackendException;
	
	public void signOff(BeanList<AccountReviewBean> accounts,String item, DAO dao) throws BackendException;
	
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNote, AccountReviewBean accRev, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Takes the same filters as the IAccountReview version, but no dateFormat.
	 */
	public BeanList<AccountReviewHistoryBean> findReviewHistory(String filter, UserBean user, ReviewStatus reviewStatus, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Of the decision and update methods here, only rollback and updateNote still take a
	 * logicalOperator.
	 */
	public void rollback(BeanList<AccountReviewBean> accounts, String logicalOperator, DAO dao) throws BackendException;
	
	public void updateNote(BeanList<AccountReviewBean> accounts, String logicalOperator, String note, DAO dao) throws BackendException;
	
	/**
	 * Only this paged OrgUnitBean lookup and the OrgUnitBean findReviewer are deprecated here. No
	 * unpaged reviewer-for-redirect overload exists.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean org, boolean filter, BeanList<AccountReviewBean> accRevs, Paging paging, DAO dao) throws BackendException;
	
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean filter, BeanList<AccountReviewBean> accRevs, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Derives escalation candidates from the batch of reviews and the DAO alone.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<AccountReviewBean> accRevs, DAO dao) throws BackendException;
	
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean user, OrgUnitBean org, boolean filter, AttestationBean attnr, Paging paging, DAO dao) throws BackendException;
	
	public BeanList<UserReviewBean> findReviewer(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean filter, AttestationBean attnr, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Returns counts keyed by string, without the logicalOperator that IAccountReview passes.
	 */
	public HashMap<String,Integer> findReviewStats(UserBean user, AttestationBean attnr, DAO dao) throws BackendException;
	
	/**
	 * filteredReviewer sits between attnr and paging. A null expAttnrFlag is possible, because the
	 * flag is a boxed Boolean.
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accReview, boolean MODE_REVIEW, Boolean expAttnrFlag, ReviewOption reviewOption, AttestationBean attnr, UserBean filteredReviewer, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * The task-bound overload. It adds a TaskBean and a lastLaunch flag after the user argument.
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accReview, boolean MODE_REVIEW, Boolean expAttnrFlag, ReviewOption reviewOption, AttestationBean attnr, UserBean user, TaskBean task, boolean lastLaunch, Paging paging, DAO dao) throws BackendException;
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
		+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
		+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
