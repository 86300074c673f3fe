/*
 * Static entry points for entitlement review work: finding reviews, applications, reviewers,
 * notes, history and statistics, and acting on batches of reviews by approving, revoking,
 * redirecting, escalating, signing off, updating notes or rolling back. Each method checks its
 * required arguments, builds a fresh DAO of the matching kind (review, history, note or stats)
 * from the caller's logger, binds it with setDAO and forwards the call. Nothing is stored between
 * calls, so which connection is used comes from the DAO passed in. Every batch action rejects a
 * null or empty list with a plain Exception before any DAO is created, so an empty batch is an
 * error rather than a no-op.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.ent.EntitlementReviewDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewHistoryDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewNoteDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewStatsDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.EntitlementReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;

import java.util.HashMap;

public final class EntitlementReviewAction
{
static public final String COPYRIGHT = 	
    "Licensed Materials - Property of Example Corp\n"+
    "5725-T18\n"+
    "(C)Copyright Example Corp. 2014-2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
/**
 * Only the reviewer is required; the filter bean, options, attestation and paging are forwarded
 * even when null, in the same order as received.
 */
public static BeanList<EntitlementReviewBean> findReview(DAO sql, EntitlementReviewBean entitlementReviewBean, EntitlementReviewOption entitlementReviewOption, AttestationBean attestationBean, UserBean reviewerUser, Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findReview(entitlementReviewBean, entitlementReviewOption, attestationBean, reviewerUser, paging);
}

/**
 * All checks run before the DAO is created, so a rejected call builds no DAO; the note itself is
 * not checked and may be null.
 */
public static void approve(DAO sql, String note, UserBean reviewerUser, BeanList<EntitlementReviewBean> blReviewBean) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	if(blReviewBean==null||blReviewBean.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	// The note moves from first to last place in the DAO call.
	dao.approve(blReviewBean, reviewerUser, note);
}

public static void revoke(DAO sql, String note, UserBean reviewerUser, BeanList<EntitlementReviewBean> blReviewBean) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	if(blReviewBean==null||blReviewBean.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.revoke(blReviewBean, reviewerUser, note);
}

/**
 * Same checks as the shorter revoke, plus action_note, which goes to a DAO overload taking both
 * notes; Java picks this overload when two String arguments come before the reviewer.
 */
public static void revoke(DAO sql, String note, String action_note, UserBean reviewerUser, BeanList<EntitlementReviewBean> blReviewBean) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	if(blReviewBean==null||blReviewBean.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.revoke(blReviewBean, reviewerUser, note, action_note);
}

/**
 * Here the attestation, not a reviewer, is required, and noteBean is forwarded even if null; the
 * list and the attestation come before the note in the DAO call.
 */
public static void redirect(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<EntitlementReviewBean> entitlementReviewBeans) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean reviewer is null");
	if(entitlementReviewBeans==null||entitlementReviewBeans.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.redirect(entitlementReviewBeans, attestationBean, noteBean);
}

/**
 * Checks mirror redirect: an attestation and a non-empty list are required, the note bean is not.
 */
public static void escalate(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<EntitlementReviewBean> entitlementReviewBeans) throws Exception  {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("Attestation is null");
	if(entitlementReviewBeans==null||entitlementReviewBeans.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.escalate(entitlementReviewBeans, attestationBean, noteBean);
}

/**
 * Takes no note; the whole batch and the reviewer go to the DAO in one call.
 */
public static void signOff(DAO sql, UserBean reviewerUser, BeanList<EntitlementReviewBean> entitlementReviewBeans) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	if(entitlementReviewBeans==null||entitlementReviewBeans.isEmpty())
		throw new Exception("List of EntitlementReviewBean is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.signOff(entitlementReviewBeans, reviewerUser);
}

/**
 * Both the reviewer and the attestation are required, while applicationBean, entitlementBean and
 * paging may be null; the attestation moves ahead of the reviewer in the DAO call.
 */
public static BeanList<ApplicationBean> findApplication(DAO sql, ApplicationBean applicationBean, EntitlementBean entitlementBean, UserBean reviewerUser, AttestationBean attestationBean, Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean reviewer is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findApplication(applicationBean, entitlementBean, attestationBean, reviewerUser, paging);
}

/**
 * Only the DAO argument is checked: every filter, the enum ones included, reaches a separate
 * EntitlementReviewHistoryDAO as given, in the same order.
 */
public static BeanList<EntitlementReviewHistoryBean> findReviewHistory(DAO sql, String entitlementName, String entitlementCode, String applicationName, EntitlementType entitlementType, ReviewStatus reviewStatus, Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	EntitlementReviewHistoryDAO dao = new EntitlementReviewHistoryDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, reviewStatus, paging);
}

/**
 * Uses the note DAO, whose lookup method is findMessage; the review is required, while the note
 * filter and paging may be null.
 */
public static BeanList<ReviewNoteBean> findNote(DAO sql, ReviewNoteBean reviewNoteBean, EntitlementReviewBean entitlementReviewBean, Paging paging) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(entitlementReviewBean==null)
		throw new Exception("EntitlementReviewBean is null");
	EntitlementReviewNoteDAO dao = new EntitlementReviewNoteDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findMessage(reviewNoteBean, entitlementReviewBean, paging);
}
/**
 * The DAO takes the note before the reviewer, the reverse of this method's order.
 */
public static void updateNote(DAO sql, String note, UserBean reviewerUser, BeanList<EntitlementReviewBean> blReviewBean) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean is null");
	if(blReviewBean==null||blReviewBean.isEmpty())
		throw new Exception("List of entitlement review is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.updateNote(blReviewBean, note, reviewerUser);
}
/**
 * The attestation is required; userBean and ouBean may be null, and hierarchy moves from second
 * place here to third in the DAO call.
 */
public static BeanList<UserReviewBean> findReviewer(DAO sql, boolean hierarchy, OrgUnitBean ouBean, UserBean userBean, AttestationBean attestationBean, Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findReviewer(userBean, ouBean, hierarchy, attestationBean, paging);
}

/**
 * Counts come from a separate stats DAO as a String-to-Integer map; userBean is not checked and
 * may be null.
 */
public static HashMap<String, Integer> findReviewStats(DAO sql, UserBean userBean, AttestationBean attestationBean) throws Exception {
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	EntitlementReviewStatsDAO dao = new EntitlementReviewStatsDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findReviewStats(userBean, attestationBean);
}
/**
 * Same checks as the other batch actions, a reviewer and a non-empty list, followed by one DAO
 * call for the whole list.
 */
public static void rollback(DAO sql, UserBean reviewerUser, BeanList<EntitlementReviewBean> blReviewBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(reviewerUser==null)
		throw new Exception("UserBean is null");
	if(blReviewBean==null||blReviewBean.isEmpty())
		throw new Exception("List of entitlement review is null or empty");
	EntitlementReviewDAO dao = new EntitlementReviewDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.rollback(blReviewBean, reviewerUser);
}

}
