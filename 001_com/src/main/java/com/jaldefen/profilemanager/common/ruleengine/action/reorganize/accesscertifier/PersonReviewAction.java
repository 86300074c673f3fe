package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewHistoryDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewNoteDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewStatsDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.EmploymentReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;

import java.util.HashMap;

/**
 * Static entry points for the person review actions. Each method rejects a null DAO and the other
 * required inputs by throwing a plain Exception, then builds a fresh DAO bound to the caller's
 * connection and delegates to it. No state is kept between calls.
 */
public final class PersonReviewAction {

	/**
	 * This method is used to obtain a list of users to review.
	 * 
	 * @param sql
	 * @param userReviewBean
	 * @param incompatibility
	 * @param hierarchy
	 * @param reviewOption
	 * @param reviewerUser
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @exception Exception
	 */
	public static BeanList<UserReviewBean> findUser(DAO sql, UserReviewBean userReviewBean, Boolean incompatibility, boolean hierarchy, EmploymentReviewOption reviewOption, UserBean reviewerUser, AttestationBean attestationBean, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		// A new DAO is made for each call and bound to the caller's DAO through setDAO, so the
		// work runs on that DAO's connection.
		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		// setDAO must run before any DAO query; without it the DAO has no connection to work on.
		dao.setDAO(sql);

		// The final false is a fixed argument of the DAO query that this wrapper never exposes;
		// incompatibility is a Boolean and may be null, unlike hierarchy.
		return dao.findUser(userReviewBean, incompatibility, hierarchy, reviewOption, reviewerUser, attestationBean, paging, false);
	}
	
	/**
	 * This method is used to obtain a list of entitlements to review.
	 * 
	 * @param sql
	 * @param employmentReviewBean
	 * @param employmentReviewOption
	 * @param attestationBean
	 * @param reviewerUser
	 * @param paging
	 * @return
	 * @exception Exception
	 */
	public static BeanList<EmploymentReviewBean> findReview(DAO sql, EmploymentReviewBean employmentReviewBean, EmploymentReviewOption employmentReviewOption, AttestationBean attestationBean, UserBean reviewerUser, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);
		
