/*
 * Handles person-remediation review requests by passing each call to a new data-access object and
 * turning any failure into one generic error. Each method that does its own work builds one of
 * four DAO types (review, note, history or stats), gives it a logger from the inherited getLogger
 * keyed on the connection's database user, binds it to the caller's connection with setDAO, then
 * forwards its arguments. Where an operation acts for the session user, the user code string is
 * wrapped in a new UserBean that holds only that code. No field of this class holds per-call data,
 * and each DAO lives for a single call on a connection the caller supplies. Any exception raised
 * inside the delegation goes to ExceptionChecker.check and is then replaced by a BackendException
 * with code 0.
 */
package com.norterix.certification.backend.business.direct;

import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewHistoryDAO;
import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewNoteDAO;
import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewStatsDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.interfaces.IPersonRemediationReviewDirect;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;

/**
 * Registered under a fixed direct-service name through the Direct annotation. Methods marked
 * Override implement IPersonRemediationReviewDirect, while the short overloads of findUser and
 * findUserByReviewer are extra entry points that fill in the task arguments.
 */
@Direct(name="certification.PersonRemediationReviewEJB")
public class PersonRemediationReviewDirect extends AGCoreDirect implements IPersonRemediationReviewDirect {
	public static final String COPYRIGHT =	"Licensed Materials - Property of IBM\n5725-T18\n" +	"(C)Copyright IBM Corp. 2014-2016.\n" +	"US Government Users Restricted Rights - Use, duplication or\n" +	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Convenience overload with no task filter: it passes null for taskBean and false for taskHier
	 * to the full findUser, so the bulk-flag and progress-bar handling there still applies.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, PersonRemediationReviewOption reviewOption, AttestationBean attestationBean, Paging paging, String userLoggedCode, DAO connDao) throws BackendException {
		return findUser(userReviewBean, incomp, hier, reviewOption, null, false, attestationBean, paging, userLoggedCode, connDao);
	}

	/**
	 * Lists users to review for the session user, optionally narrowed to a task and its hierarchy.
	 * The result comes straight from PersonRemediationReviewDAO.findUser, with the computed
	 * statistics flag added as the last argument.
	 */
	@Override
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, PersonRemediationReviewOption reviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean, Paging paging, String userLoggedCode, DAO connDao) throws BackendException {
		// The DAO is built before the try block, so a null connDao, a null getCntSQL() or a
		// failure inside getLogger escapes as the raw exception rather than as a BackendException.
		// The same holds in every method below.
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// The bulk flag must equal "true" exactly, because equals is case-sensitive, so "TRUE" is
		// ignored here. On a match, the caller's userReviewBean is changed in place and the caller
		// still sees its progress bar set after the call. A null attestationBean throws
		// NullPointerException here, outside the try.
		String allowbulkFlag=attestationBean.getAllowBulkFlag();
		if(allowbulkFlag!=null&&allowbulkFlag.equals("true")){
			userReviewBean.setShowProgressBar("true");
		}
		// Precedence: the review bean's own showProgressBar is checked first, then the
		// attestation's. Both use equalsIgnoreCase, so "True" counts. Example: bean null and
		// attestation "TRUE" gives true, while both null or "false" gives false. After the bulk
		// step above, an attestation with the bulk flag "true" always yields true.
		boolean viewStatsBarFlag = false;
		// show statistics on UI
		if(userReviewBean.getShowProgressBar() != null && userReviewBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else if(attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else{
			viewStatsBarFlag = false;
		}
		
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			
		
			BeanList<UserReviewBean> result = dao.findUser(userReviewBean, incomp, hier, reviewOption, taskBean, taskHier, attestationBean, userLoggedBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			// The exception and the connection's logger go to ExceptionChecker.check. If that
			// returns normally, the BackendException(0) below is thrown without ex passed to its
			// constructor. Every catch block in this class follows this pattern.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists review rows for the session user. findReviewByReviewer runs the same DAO query with a
	 * reviewer bean supplied by the caller instead.
	 */
	@Override
	public BeanList<PersonRemediationReviewBean> findReview(PersonRemediationReviewBean personRemediationReviewBean, PersonRemediationReviewOption reviewOption, AttestationBean attestationBean, Paging paging, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);

			BeanList<PersonRemediationReviewBean> result = dao.findReview(personRemediationReviewBean, reviewOption, attestationBean, userLoggedBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Approves a list of review rows for the session user with one shared note. The DAO takes the
	 * user before the note, the reverse of this method's parameter order.
	 */
	@Override
	public void approve(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			dao.approve(personRemediationReviewBeans, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Approval overload keyed by users plus an attestation instead of by review rows. It wraps the
	 * session user and the note in the same way.
	 */
	@Override
	public void approve(BeanList<UserBean> userBeanBl, AttestationBean attestationBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);

			dao.approve(userBeanBl, attestationBean, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Revokes review rows with a single note. The next overload adds a separate action note.
	 */
	@Override
	public void revoke(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			

			dao.revoke(personRemediationReviewBeans, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Same as the previous revoke, except action_note is forwarded as the last DAO argument, after
	 * note.
	 */
	@Override
	public void revoke(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			
			
			dao.revoke(personRemediationReviewBeans, userLoggedBean, note, action_note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Revoke keyed by user review rows inside an attestation. The next overload adds action_note.
	 */
	@Override
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			

			dao.revoke(userReviewBeans, attestationBean, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Calls the five-argument DAO revoke with user rows, attestation, session user, note and
	 * action note, in that order.
	 */
	@Override
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			

			dao.revoke(userReviewBeans, attestationBean, userLoggedBean, note, action_note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlike the user-based redirect below, this one takes no session user code and no target
	 * user. The DAO works only from the rows, the attestation and the note bean.
	 */
	@Override
	public void redirect(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.redirect(personRemediationReviewBeans, attestationBean, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Escalation counterpart of the row-based redirect, with the same arguments and likewise no
	 * session user or explicit target.
	 */
	@Override
	public void escalate(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.escalate(personRemediationReviewBeans, attestationBean, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Redirects user rows to toUser. The DAO receives the session user before toUser, and the note
	 * bean last.
	 */
	@Override
	public void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean toUser, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			

			dao.redirect(userReviewBeans, attestationBean, userLoggedBean, toUser, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Escalates user rows to toSupervisor. The argument order to the DAO mirrors the user-based
	 * redirect above.
	 */
	@Override
	public void escalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean toSupervisor, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);			

			dao.escalate(userReviewBeans, attestationBean, userLoggedBean, toSupervisor, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Reads notes through PersonRemediationReviewNoteDAO rather than the review DAO. Both beans
	 * and paging are passed through unchanged.
	 */
	@Override
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, PersonRemediationReviewBean personRemediationReviewBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewNoteDAO dao = new PersonRemediationReviewNoteDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<ReviewNoteBean> result = dao.findMessage(reviewNoteBean, personRemediationReviewBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * History lookup by risk name, review status and user through
	 * PersonRemediationReviewHistoryDAO. No session user bean is built here, so userBean comes
	 * entirely from the caller.
	 */
	@Override
	public BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(String riskName, ReviewStatus reviewStatus, UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewHistoryDAO dao = new PersonRemediationReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<PersonRemediationReviewHistoryBean> result = dao.findReviewHistory(riskName,reviewStatus, userBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Reviewer search by org unit. Unlike the group and hierarchy variant further down, it
	 * computes no progress-bar flag and calls the DAO's findReviewer without one.
	 */
	@Deprecated
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserReviewBean> result = dao.findReviewer(userBean,ouBean, hier, attestationBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Signs off one user review inside an attestation for the session user. The list overload
	 * below signs off review rows with no attestation argument.
	 */
	@Override
	public void signOff(UserReviewBean userBeanToSignOff, AttestationBean attestationBean, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			dao.signOff(userBeanToSignOff,attestationBean,userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Bulk sign-off: the whole list goes to the DAO in one call, together with the session user.
	 */
	@Override
	public void signOff(BeanList<PersonRemediationReviewBean> blPersonRemediationReview, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);

			dao.signOff(blPersonRemediationReview,userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}
	
	/**
	 * Counts come from PersonRemediationReviewStatsDAO as a map from string keys to integers, and
	 * the keys are set by that DAO. There is no paging and no session-user wrapping.
	 */
	@Override
	public HashMap<String,Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, DAO connDao) throws BackendException {
		PersonRemediationReviewStatsDAO dao = new PersonRemediationReviewStatsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			HashMap<String,Integer> result = dao.findReviewStats(userBean, attestationBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Inserts a remediation through the review DAO and returns the bean that call returns.
	 */
	@Override
	public PersonRemediationReviewBean insertRemediation(PersonRemediationReviewBean personRemediationReviewBean, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			PersonRemediationReviewBean result = dao.insertRemediation(personRemediationReviewBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Task-free overload of findUserByReviewer that passes null and false for the task arguments.
	 */
	public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp, boolean hier, PersonRemediationReviewOption reviewOption, UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		return findUserByReviewer(userReviewBean, incomp, hier, reviewOption, reviewerUserBean, null, false, attestationBean, paging, connDao);
	}
	
	/**
	 * Same DAO query as findUser, except the user slot holds the caller's reviewerUserBean instead
	 * of a bean built from a logged code. The attestation's bulk flag is not applied here, so only
	 * the two showProgressBar values decide the statistics flag.
	 */
	@Override
	public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp, boolean hier, PersonRemediationReviewOption reviewOption, UserBean reviewerUserBean, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		// show statistics on UI
		boolean viewStatsBarFlag = false;
		// Same precedence as in findUser: the review bean's value first, then the attestation's,
		// both compared case-insensitively.
		if(userReviewBean.getShowProgressBar() != null && userReviewBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else if(attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else{
			viewStatsBarFlag = false;
		}
		
		try {			
			BeanList<UserReviewBean> result = dao.findUser(userReviewBean, incomp, hier, reviewOption, taskBean, taskHier, attestationBean, reviewerUserBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	
	/**
	 * Mirrors findReview, with reviewerUserBean in the user slot in place of the session user.
	 */
	@Override
	public BeanList<PersonRemediationReviewBean> findReviewByReviewer(PersonRemediationReviewBean personRemediationReviewBean, PersonRemediationReviewOption reviewOption, UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {			

			BeanList<PersonRemediationReviewBean> result = dao.findReview(personRemediationReviewBean, reviewOption, attestationBean, reviewerUserBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Rolls back the listed review rows, passing the session user to the DAO as the acting user.
	 */
	@Override
	public void rollback(BeanList<PersonRemediationReviewBean> blReviewBean, String userLoggedCode, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
							
			dao.rollback(blReviewBean, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
	}

	/**
	 * Updates the note on the listed rows for the session user. Unlike approve, the DAO here takes
	 * the note before the user.
	 */
	@Override
	public void updateNote(BeanList<PersonRemediationReviewBean> blReviewBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
		
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
						
			dao.updateNote(blReviewBean, note, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}
	
	/**
	 * Org-unit search for candidates to redirect review rows to. Each findReviewersForRedirect
	 * overload passes the fixed string "REVIEWER_PERSON_REMEDIATION" to the DAO alongside the
	 * rows.
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findReviewerToForward(userBean, ouBean, hier, personRemediationReviewBeans, "REVIEWER_PERSON_REMEDIATION", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * User-row variant that also passes the attestation and the session user to
	 * findReviewerToForward.
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			BeanList<UserBean> result = dao.findReviewerToForward(userBean, ouBean, hier, userReviewBeans,attestationBean,userLoggedBean, "REVIEWER_PERSON_REMEDIATION", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Supervisor candidates for escalating review rows. This overload takes no Paging argument and
	 * nothing besides the rows is passed to the DAO.
	 */
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findSupervisorToForward(personRemediationReviewBeans);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Supervisor candidates for user rows inside an attestation, also called without paging.
	 */
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findSupervisorToForward(userReviewBeans,attestationBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Reviewer search by group and hierarchy, which adds the statistics flag as the last DAO
	 * argument.
	 */
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		// show statistics on UI
		boolean viewStatsBarFlag = false;
		if(userBean.getShowProgressBar() != null && userBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else if(attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else{
			viewStatsBarFlag = false;
		}
		
		try {
			BeanList<UserReviewBean> result = dao.findReviewer(userBean, groupBean, hierarchyBean, hier, attestationBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Group and hierarchy variant for redirecting review rows, still served by
	 * findReviewerToForward.
	 */
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findReviewerToForward(userBean, groupBean, hierarchyBean, hier, personRemediationReviewBeans, "REVIEWER_PERSON_REMEDIATION", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The argument list matches the org-unit user-row variant, with the group and hierarchy in
	 * place of the org unit.
	 */
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			// Get session user
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			// Of the redirect searches, only this overload calls findReviewerToForwardNew.
			BeanList<UserBean> result = dao.findReviewerToForwardNew(userBean, groupBean, hierarchyBean, hier, userReviewBeans, attestationBean, userLoggedBean, "REVIEWER_PERSON_REMEDIATION", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
