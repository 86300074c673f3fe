package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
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

/**
 * Variant of the review service in which every operation runs on a DAO passed in by the caller.
 * Calls made with the same dao therefore share whatever connection or transaction that DAO
 * carries. Action codes and ticketId are not part of these signatures, and several methods also
 * omit userId.
 */
public interface IPersonRemediationReviewDirect extends IDirect
{
	/**
	 * This constant represent common copyright license for java files
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	
	/**
	 * Find users by passed filter. If detect=true  then detect is done for user
	 * @param bean
	 * @param detect
	 * @param paging
	 * @param enabled
	 * @param userId
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findUser(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, AttestationBean attestation, Paging paging, String userId, DAO dao)
		throws BackendException;


	/**
	 * Find users by passed filter and task. If detect=true then detect is done for user and task
	 * @param bean
	 * @param detect
	 * @param enabled
	 * @param task
	 * @param attestation
	 * @param paging
	 * @param userId
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findUser(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, TaskBean task, boolean inAttestation, AttestationBean attestation, Paging paging, String userId, DAO dao)
		throws BackendException;

	/**
	 * Find informations about entitlement for user with passed account and task.
	 * 
	 * The method must ensure that the information that it returns are related to the current iteration of recertification.
	 * @param bean
	 * @param paging
	 * @param userId
	 * @throws BackendException
	 */
	public abstract BeanList<PersonRemediationReviewBean> findReview(PersonRemediationReviewBean bean, PersonRemediationReviewOption option, AttestationBean attestation, Paging paging, String userId, DAO dao)
		throws BackendException;

	/**
	 * Approve entitlement. If ids is empty then all the entitlements for filtered users should be approved
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void approve(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, DAO dao)
		throws BackendException;

	/**
	 * Approve entitlement for the filtered users.
	 * @param bean
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void approve(BeanList<UserBean> bean, AttestationBean attestation, String userId, String ticketId, DAO dao)
		throws BackendException;

	
	/**
	 * Revoke entitlement. If ids is empty then all the entitlements for filtered users should be revoked. 
	 * 
	 * You can't revoke entitlement from direct supervisor
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, DAO dao) 
		throws BackendException;
	
	
	/**
	 * Revoke entitlement. If ids is empty then all the entitlements for filtered users should be revoked. 
	 * 
	 * You can't revoke entitlement from direct supervisor
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, String taskId, DAO dao) 
			throws BackendException;
	
	
	/**
	 * Revoke entitlement for the filtered users.
	 * 
	 * You can't revoke entitlement to yourself from direct supervisor
	 * @param bean
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<UserReviewBean> bean, AttestationBean attestation, String userId, String ticketId, DAO dao)
		throws BackendException;

	/**
	 * Revokes entitlement for the filtered users with an extra taskId, on the given dao.
	 */
	public abstract void revoke(BeanList<UserReviewBean> bean, AttestationBean attestation, String userId, String ticketId, String taskId, DAO dao)
			throws BackendException;
	
	/**
	 * Redirect entitlement to a new reviewer.
	 * 
	 * If initReviewer have explicitly set and status of review is REDIRECT_TO_SUD, a new record is created in attestation_review table.
	 * 
	 * If initReviewer is not explicitly set, the new reviewer will be have dynamically assigned using rules
	 * When note is passed, create a new record in attestation_review_note
	 * 
	 * You can't redirect entitlement to yourself.
	 * 
	 * You can't redirect entitlement to direct supervisor
	 * @param ids
	 * @param c
	 * @param note
	 * @throws BackendException
	 */
	public abstract void redirect(BeanList<PersonRemediationReviewBean> ids, AttestationBean c, ReviewNoteBean note, DAO dao)
		throws BackendException;

	/**
	 * Escalate permission to direct supervisor of reviewer
	 * @param ids
	 * @param c
	 * @param note
	 * @throws BackendException
	 */
	public abstract void escalate(BeanList<PersonRemediationReviewBean> ids, AttestationBean c, ReviewNoteBean note, DAO dao)
		throws BackendException;

	/**
	 * Redirect entitlement to a new reviewer.
	 * 
	 * If initReviewer have explicitly set and status of review is REDIRECT_TO_SUD, a new record is created in attestation_review table.
	 * 
	 * If initReviewer is not explicitly set, the new reviewer will be have dynamically assigned using rules
	 * When note is passed, create a new record in attestation_review_note
	 * 
	 * You can't redirect entitlement to yourself.
	 * 
	 * You can't redirect entitlement to yourself.
	 * 
	 * You can't redirect to yourself
	 * @param bean
	 * @param c 
	 * @param initReviewer 
	 * @param note
	 * @throws BackendException
	 */
	public abstract void redirect(BeanList<UserReviewBean> bean, AttestationBean c, UserBean initReviewer, ReviewNoteBean note, String userId, DAO dao)
		throws BackendException;

	/**
	 * Escalate entitlement to direct supervisor of reviewer
	 * 
	 * You can escalate entitlement when status in (PENDING, REVOKE_IN_PROGRESS, FAILED_REVOKE, SIGN_OFF_REJECTED)
	 * @param bean
	 * @param c 
	 * @param initReviewer 
	 * @param note
	 * @throws BackendException
	 */
	public abstract void escalate(BeanList<UserReviewBean> bean, AttestationBean c, UserBean initReviewer, ReviewNoteBean note, String userId, DAO dao)
		throws BackendException;