		// Unlike findUser, attestationBean is not checked here and may reach the DAO as null;
		// employmentReviewBean, the option and paging are not checked either.
		return dao.findReview(employmentReviewBean, employmentReviewOption, attestationBean, reviewerUser, paging);
	}

	/**
	 * This method is used to approve all the review of a list of users.
	 * 
	 * @param sql
	 * @param note
	 * @param reviewerUser
	 * @param attestationBean
	 * @param userReviewBeans
	 * @exception Exception
	 */
	public static void approve(DAO sql, String note, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		// An empty list is rejected as well as null, so the DAO is never asked to approve nothing.
		if(userReviewBeans == null || userReviewBeans.isEmpty()) {
			throw new Exception("List of UserBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		dao.approve(userReviewBeans, attestationBean, reviewerUser, note);
	}

	/**
	 * This method is used to approve the review of a list of specific entitlements.
	 * 
	 * @param sql
	 * @param note
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 */
	public static void approve(DAO sql, String note, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			throw new Exception("List of User Entitlement reviews is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// The entitlement-level approve needs no attestation, since each review bean is passed to
		// the DAO on its own.
		dao.approve(blUserEntReviewBean, reviewerUser, note);

	}

	/**
	 * This method is used to revoke all the review of a list of users.
	 * 
	 * @param sql
	 * @param note
	 * @param reviewerUser
	 * @param attestationBean
	 * @param userReviewBeans
	 * @exception Exception
	 */
	public static void revoke(DAO sql, String note, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		

		// As with approve, an empty list throws instead of being a no-op.
		if(userReviewBeans == null || userReviewBeans.isEmpty()) {
			throw new Exception("List of UserBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		dao.revoke(userReviewBeans, attestationBean, reviewerUser, note);
	}
	
	
	
	/**
	 * This method is used to revoke all the review of a list of users, with an action note.
	 * 
	 * @param sql
	 * @param note
	 * @param action_note
	 * @param reviewerUser
	 * @param attestationBean
	 * @param userReviewBeans
	 * @exception Exception
	 */
	public static void revoke(DAO sql, String note, String action_note, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		

		if(userReviewBeans == null || userReviewBeans.isEmpty()) {
			throw new Exception("List of UserBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Same checks as the revoke without an action note; the only difference is that
		// action_note is passed on to the DAO.
		dao.revoke(userReviewBeans, attestationBean, reviewerUser, note, action_note);
	}

	
	/**
	 * This method is used to revoke the review of a list of specific entitlements.
	 * 
	 * @param sql
	 * @param note
	 * @param action_note
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 * @throws Exception
	 */
	public static void revoke_action(DAO sql, String note, String action_note, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		// revoke_action holds the checks shared by both entitlement-level revoke overloads;
		// action_note may be null.
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			throw new Exception("List of EmploymentReviewBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		dao.revoke(blUserEntReviewBean, reviewerUser, note, action_note);

	}
	
	/**
	 * This method is used to revoke the review of a list of specific entitlements.
	 * 
	 * @param sql
	 * @param note
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 * @throws Exception
	 */
	public static void revoke(DAO sql, String note, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		// Delegates with a null action note, so this overload shares revoke_action's checks: DAO,
		// reviewer and a non-empty list are all required.
		revoke_action(sql, note, null, reviewerUser, blUserEntReviewBean);
	}
	
	/**
	 * This method is used to revoke the review of a list of specific entitlements.
	 * 
	 * @param sql
	 * @param note
	 * @param action_note
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 * @throws Exception
	 */
	public static void revoke(DAO sql, String note, String action_note, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		// Identical to revoke_action; it exists so callers can use the overloaded revoke name with
		// an action note as well.
		revoke_action(sql, note, action_note, reviewerUser, blUserEntReviewBean);
	}

	/**
	 * This method is used to redirect the review of a list of specific entitlements.
	 * 
	 * @param sql
	 * @param noteBean
	 * @param attestationBean
	 * @param blUserEntReviewBean
	 */
	public static void redirect(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			throw new Exception("List of EmploymentReviewBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// No reviewer is required for redirecting entitlement reviews, unlike the user-level
		// redirect; only the attestation and a non-empty list are checked.
		dao.redirect(blUserEntReviewBean, attestationBean, noteBean);
	}

	/**
	 * This method is used to redirect all the review of a list of users.
	 * 
	 * @param sql
	 * @param noteBean
	 * @param reviewerUser
	 * @param newReviewerUser
	 * @param attestationBean
	 * @param userReviewBeans
	 * @exception Exception
	 */
	public static void redirect(DAO sql, ReviewNoteBean noteBean, UserBean reviewerUser,UserBean newReviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(newReviewerUser == null) {
			throw new Exception("UserBean new reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		

		if(userReviewBeans == null || userReviewBeans.isEmpty()) {
			throw new Exception("List of UserBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Both the current and the new reviewer must be non-null before the DAO is reached;
		// noteBean is not checked.
		dao.redirect(userReviewBeans, attestationBean, reviewerUser, newReviewerUser, noteBean);
	}

	/**
	 * This method is used to escalate all the review of a list of users.
	 * 
	 * @param sql
	 * @param noteBean
	 * @param toSupervisor User to whom the review is escalated
	 * @param reviewerUser
	 * @param attestationBean
	 * @param userReviewBeans
	 * @exception Exception
	 */
	public static void escalate(DAO sql, ReviewNoteBean noteBean, UserBean toSupervisor, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		if(userReviewBeans == null || userReviewBeans.isEmpty()) {
			throw new Exception("List of UserBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Only reviewerUser is checked here, not toSupervisor; a null supervisor reaches the DAO
		// unchanged, and noteBean may be null as well.
		dao.escalate(userReviewBeans, attestationBean, reviewerUser, toSupervisor, noteBean);
	}	
	
	/**
	 * This method is used to escalate the review of a list of specific entitlements.
	 * A null or empty list is silently ignored.
	 * 
	 * @param sql
	 * @param noteBean
	 * @param attestationBean
	 * @param blUserEntReviewBean
	 */
	public static void escalate(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		// Unlike every other list-taking action here, an empty or null list of entitlement reviews
		// returns quietly instead of throwing, so callers can pass an unfiltered selection; the
		// DAO is never created in that case.
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			return;
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		dao.escalate(blUserEntReviewBean, attestationBean, noteBean);
	}	
	
	/**
	 * This method is used to sign off the review of a single user.
	 * 
	 * @param sql
	 * @param reviewerUser
	 * @param attestationBean
	 * @param userBeanToSignOff
	 * @throws Exception
	 */
	public static void signOff(DAO sql, UserBean reviewerUser, AttestationBean attestationBean, UserBean userBeanToSignOff) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		if(userBeanToSignOff == null) {
			throw new Exception("UserBean is null");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// The user to sign off is checked separately from the reviewer, and both must be non-null.
		dao.signOff(userBeanToSignOff, attestationBean, reviewerUser);
	}
	
	/**
	 * This method is used to sign off a list of entitlement reviews.
	 * 
	 * @param sql
	 * @param reviewerUser
	 * @param blUserRemReview
	 * @throws Exception
	 */
	public static void signOff(DAO sql, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserRemReview) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(blUserRemReview == null || blUserRemReview.isEmpty()) {
			throw new Exception("List of EmploymentReviewBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// The reviewer and a non-empty list are required; there is no attestation argument at this
		// level.
		dao.signOff(blUserRemReview, reviewerUser);
	}

	/**
	 * This method is used to obtain a list of applications to review.
	 * 
	 * @param sql
	 * @param applicationBean
	 * @param userTorReview
	 * @param reviewerUser
	 * @param attestationBean
	 * @param paging
	 * @return
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql, ApplicationBean applicationBean, UserBean userTorReview, UserBean reviewerUser, AttestationBean attestationBean, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean reviewer is null");
		}
		
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// userTorReview, applicationBean and paging are not checked and may reach the DAO as null.
		return dao.findApplication(applicationBean, userTorReview, attestationBean, reviewerUser, paging);
	}
	
	/**
	 * This method is used to obtain the review history, it can also be filtered.
	 * 
	 * @param sql
	 * @param entitlementName
	 * @param entitlementCode
	 * @param applicationName
	 * @param entitlementType
	 * @param userBean
	 * @param reviewStatus
	 * @param paging
	 */
	public static BeanList<EmploymentReviewHistoryBean> findReviewHistory(DAO sql, String entitlementName, String entitlementCode, String applicationName, EntitlementType entitlementType, UserBean userBean, ReviewStatus reviewStatus, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Only the DAO is required here; every filter argument may be null.
		return dao.findReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, userBean, reviewStatus, paging);
	}
	
	/**
	 * This method validates its parameters and always returns null.
	 * 
	 * @param sql
	 * @param reviewNoteBean
	 * @param userEntReviewBean
	 * @param paging
	 * @throws Exception
	 */
	public static BeanList<ReviewNoteBean> findNote(DAO sql, ReviewNoteBean reviewNoteBean, EmploymentReviewBean userEntReviewBean, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(userEntReviewBean == null) {
			throw new Exception("EmploymentReviewBean is null");
		}
		
		PersonEntReviewNoteDAO dao = new PersonEntReviewNoteDAO(sql
				.getLogger());

		dao.setDAO(sql);
		// The note DAO is built and bound, yet no query runs on it, so callers always get null
		// back rather than a list, even for valid input; treat the result as possibly null.
		return null;
	}

	/**
	 * This method is used to update the review note.
	 * 
	 * @param sql
	 * @param note
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 * @throws Exception
	 */
	public static void updateNote(DAO sql, String note, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			// The message says "UserBean is null", but this check is on the reviewer.
			throw new Exception("UserBean is null");
		}
		
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			throw new Exception("List of EmploymentReviewBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// The note itself is not checked, so a null note reaches the DAO.
		dao.updateNote(blUserEntReviewBean, note, reviewerUser);
	}
	
	/**
	 * This method is used to obtain a list of reviewers.
	 * 
	 * @param sql
	 * @param hierarchy
	 * @param orgUnitBean
	 * @param userBean
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @exception Exception
	 */
	public static BeanList<UserReviewBean> findReviewer(DAO sql, boolean hierarchy, OrgUnitBean orgUnitBean, UserBean userBean, AttestationBean attestationBean, Paging paging) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
				
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// userBean and orgUnitBean are not checked and may be null; the attestation is required.
		return dao.findReviewer(userBean, orgUnitBean, hierarchy, attestationBean, paging);
	}
	
	/**
	 * This method is used to obtain the review statistics.
	 * 
	 * @param sql
	 * @param userBean
	 * @param attestationBean
	 * @return
	 * @exception Exception
	 */
	public static HashMap<String, Integer> findReviewStats(DAO sql, UserBean userBean, AttestationBean attestationBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
				
		if(attestationBean == null) {
			throw new Exception("AttestationBean is null");
		}
		
		PersonEntReviewStatsDAO dao = new PersonEntReviewStatsDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Uses the stats DAO rather than the review DAO. userBean is not checked here.
		return dao.findReviewStats(userBean, attestationBean);
	}
	
	/**
	 * This method is used to rollback a list of entitlement reviews.
	 * 
	 * @param sql
	 * @param reviewerUser
	 * @param blUserEntReviewBean
	 * @throws Exception
	 */
	public static void rollback(DAO sql, UserBean reviewerUser, BeanList<EmploymentReviewBean> blUserEntReviewBean) throws Exception {
		if(sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if(reviewerUser == null) {
			throw new Exception("UserBean is null");
		}
		
		if(blUserEntReviewBean == null || blUserEntReviewBean.isEmpty()) {
			throw new Exception("List of EmploymentReviewBean is null or empty");
		}

		PersonEntReviewDAO dao = new PersonEntReviewDAO(sql
				.getLogger());

		dao.setDAO(sql);

		// Rollback takes the reviewer and the list only. As with the other list actions, an empty
		// list throws.
		dao.rollback(blUserEntReviewBean, reviewerUser);
	}
}
