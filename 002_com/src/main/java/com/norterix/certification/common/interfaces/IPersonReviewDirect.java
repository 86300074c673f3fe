/*
 * Declares the lower-level form of the person-review operations, where each call receives the DAO
 * to use as its last argument. Finders take Paging but no sortBy/sortOrder strings.
 * Reviewer-scoped lookups are folded into single methods with an inputReviewer parameter.
 * Parameter order and the set of String arguments often differ from the similarly named methods in
 * IPersonReview. Every method declares BackendException.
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
 * Extends IDirect but not IPersonReview, so the compiler does not tie its signatures to that
 * interface. Matching methods must be kept consistent by hand.
 */
public interface IPersonReviewDirect extends IDirect
{
	/**
	 * This interface does not inherit IPersonReview, so this is a separate constant with the same
	 * text.
	 */
	public static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor\n"+
			"5725-T18\n" +
			"(C)Copyright Sample Vendor 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	
	/**
	 * A single signature covers both general and reviewer-scoped searches through inputReviewer.
	 * No sort arguments are taken, only Paging and the DAO.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReview, Boolean includeAll, boolean isEmploymentActive, EmploymentReviewOption option, UserBean inputReviewer, AttestationBean attestationBean, Paging paging, DAO dao) throws BackendException;
    /**
     * Places TaskBean and isTimeToComplete between the option and inputReviewer.
     */
    public BeanList<UserReviewBean> findUser(UserReviewBean userReview, Boolean includeAll, boolean isEmploymentActive, EmploymentReviewOption option, TaskBean task, boolean isTimeToComplete, UserBean inputReviewer, AttestationBean attestationBean, Paging paging, DAO dao) throws BackendException;	

	/**
	 * Here inputReviewer comes after attestationBean, while findUser puts it before. Positional
	 * callers must follow each signature.
	 */
	public BeanList<EmploymentReviewBean> findReview(EmploymentReviewBean employmentReview, EmploymentReviewOption option, AttestationBean attestationBean, UserBean inputReviewer, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * The order here is sessionUserId then comment, the reverse of the user-list approve in
	 * IPersonReview. Both are Strings, so a swapped call compiles.
	 */
	public void approve(BeanList<EmploymentReviewBean> reviewList, String sessionUserId, String comment, DAO dao) throws BackendException;
	public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String sessionUserId, String comment, DAO dao) throws BackendException;
	
