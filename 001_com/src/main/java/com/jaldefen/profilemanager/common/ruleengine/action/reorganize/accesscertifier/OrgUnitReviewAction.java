/*
 * Validates arguments and forwards each certification action on organizational-unit and job-unit
 * reviews to a review data-access object. Every public method first rejects a null DAO, then
 * checks its other required arguments and throws a plain Exception whose message names the missing
 * one. Each call then builds a fresh OrgUnitEntReviewDAO, OrgUnitEntReviewHistoryDAO,
 * OrgUnitEntReviewNoteDAO or OrgUnitEntReviewStatsDAO from the caller's logger and hands it the
 * caller's DAO through setDAO before the delegated call. No state is kept between calls, so
 * callers need no set-up step and no call order.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewDAO;
import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewHistoryDAO;
import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewNoteDAO;
import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewStatsDAO;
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
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;

import java.util.HashMap;

public final class OrgUnitReviewAction {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Requires sql, reviewerUser and attestationBean; orgUnitReviewBean, jobUnitReviewOption and
	 * paging are forwarded unchecked. The DAO takes attestationBean before reviewerUser, the
	 * reverse of this method's parameter order, so keep that swap if either signature changes.
	 */
	public static BeanList<OrgUnitReviewBean> findOrganizationalUnit(DAO sql,
			OrgUnitReviewBean orgUnitReviewBean, boolean hierarchy,
			JobUnitReviewOption jobUnitReviewOption, UserBean reviewerUser,
			AttestationBean attestationBean, Paging paging) throws Exception {

		// All guard clauses run before any DAO object exists. A rejected call therefore never
		// reaches the data layer.
		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");
		// create organization unit review DAO
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		// set main DAO
		dao.setDAO(sql);

		// invoke find
		return dao.findOrganizationalUnit(orgUnitReviewBean, hierarchy,
				jobUnitReviewOption, attestationBean, reviewerUser, paging);

	}

	/**
	 * Checks only sql and reviewerUser. attestationBean and the boxed incomp flag are passed on as
	 * given, including null, so their handling rests with OrgUnitEntReviewDAO.findReview.
	 */
	public static BeanList<JobUnitReviewBean> findReview(DAO sql,
			JobUnitReviewBean jobUnitReviewBean, Boolean incomp,
			JobUnitReviewOption jobUnitReviewOption,
			AttestationBean attestationBean, UserBean reviewerUser, Paging paging)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		// Each method here calls setDAO on the new object before its query or update method, and
		// each delegated call depends on that order.
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		return dao.findReview(jobUnitReviewBean, incomp, jobUnitReviewOption,
				attestationBean, reviewerUser, paging);
	}

	/**
	 * Approves organizational-unit reviews in one DAO call that also takes the attestation and the
	 * optional note.
	 */
	public static void approve(DAO sql, String note, UserBean reviewerUser,
			AttestationBean attestationBean, BeanList<OrgUnitReviewBean> orgUnitReviewBeans)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		// A null or empty list is treated as nothing to approve and returns before a DAO is built.
		// The revoke, org-unit redirect and escalate overloads throw on the same input instead, so
		// callers must not rely on one behaviour for all actions.
		if(orgUnitReviewBeans == null || orgUnitReviewBeans.isEmpty())
		return;

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.approve(orgUnitReviewBeans, attestationBean, reviewerUser, note);
	}

	/**
	 * Job-unit variant of approve. It takes no AttestationBean, and like the org-unit approve it
	 * returns quietly on a null or empty list.
	 */
	public static void approve(DAO sql, String note, UserBean reviewerUser,
			BeanList<JobUnitReviewBean> blJobUnitReviewBean) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if(blJobUnitReviewBean == null || blJobUnitReviewBean.isEmpty())
			return;

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.approve(blJobUnitReviewBean, reviewerUser, note);
	}

	/**
	 * Revokes organizational-unit reviews. Unlike approve, an empty or null list is an error here.
	 */
	public static void revoke(DAO sql, String note, UserBean reviewerUser,
			AttestationBean attestationBean, BeanList<OrgUnitReviewBean> orgUnitReviewBeans)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		if(orgUnitReviewBeans == null || orgUnitReviewBeans.isEmpty())
			throw new Exception("List of OrgUnitReviewBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.revoke(orgUnitReviewBeans, attestationBean, reviewerUser, note);
	}

	/**
	 * Same checks as the revoke overload above, with action_note added. It passes both strings to
	 * the DAO with note first and action_note second, so swapping the two String parameters at a
	 * call site fails silently because both are Strings.
	 */
	public static void revoke(DAO sql, String note, String action_note,
			UserBean reviewerUser, AttestationBean attestationBean,
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		if(orgUnitReviewBeans == null || orgUnitReviewBeans.isEmpty())
			throw new Exception("List of OrgUnitReviewBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.revoke(orgUnitReviewBeans, attestationBean, reviewerUser, note,
				action_note);
	}

	/**
	 * Job-unit revoke without an attestation. A null or empty list throws rather than returning.
	 */
	public static void revoke(DAO sql, String note, UserBean reviewerUser,
			BeanList<JobUnitReviewBean> blJobUnitReviewBean) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if(blJobUnitReviewBean == null || blJobUnitReviewBean.isEmpty())
			throw new Exception("List of JobUnitReviewBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.revoke(blJobUnitReviewBean, reviewerUser, note);
	}

	/**
	 * Job-unit revoke that also forwards action_note after note. It has the same checks as the
	 * overload above.
	 */
	public static void revoke(DAO sql, String note, String action_note,
			UserBean reviewerUser, BeanList<JobUnitReviewBean> blJobUnitReviewBean)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if(blJobUnitReviewBean == null || blJobUnitReviewBean.isEmpty())
			throw new Exception("List of JobUnitReviewBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.revoke(blJobUnitReviewBean, reviewerUser, note, action_note);
	}

	/**
	 * Redirects job-unit reviews using only the attestation and the note bean; no reviewer users
	 * are involved. noteBean is not checked, and a null or empty list returns quietly.
	 */
	public static void redirect(DAO sql, ReviewNoteBean noteBean,
			AttestationBean attestationBean, BeanList<JobUnitReviewBean> jobUnitReviewBeans)
			throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean new reviewer is null");

		if(jobUnitReviewBeans == null || jobUnitReviewBeans.isEmpty())
			return;

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.redirect(jobUnitReviewBeans, attestationBean, noteBean);
	}

	/**
	 * Redirects organizational-unit reviews from reviewerUser to newReviewerUser. Both users are
	 * required. The DAO receives them after the attestation, current reviewer first, so swapping
	 * them reverses the hand-over.
	 */
	public static void redirect(DAO sql, ReviewNoteBean noteBean,
			UserBean reviewerUser, UserBean newReviewerUser,
			AttestationBean attestationBean, BeanList<OrgUnitReviewBean> orgUnitReviewBeans)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (newReviewerUser == null)
			throw new Exception("UserBean new reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		if(orgUnitReviewBeans == null || orgUnitReviewBeans.isEmpty())
			throw new Exception("List of OrgUnitBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);

		dao.redirect(orgUnitReviewBeans, attestationBean, reviewerUser, newReviewerUser, noteBean);
	}

	/**
	 * Escalates organizational-unit reviews. reviewerUser and attestationBean are checked, but
	 * toSupervisor and noteBean are forwarded even when null. The DAO receives the reviewer before
	 * the supervisor, the reverse of this parameter list.
	 */
	public static void escalate(DAO sql, ReviewNoteBean noteBean,
			UserBean toSupervisor, UserBean reviewerUser,
			AttestationBean attestationBean, BeanList<OrgUnitReviewBean> orgUnitReviewBeans) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		if(orgUnitReviewBeans == null || orgUnitReviewBeans.isEmpty())
			throw new Exception("List of OrgUnitBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.escalate(orgUnitReviewBeans, attestationBean, reviewerUser,	toSupervisor, noteBean);
	}

	/**
	 * Job-unit escalate checks only sql and the list. attestationBean and noteBean reach the DAO
	 * as given.
	 */
	public static void escalate(DAO sql, ReviewNoteBean noteBean,
			AttestationBean attestationBean, BeanList<JobUnitReviewBean> jobUnitReviewBeans) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if(jobUnitReviewBeans == null || jobUnitReviewBeans.isEmpty())
			throw new Exception("List of JobUnitReviewBean is null or empty");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.escalate(jobUnitReviewBeans, attestationBean, noteBean);
	}

	/**
	 * Signs off a single group rather than a list, so there is no empty-input case. Only the
	 * group, attestation and reviewer reach the DAO.
	 */
	public static void signOff(DAO sql, ReviewNoteBean noteBean,
			UserBean reviewerUser, AttestationBean attestationBean,
			GroupBean ouBeanToSignOff) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		if (ouBeanToSignOff == null)
			throw new Exception("OrgUnitBean is null");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.signOff(ouBeanToSignOff, attestationBean, reviewerUser);
	}
	
	/**
	 * Job-unit sign-off by reviewerUser alone. A null or empty list returns without touching the
	 * DAO.
	 */
	public static void signOff(DAO sql, ReviewNoteBean noteBean,
			UserBean reviewerUser, BeanList<JobUnitReviewBean> blJobUnitReview) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if(blJobUnitReview == null || blJobUnitReview.isEmpty())
			return;

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.signOff(blJobUnitReview, reviewerUser);
	}

	/**
	 * Lists applications for review. applicationBean, orgUnitBean and paging may be null and are
	 * forwarded unchecked. As in findOrganizationalUnit, the DAO takes attestationBean before
	 * reviewerUser.
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql,
			ApplicationBean applicationBean, OrgUnitBean orgUnitBean,
			UserBean reviewerUser, AttestationBean attestationBean, Paging paging) throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (reviewerUser == null)
			throw new Exception("UserBean reviewer is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findApplication(applicationBean, orgUnitBean, attestationBean, reviewerUser, paging);
	}

	/**
	 * Reads past review decisions through OrgUnitEntReviewHistoryDAO. Only sql is checked, so
	 * every filter, including entitlementType, groupBean and reviewStatus, reaches the DAO as
	 * given, null or not.
	 */
	public static BeanList<JobUnitReviewHistoryBean> findReviewHistory(DAO sql,
			String entitlementName, String entitlementCode, String applicationName,
			EntitlementType entitlementType, GroupBean groupBean, ReviewStatus reviewStatus, 
			Paging paging) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		OrgUnitEntReviewHistoryDAO dao = new OrgUnitEntReviewHistoryDAO(sql.getLogger());
		dao.setDAO(sql);		
		return dao.findReviewHistory(entitlementName, entitlementCode, applicationName,
				entitlementType, groupBean, reviewStatus, paging);
	}

	/**
	 * Reads notes through OrgUnitEntReviewNoteDAO.findMessage. The job-unit review is required,
	 * while the reviewNoteBean filter and paging are passed on unchecked.
	 */
	public static BeanList<ReviewNoteBean> findNote(DAO sql,
			ReviewNoteBean reviewNoteBean, JobUnitReviewBean jobUnitReviewBean, Paging paging) throws Exception {
		
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if(jobUnitReviewBean == null)
			throw new Exception("JobUnitReviewBean is null");
		
		OrgUnitEntReviewNoteDAO dao = new OrgUnitEntReviewNoteDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findMessage(reviewNoteBean, jobUnitReviewBean, paging);		
	}

	/**
	 * Writes one note against every job-unit review in the list as reviewerUser. The note string
	 * itself is not checked, so a null note is forwarded.
	 */
	public static void updateNote(DAO sql, String note, UserBean reviewerUser,
			BeanList<JobUnitReviewBean> blJobUnitReviewBean) throws Exception {
		
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if (reviewerUser == null)
			throw new Exception("UserBean is null");
		
		if(blJobUnitReviewBean == null || blJobUnitReviewBean.isEmpty())
			throw new Exception("List of JobUnitReviewBean is null or empty");
		
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());

		dao.setDAO(sql);
		
		dao.updateNote(blJobUnitReviewBean, note, reviewerUser);
	}

	/**
	 * Finds reviewers for an attestation. The DAO expects a different order than this method
	 * takes: findReviewer(true, ou, user, att, p) becomes dao.findReviewer(user, ou, true, att,
	 * p). userBean and ouBean are not checked.
	 */
	public static BeanList<UserReviewBean> findReviewer(DAO sql, boolean hierarchy, OrgUnitBean ouBean,
			UserBean userBean, AttestationBean attestationBean, Paging paging)
			throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findReviewer(userBean, ouBean, hierarchy, attestationBean, paging);
	}

	/**
	 * Returns the map built by OrgUnitEntReviewStatsDAO, keyed by String with Integer values.
	 * userBean is not checked and is forwarded even when null.
	 */
	public static HashMap<String, Integer> findReviewStats(DAO sql,
			UserBean userBean, AttestationBean attestationBean)
			throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");

		if (attestationBean == null)
			throw new Exception("AttestationBean is null");

		OrgUnitEntReviewStatsDAO dao = new OrgUnitEntReviewStatsDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findReviewStats(userBean, attestationBean);
	}

	/**
	 * Rolls back the listed job-unit reviews as reviewerUser. Both the user and a non-empty list
	 * are required; either missing throws before any DAO is created.
	 */
	public static void rollback(DAO sql, UserBean reviewerUser,
			BeanList<JobUnitReviewBean> blJobUnitReviewBean) throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");
		
		if (reviewerUser == null)
			throw new Exception("UserBean is null");
		
		if(blJobUnitReviewBean == null || blJobUnitReviewBean.isEmpty())
			throw new Exception("List of job unit review is null or empty");
		
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.rollback(blJobUnitReviewBean, reviewerUser);
	}

}
