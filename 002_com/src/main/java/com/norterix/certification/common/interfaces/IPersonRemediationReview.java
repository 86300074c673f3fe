package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

/**
 * Service contract for person remediation review within an attestation. Each documented method
 * names the action code the caller must hold. Every method takes the acting userId and a ticketId,
 * and failures surface as BackendException. Paging, where present, bounds the returned BeanList.
 */
public interface IPersonRemediationReview
{
	/**
	 * This constant represent common copyright license for java files
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Requires the following Action code:
	 * GET_REVIEW_USERS
	 * 
	 * Find users by passed filter. If detect=true  then detect is done for user
	 * @param bean
	 * @param detect
	 * @param enabled
	 * @param option
	 * @param attestation
	 * @param paging
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findUser(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, AttestationBean attestation, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_REVIEW_USERS
	 * 
	 * 
	 * Find users by passed filter and task. If detect=true then detect is done for user and task
	 * @param bean
	 * @param detect
	 * @param enabled
	 * @param option
	 * @param task
	 * @param inAttestation 
	 * @param attestation
	 * @param paging
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findUser(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, TaskBean task, boolean inAttestation, AttestationBean attestation, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_REVIEW
	 * 
	 * 
	 * Find informations about entitlement for user with passed account and task.
	 * 
	 * The method must ensure that the information that it returns are related to the current iteration of recertification.
	 * @param bean
	 * @param option
	 * @param attestation
	 * @param paging
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract BeanList<PersonRemediationReviewBean> findReview(PersonRemediationReviewBean bean, PersonRemediationReviewOption option, AttestationBean attestation, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * APPROVE
	 * 
	 * 
	 * Approve entitlement. If ids is empty then all the entitlements for filtered users should be approved
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void approve(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, String note)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * APPROVE
	 * 
	 * 
	 * Approve entitlement for the filtered users.
	 * @param bean
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void approve(BeanList<UserBean> bean, AttestationBean attestation, String userId, String ticketId, String note)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * REVOKE
	 * 
	 * 
	 * Revoke entitlement. If ids is empty then all the entitlements for filtered users should be revoked. 
	 * 
	 * You can't revoke entitlement from direct supervisor
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, String message) 
		throws BackendException;
	
	
	
	/**
	 * Requires the following Action code:
	 * REVOKE
	 * 
	 * 
	 * Revoke entitlement. If ids is empty then all the entitlements for filtered users should be revoked. 
	 * 
	 * You can't revoke entitlement from direct supervisor
	 * @param ids
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId, String message, String taskId) 
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * REVOKE
	 * 
	 * 
	 * Revoke entitlement for the filtered users.
	 * 
	 * You can't revoke entitlement to yourself from direct supervisor
	 * 
	 * You can't revoke entitlement of yourself from direct supervisor
	 * @param bean
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void revoke(BeanList<UserReviewBean> bean, AttestationBean attestation, String userId, String ticketId, String message)
		throws BackendException;

	/**
	 * Revokes entitlement for the filtered users like the overload without taskId, with the extra
	 * taskId passed along for the revocation. The same rules apply: no revoking to or of yourself
	 * from the direct supervisor, and the REVOKE action code is needed.
	 */
	public abstract void revoke(BeanList<UserReviewBean> bean, AttestationBean attestation, String userId, String ticketId, String message, String taskId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * REDIRECT
	 * 
	 * 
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
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void redirect(BeanList<PersonRemediationReviewBean> ids, AttestationBean c, ReviewNoteBean note, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * ESCALATE
	 * 
	 * 
	 * Escalate permission to direct supervisor of reviewer
	 * @param ids
	 * @param c
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void escalate(BeanList<PersonRemediationReviewBean> ids, AttestationBean c, ReviewNoteBean note, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * REDIRECT
	 * 
	 * 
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
	 * @param ticketId
	 * @param initReviewer 
	 * @param userId
	 * @param note
	 * @throws BackendException
	 */
	public abstract void redirect(BeanList<UserReviewBean> bean, AttestationBean c, UserBean initReviewer, ReviewNoteBean note, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * ESCALATE
	 * 
	 * 
	 * Escalate entitlement to direct supervisor of reviewer
	 * 
	 * You can escalate entitlement when status in (PENDING, REVOKE_IN_PROGRESS, FAILED_REVOKE, SIGN_OFF_REJECTED)
	 * @param bean
	 * @param c 
	 * @param initReviewer 
	 * @param userId
	 * @param note
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void escalate(BeanList<UserReviewBean> bean, AttestationBean c, UserBean initReviewer, ReviewNoteBean note, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_NOTE
	 * 
	 * 
	 * Find messages for passed reviewNoteBean and reviewBean
	 * @param reviewNoteBean
	 * @param reviewBean
	 * @param paging
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, PersonRemediationReviewBean reviewBean, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_HISTORY
	 * 
	 * 
	 * @param ticketId the id of attestation
	 * @param status status of the review to view history
	 * @param bean
	 * @param paging
	 * @param userId
	 * @throws BackendException
	 */
	public abstract BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(String ticketId, ReviewStatus status, UserBean bean, Paging paging, String userId, String language)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_REVISORS_FOR_USER
	 * 
	 * 
	 * Find reviewer for filtered user.
	 * @param bean
	 * @param orgUnit
	 * @param recursive
	 * @param c
	 * @param paging
	 * @param ticketId
	 * @param userId
	 * @throws BackendException
	 */
	@Deprecated
	public abstract BeanList<UserReviewBean> findReviewer(UserBean bean, OrgUnitBean orgUnit, boolean recursive, AttestationBean c, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_REVISORS_FOR_USER
	 * 
	 * 
	 * Find reviewer for filtered user.
	 * @param bean
	 * @param group
	 * @param hierarchy
	 * @param recursive
	 * @param c
	 * @param paging
	 * @param ticketId
	 * @param userId
	 * @throws BackendException
	 */
	public abstract BeanList<UserReviewBean> findReviewer(UserBean bean, GroupBean group, HierarchyBean hierarchy, boolean recursive, AttestationBean c, Paging paging, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * SIGN_OFF
	 * 
	 * 
	 * Sign off review of filtered user.
	 * @param bean
	 * @param c
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void signOff(UserReviewBean bean, AttestationBean c, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * SIGN_OFF
	 * 
	 * 
	 * Sign off review of selected items.
	 * @param ids	id of review de sign off
	 * @param userId
	 * @param ticketId
	 * @throws BackendException
	 */
	public abstract void signOff(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId)
		throws BackendException;

	/**
	 * Requires the following Action code:
	 * GET_REVIEW_STATS
	 * 
	 * 
	 * Find review stats for passed ticketId and attestation
	 * @param ticketId
	 * @param userId
	 * @throws BackendException
	 */
	public abstract HashMap<String, Integer> findReviewStats(UserBean user, AttestationBean attestation, String userId, String ticketId)
		throws BackendException;
	
	/**
	 * Inserts one remediation review record built from bean and returns a
	 * PersonRemediationReviewBean for it. The method name is spelled inserRemediation here while
	 * the direct interface uses insertRemediation, so callers of each interface must use that
	 * interface's spelling exactly.
	 */
	public PersonRemediationReviewBean inserRemediation(
			PersonRemediationReviewBean bean, 
			String userId, String ticketId)
		throws BackendException;
	
	
	/**
	 * Like findUser with an attestation, but scoped to the reviewer passed as user rather than to
	 * the caller. The detect flag is a boxed Boolean, so a caller may pass null as well as true or
	 * false.
	 */
	public abstract BeanList<UserReviewBean> findUserByReviewer(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, UserBean user, AttestationBean attestation, Paging paging, String userId, String ticketId)
			throws BackendException;

		
	/**
	 * Task-scoped variant of findUserByReviewer, mirroring the findUser overload that takes task
	 * and inAttestation, with the reviewer given as user.
	 */
	public abstract BeanList<UserReviewBean> findUserByReviewer(UserReviewBean bean, Boolean detect, boolean enabled, PersonRemediationReviewOption option, UserBean user, TaskBean task, boolean inAttestation, AttestationBean attestation, Paging paging, String userId, String ticketId)
			throws BackendException;
	
	/**
	 * Like findReview, but limited to the reviews assigned to the reviewer passed as user.
	 */
	public abstract BeanList<PersonRemediationReviewBean> findReviewByReviewer(PersonRemediationReviewBean bean, PersonRemediationReviewOption option, UserBean user, AttestationBean attestation, Paging paging, String userId, String ticketId)
			throws BackendException;
	
	/**
	 * Rolls back the reviews listed in ids.
	 */
	public abstract void rollback(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId)
			throws BackendException;
	
	
	/**
	 * Sets the same note text on every review listed in ids.
	 */
	public abstract void updateNote(BeanList<PersonRemediationReviewBean> ids, String note, String userId, String ticketId)
			throws BackendException;
	
	
	/**
	 * Deprecated org-unit based lookup of candidate reviewers for redirecting the reviews in ids.
	 * The overloads taking GroupBean and HierarchyBean are the replacements.
	 */
	@Deprecated
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnit, boolean recursive, BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId)
			throws BackendException;

	/**
	 * Paged form of the deprecated org-unit lookup of candidate reviewers for redirecting the
	 * reviews in ids.
	 */
	@Deprecated
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnit, boolean recursive, BeanList<PersonRemediationReviewBean> ids, Paging paging, String userId, String ticketId)
			throws BackendException;

	/**
	 * Finds candidate reviewers to receive a redirect of the reviews in ids, located through group
	 * and hierarchy. The recursive flag is passed through with them. Results come back as plain
	 * UserBean entries.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId)
			throws BackendException;
	
	/**
	 * Paged form of the group and hierarchy lookup of redirect candidates for the reviews in ids.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<PersonRemediationReviewBean> ids, Paging paging, String userId, String ticketId)
			throws BackendException;

	/**
	 * Deprecated org-unit lookup of redirect candidates for the filtered users of attestation c,
	 * rather than for single review ids.
	 */
	@Deprecated
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, OrgUnitBean orgUnit, boolean recursive, BeanList<UserReviewBean> bean, AttestationBean c, Paging paging, String userId, String ticketId)
			throws BackendException;

	/**
	 * Finds redirect candidates for the filtered users of attestation c, located through group and
	 * hierarchy. This form takes no Paging.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<UserReviewBean> bean, AttestationBean c, String userId, String ticketId)
			throws BackendException;
	
	/**
	 * Paged form of the group and hierarchy lookup of redirect candidates for the filtered users
	 * of attestation c.
	 */
	public abstract BeanList<UserBean> findReviewersForRedirect(UserBean user, GroupBean group, HierarchyBean hierarchy, boolean recursive, BeanList<UserReviewBean> bean, AttestationBean c, Paging paging, String userId, String ticketId)
			throws BackendException;
	
	/**
	 * Finds the supervisors that the reviews in ids can be escalated to, pairing with escalate on
	 * review ids.
	 */
	public abstract BeanList<UserBean> findSupervisorsForEscalate(BeanList<PersonRemediationReviewBean> ids, String userId, String ticketId)
		throws BackendException;

	/**
	 * Finds the supervisors that the filtered users of attestation c can be escalated to, pairing
	 * with escalate on UserReviewBean lists.
	 */
	public abstract BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> bean, AttestationBean c, String userId, String ticketId)
		throws BackendException;
	
}