	/**
	 * Find messages for passed reviewNoteBean and reviewBean
	 * @param reviewNoteBean
	 * @param reviewBean
	 * @param paging
	 * @throws BackendException
	 */
	public abstract BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, PersonRemediationReviewBean reviewBean, Paging paging, DAO dao)
		throws BackendException;

	/**
	 * @param ticketId the id of attestation
	 * @param status status of the review to view history
	 * @param bean
	 * @param paging
	 * @throws BackendException
	 */
	public abstract BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(String ticketId, ReviewStatus status, UserBean bean, Paging paging, DAO dao)
		throws BackendException;

	/**
	 * Find reviewer for filtered user.
	 * @param bean
	 * @param orgUnit
	 * @param recursive
	 * @param c
	 * @param paging
	 * @throws BackendException
	 */
	@Deprecated
	public abstract BeanList<UserReviewBean> findReviewer(UserBean bean, OrgUnitBean orgUnit, boolean recursive, AttestationBean c, Paging paging, DAO dao)
		throws BackendException;

	/**
	 * Find reviewer for filtered user.
	 * @param bean
	 * @param group
	 * @param hierarchy
	 * @param recursive
	 * @param c
	 * @param paging
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findReviewer(UserBean bean, GroupBean group, HierarchyBean hierarchy, boolean recursive, AttestationBean c, Paging paging, DAO dao)
		throws BackendException;

	
	/**
	 * Sign off review of filtered user.
	 * @param bean
	 * @param c
	 * @throws BackendException
	 */
	public abstract void signOff(UserReviewBean bean, AttestationBean c, String userId, DAO dao)
		throws BackendException;

	/**
	 * Sign off review of selected items.
	 * @param ids	id of review de sign off
	 * @throws BackendException
	 */
	public abstract void signOff(BeanList<PersonRemediationReviewBean> ids, String userId, DAO dao)
		throws BackendException;

	/**
	 * Find review stats for passed user and attestation
	 * @throws BackendException
	 */
	public abstract HashMap<String, Integer> findReviewStats(UserBean user, AttestationBean attestation, DAO dao)
		throws BackendException;
	
	/**
	 * Inserts a remediation review record through the caller's dao and returns the resulting bean.
	 */
	public PersonRemediationReviewBean insertRemediation(
			PersonRemediationReviewBean bean, 
			DAO dao)
		throws BackendException;
	
	
	/**
	 * Lists users under attestation for the reviewer passed as user, on the given dao. The detect
	 * flag is a boxed Boolean, so null is also a possible value.
	 */
	public abstract BeanList<UserReviewBean> findUserByReviewer(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, UserBean user, AttestationBean attestation, Paging paging, DAO dao)
			throws BackendException;

		
	/**
	 * Task-scoped form of findUserByReviewer, taking task and inAttestation, on the given dao.
	 */
	public abstract BeanList<UserReviewBean> findUserByReviewer(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, UserBean user, TaskBean task, boolean inAttestation, AttestationBean attestation, Paging paging, DAO dao)
			throws BackendException;
	
	/**
	 * Finds the reviews assigned to the reviewer passed as user, on the given dao.
	 */
	public abstract BeanList<PersonRemediationReviewBean> findReviewByReviewer(PersonRemediationReviewBean bean, PersonRemediationReviewOption option, UserBean user, AttestationBean attestation, Paging paging, DAO dao)
			throws BackendException;
	
	/**
	 * Rolls back the reviews listed in ids for userId, within the caller's dao.
	 */
	public abstract void rollback(BeanList<PersonRemediationReviewBean> ids, String userId, DAO dao)
			throws BackendException;
	
	
	/**
	 * Sets the same note text on every review listed in ids, within the caller's dao.
	 */
	public abstract void updateNote(BeanList<PersonRemediationReviewBean> ids, String note, String userId, DAO dao)
			throws BackendException;
	
	/**
	 * Deprecated org-unit lookup of redirect candidates for the reviews in ids. The group and
	 * hierarchy overload replaces it.
	 */
	@Deprecated
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnit, boolean recursive, BeanList<PersonRemediationReviewBean> ids, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * Group and hierarchy lookup of redirect candidates for the reviews in ids, paged, on the
	 * given dao.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<PersonRemediationReviewBean> ids, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * Deprecated org-unit lookup of redirect candidates for the filtered users of attestation c.
	 * Here userId comes before paging, unlike the other overloads.
	 */
	@Deprecated
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnit, boolean recursive, BeanList<UserReviewBean> bean, AttestationBean c, String userId, Paging paging, DAO dao)
			throws BackendException;

	/**
	 * Group and hierarchy lookup of redirect candidates for the filtered users of attestation c.
	 * As in the deprecated form above, userId is placed before paging.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<UserReviewBean> bean, AttestationBean c, String userId, Paging paging, DAO dao)
			throws BackendException;
	
	/**
	 * Finds supervisors available to escalate the reviews in ids, on the given dao.
	 */
	public abstract BeanList<UserBean> findSupervisorsForEscalate(BeanList<PersonRemediationReviewBean> ids, DAO dao)
		throws BackendException;

	/**
	 * Finds supervisors available to escalate the filtered users of attestation c, on the given
	 * dao.
	 */
	public abstract BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> bean, AttestationBean c, DAO dao)
		throws BackendException;
	
}