	/**
	 * As in IPersonReview, the two overloads differ by one String; reason sits just before the
	 * DAO.
	 */
	public void revoke(BeanList<EmploymentReviewBean> reviewList, String sessionUserId, String comment, DAO dao) throws BackendException;
	public void revoke(BeanList<EmploymentReviewBean> reviewList, String sessionUserId, String comment, String reason, DAO dao) throws BackendException;
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String sessionUserId, String comment, DAO dao) throws BackendException;
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String sessionUserId, String comment, String reason, DAO dao) throws BackendException;
	
	/**
	 * Takes neither a session user id nor a target reviewer, only the note, attestation and DAO.
	 */
	public void redirect(BeanList<EmploymentReviewBean> employmentReviews, AttestationBean attestationBean, ReviewNoteBean reviewNote, DAO dao) throws BackendException;
	/**
	 * The user variant takes the target as a UserBean and the session user id, but no beans2Skip.
	 */
	public void redirect(BeanList<UserReviewBean> userReviews, AttestationBean attestationBean, UserBean redirectedUser, ReviewNoteBean reviewNote, String sessionUserId, DAO dao) throws BackendException;
	
	/**
	 * Like the employment redirect, it carries no separate user id.
	 */
	public void escalate(BeanList<EmploymentReviewBean> employmentReviews, AttestationBean attestationBean, ReviewNoteBean reviewNote, DAO dao) throws BackendException;
	public void escalate(BeanList<UserReviewBean> userReviews, AttestationBean attestationBean, UserBean supervisor, ReviewNoteBean reviewNote, String sessionUserId, DAO dao) throws BackendException;
	
	/**
	 * The user variant takes no comment. The list variant takes only the session user and the DAO.
	 */
	public void signOff(UserReviewBean userReviewBean, AttestationBean attestationBean, String user, DAO dao) throws BackendException;
	public void signOff(BeanList<EmploymentReviewBean> reviewList, String sessionUserId, DAO dao) throws BackendException;
	
	/**
	 * One overload with inputReviewer replaces the simulationUser form.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean application, UserBean user, AttestationBean attestationBean, UserBean inputReviewer, Paging paging, DAO dao) throws BackendException;
	
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean messageInput, EmploymentReviewBean employmentReviewBean, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Same filters as the IPersonReview version, with the sort strings replaced by the DAO.
	 */
	public BeanList<EmploymentReviewHistoryBean> findReviewHistory(String fromDate, String toDate, String reviewerId, EntitlementType entitlementType, UserBean applicationUser, ReviewStatus status, Paging paging, DAO dao) throws BackendException;
	
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean user, OrgUnitBean orgUnit, boolean isEmploymentActive, AttestationBean attestationBean, Paging paging, DAO dao) throws BackendException;
	public BeanList<UserReviewBean> findReviewer(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean isEmploymentActive, AttestationBean attestationBean, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Takes no date range, unlike the IPersonReview form.
	 */
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, DAO dao) throws BackendException;
	
	/**
	 * Takes the session user but no beans2Skip.
	 */
	public void rollback(BeanList<EmploymentReviewBean> reviewList, String sessionUserId, DAO dao) throws BackendException;
	
	/**
	 * Keeps beans2Skip but takes no session user id.
	 */
	public void updateNote(BeanList<EmploymentReviewBean> employmentReviewBeans, String beans2Skip, String comment, DAO dao) throws BackendException;
	
	/**
	 * inputReviewer follows attestationBean. item2Approve is a boxed Boolean and may be null.
	 */
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, AttestationBean attestationBean, UserBean inputReviewer, Paging paging, DAO dao) throws BackendException;
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReview, boolean isEmploymentActive, Boolean item2Approve, EmploymentReviewOption option, TaskBean task, boolean isTimeToComplete, AttestationBean attestationBean, UserBean inputReviewer, Paging paging, DAO dao) throws BackendException;
	
	/**
	 * Each non-deprecated form here takes GroupBean and HierarchyBean and requires Paging.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean isEmploymentActive, BeanList<EmploymentReviewBean> listEmploymentReview, Paging paging, DAO dao) throws BackendException;
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean isEmploymentActive, BeanList<EmploymentReviewBean> listEmploymentReview, Paging paging, DAO dao) throws BackendException;

	/**
	 * The user-review forms add AttestationBean and sessionUserId before Paging.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnitBean, boolean isEmploymentActive, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, String sessionUserId, Paging paging, DAO dao) throws BackendException;
	public BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean isEmploymentActive, BeanList<UserReviewBean> listUserReview, AttestationBean attestationBean, String sessionUserId, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes only the list (and, for users, the attestation) plus the DAO, with no beans2Skip or
	 * user id.
	 */
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EmploymentReviewBean> reviewList, DAO dao) throws BackendException;
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, DAO dao) throws BackendException;

	/**
	 * Takes the parent review and template right, without beans2Skip or user id.
	 */
	public BeanList<EmploymentReviewRightBean> findTotalReviewChild(EmploymentReviewRightBean input, EmploymentReviewBean employmentReview, DAO dao) throws BackendException;

	/**
	 * The String here is named item; the IPersonReview counterparts pass a session user id and a
	 * comment instead.
	 */
	public void editRight(EmploymentReviewRightBean right, String item, DAO dao) throws BackendException;

	public void revokeRight(EmploymentReviewRightBean right, String item, DAO dao) throws BackendException;

	public void rollbackRight(EmploymentReviewRightBean right, String item, DAO dao) throws BackendException;

	/**
	 * Decides from the review and DAO alone, with none of the selection strings used in
	 * IPersonReview.
	 */
	public boolean employmentHasRights(EmploymentReviewBean employmentReview, DAO dao) throws BackendException;

	/**
	 * Keeps the date strings and beanSelected of the IPersonReview form, but takes the DAO in
	 * place of the sort strings.
	 */
	public BeanList<EmploymentReviewRightHistoryBean> findRightReviewHistory(EmploymentReviewRightHistoryBean rightHistory, String fromDate, String toDate, String beanSelected, Paging paging, DAO dao) throws BackendException;

	/**
	 * Returns account history for one employment history entry, paged, with no sort arguments.
	 */
	public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentReviewAccountHistory(EmploymentReviewAccountHistoryBean accountHistory, EmploymentReviewHistoryBean history, Paging paging, DAO dao) throws BackendException;
	

}
