/*
 * Exposes review work on organizational units to callers: searches for units, review rows,
 * reviewers, applications, messages, history and statistics, plus approve, revoke, redirect,
 * escalate, sign-off, rollback and note updates. Each method that does work builds a fresh DAO
 * with a logger obtained for the caller's database user, binds it to the caller's connection with
 * setDAO, and forwards its arguments. The connection in connDao is therefore shared by all calls
 * made with it. Where the DAO needs the acting user, the logged user's code is wrapped in a
 * UserBean holding only that code. Exceptions raised inside the DAO call go to ExceptionChecker
 * with the connection's logger, after which a BackendException with code 0 is thrown.
 */
package com.norterix.certification.backend.business.direct;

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
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.interfaces.IOrgUnitReviewDirect;
import com.norterix.certification.common.util.JobUnitReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;

@Direct(name = "certification.OrgUnitReviewEJB")
public class OrgUnitReviewDirect extends AGCoreDirect implements IOrgUnitReviewDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
	"5725-T18\n" +
	"(C)Copyright Example Corp. 2014-2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
	"\n";
	
	/**
	 * Overload with no task scope: it delegates to the full form with a null TaskBean and taskHier
	 * false, so it runs the same flag logic and DAO search.
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean filterBean, boolean hier,	JobUnitReviewOption reviewOption,
			AttestationBean attestationBean, Paging paging, String userLoggedCode, DAO connDao) throws BackendException {
		return (this.findOrganizationalUnit(filterBean, hier, reviewOption, null, false, attestationBean, paging, userLoggedCode, connDao));
	}

	@Override
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean filterBean, boolean hier,	JobUnitReviewOption reviewOption, TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, Paging paging,	String userLoggedCode, DAO connDao) throws BackendException {
		// A new DAO per call, and setDAO has to follow construction so the query runs on connDao;
		// skipping it would leave the DAO without the caller's connection.
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);		
		
		// The bulk flag is matched case-sensitively against "true", so "TRUE" or "True" do not
		// count here.
		String allowbulkFlag = attestationBean.getAllowBulkFlag();
		
		// A match writes "true" into the caller's filterBean, and that change is still visible to
		// the caller after this method returns.
		if (allowbulkFlag != null && allowbulkFlag.equals("true")) {
			filterBean.setShowProgressBar("true");
		}

		// The progress-bar flag comes from the filter first, then from the attestation, each
		// compared ignoring case; null or any other text yields false. Example: filter null and
		// attestation "True" gives true, and with the bulk flag "true" the filter was just set, so
		// the flag is true whatever the attestation says.
		boolean viewStatsBarFlag = false;
		
		if (filterBean.getShowProgressBar() != null && filterBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		} else if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		} else {
			viewStatsBarFlag = false;
		}
					
		// Only the DAO call sits inside the try, so a null attestationBean or filterBean fails in
		// the steps above with a NullPointerException that is not passed through ExceptionChecker.
		try {
			// The DAO receives the logged user as a UserBean whose code is the only field set
			// here.
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			BeanList<OrgUnitReviewBean> result = dao.findOrganizationalUnit(filterBean, hier, reviewOption, taskBean, taskHier, 
															attestationBean, userLoggedBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			// The caller never sees the original exception type from this block: after
			// ExceptionChecker has handled it, only BackendException with code 0 leaves the
			// method.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	
	
	/**
	 * Review rows for the logged user; incomplete is a Boolean and is forwarded as given, so a
	 * null value reaches the DAO unchanged.
	 */
	@Override
	public BeanList<JobUnitReviewBean> findReview(JobUnitReviewBean filterBean, Boolean incomplete, JobUnitReviewOption jobUnitReviewOption,
			AttestationBean attestationBean, Paging paging, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			BeanList<JobUnitReviewBean> result = dao.findReview(filterBean, incomplete, jobUnitReviewOption, 
					                                            attestationBean, userLoggedBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Approves JobUnitReviewBean rows; unlike the OrgUnitReviewBean overload below, no
	 * AttestationBean is needed, and one note string is sent for the whole list.
	 */
	@Override
	public void approve(BeanList<JobUnitReviewBean> orgUnitReviewBeans, String note, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.approve(orgUnitReviewBeans, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * OrgUnitReviewBean form: the attestation travels with the units, and the DAO takes the logged
	 * user before the note, a different order from this method's parameters.
	 */
	@Override
	public void approve(BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, String note,
			String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.approve(orgUnitReviewBeans, attestationBean, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * Revoke comes in four overloads that differ by bean type and by whether an action_note
	 * accompanies the note; each wraps the logged code and calls the matching DAO revoke.
	 */
	@Override
	public void revoke(BeanList<JobUnitReviewBean> orgUnitReviewBeans, String note, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.revoke(orgUnitReviewBeans, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * action_note is forwarded after note, matching the DAO's argument order rather than naming.
	 */
	@Override
	public void revoke(BeanList<JobUnitReviewBean> orgUnitReviewBeans, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.revoke(orgUnitReviewBeans, userLoggedBean, note, action_note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * OrgUnitReviewBean revoke with attestation and a single note for all units in the list.
	 */
	@Override
	public void revoke(BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, String note,
			String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.revoke(orgUnitReviewBeans, attestationBean, userLoggedBean, note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Same as the previous overload with action_note appended as the last DAO argument.
	 */
	@Override
	public void revoke(BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, String note, String action_note,
			String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.revoke(orgUnitReviewBeans, attestationBean, userLoggedBean, note, action_note);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * No logged user is built here; only the review rows, the attestation and the note bean reach
	 * the DAO.
	 */
	@Override
	public void redirect(BeanList<JobUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.redirect(orgUnitReviewBeans, attestationBean, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * The logged user and the target toUser go to the DAO as separate beans, logged user first;
	 * swapping them would redirect from the wrong person.
	 */
	@Override
	public void redirect(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
			AttestationBean attestationBean, UserBean toUser, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao)
			throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.redirect(orgUnitReviewBeans, attestationBean, userLoggedBean, toUser, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * Like the JobUnitReviewBean redirect, this form passes no logged user to the DAO.
	 */
	@Override
	public void escalate(BeanList<JobUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.escalate(orgUnitReviewBeans, attestationBean, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * toSupervisor is passed after the logged user, in the same position toUser has in redirect.
	 */
	@Override
	public void escalate(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
			AttestationBean attestationBean, UserBean toSupervisor, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao)
			throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.escalate(orgUnitReviewBeans, attestationBean, userLoggedBean, toSupervisor, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * Signs off a single unit within an attestation on behalf of the logged user.
	 */
	@Override
	public void signOff(OrgUnitReviewBean orgUnitReviewBean, AttestationBean attestationBean, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.signOff(orgUnitReviewBean, attestationBean, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}
	
	/**
	 * List form of sign-off over JobUnitReviewBean rows; it takes no attestation.
	 */
	@Override
	public void signOff(BeanList<JobUnitReviewBean> blJobUnitReview, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.signOff(blJobUnitReview, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}

	/**
	 * Older form keyed by OrgUnitBean: its properties are copied into a new GroupBean with
	 * ConverterTester.copyClass and a HierarchyBean built from the value 1 is supplied, then the
	 * same DAO search as the GroupBean overload runs.
	 */
	@Override
	@Deprecated
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean filterBean, OrgUnitBean ouBean,
			AttestationBean attestationBean, UserBean userLoggedBean,
			Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
			BeanList<ApplicationBean> result = dao.findApplication(filterBean, groupBean, new HierarchyBean(Long.valueOf(1L)), attestationBean, userLoggedBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Here the logged user arrives as a full UserBean instead of being built from a code.
	 */
	@Override
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean filterBean, GroupBean groupBean, HierarchyBean hierarchyBean,
			AttestationBean attestationBean, UserBean userLoggedBean,
			Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<ApplicationBean> result = dao.findApplication(filterBean, groupBean, hierarchyBean, attestationBean, userLoggedBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

	/**
	 * Messages come from the note DAO rather than the review DAO; filter, parent review and paging
	 * are passed through unchanged.
	 */
	@Override
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean filterBean, JobUnitReviewBean parentBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewNoteDAO dao = new OrgUnitEntReviewNoteDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<ReviewNoteBean> result = dao.findMessage(filterBean, parentBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}

	/**
	 * History uses its own DAO; none of the search terms is checked here, so nulls are left to the
	 * DAO.
	 */
	@Override
	public BeanList<JobUnitReviewHistoryBean> findReviewHistory(
			String entitlementName, String entitlementCode,
			String applicationName, EntitlementType entitlementType,
			GroupBean groupBean, ReviewStatus reviewStatus, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewHistoryDAO dao = new OrgUnitEntReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<JobUnitReviewHistoryBean> result = dao.findReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, groupBean, reviewStatus, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deprecated OrgUnitBean form: same GroupBean copy and HierarchyBean from 1 as the older
	 * findApplication, and it calls the DAO findReviewer without the progress-bar flag that the
	 * newer overload computes.
	 */
	@Override
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean filterBean, OrgUnitBean parentBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);		
		try {
			GroupBean groupBean = ConverterTester.copyClass(parentBean, new GroupBean());
			BeanList<UserReviewBean> result = dao.findReviewer(filterBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, attestationBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean filterBean, GroupBean parentBean, HierarchyBean hierarchyParentBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		// intValue unboxes the sign-off value, so a null sign-off throws NullPointerException
		// before the try and is not wrapped.
		Integer signoff = attestationBean.getSignOff();
		
		// When sign-off follows the by-user policy the filter is forced to show the progress bar,
		// which also changes the caller's filterBean and makes the flag below true.
		if (signoff.intValue() == SignoffPolicy.BY_USER.getCode()) {
			filterBean.setShowProgressBar("true");
		}
				
		// Same precedence as in findOrganizationalUnit: filter first, then attestation,
		// case-insensitive "true", anything else false.
		boolean viewStatsBarFlag = false;
		
		if (filterBean.getShowProgressBar() != null && filterBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		} else if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		} else {
			viewStatsBarFlag = false;
		}
		try {
			BeanList<UserReviewBean> result = dao.findReviewer(filterBean, parentBean, hierarchyParentBean, hier, attestationBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Statistics come from a separate DAO and are returned as the DAO's HashMap of names to
	 * counts, without changes.
	 */
	@Override
	public HashMap<String, Integer> findReviewStats(UserBean filterBean, AttestationBean attestationBean, DAO connDao) throws BackendException {
		OrgUnitEntReviewStatsDAO dao = new OrgUnitEntReviewStatsDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			HashMap<String, Integer> result = dao.findReviewStats(filterBean, attestationBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * No-task overload: delegates with a null TaskBean and taskHier false.
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(OrgUnitReviewBean filterBean, boolean hier, 
			JobUnitReviewOption reviewOption, UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		return (this.findOrganizationalUnitByReviewer(filterBean, hier, reviewOption, reviewerUserBean, null, false, attestationBean, paging, connDao));
	}
	
	/**
	 * Same search as findOrganizationalUnit for a given reviewer: reviewerUserBean takes the place
	 * of the logged user, and the bulk flag is not consulted, so only the two showProgressBar
	 * values decide the flag.
	 */
	@Override
	public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
			OrgUnitReviewBean filterBean, boolean hier, JobUnitReviewOption reviewOption, 
			UserBean reviewerUserBean, TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, Paging paging,	DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		boolean viewStatsBarFlag = false;
		if( filterBean.getShowProgressBar() != null && filterBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		}else if ( attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true") ){
			viewStatsBarFlag = true;
		}else{
			viewStatsBarFlag = false;
		}
		try {
			// Reuses the DAO's findOrganizationalUnit with the reviewer in the user position.
			BeanList<OrgUnitReviewBean> result = dao.findOrganizationalUnit(filterBean, hier, reviewOption, taskBean, taskHier, 
					                                                        attestationBean, reviewerUserBean, paging, viewStatsBarFlag);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	
	
	/**
	 * Reviewer counterpart of findReview: the same DAO method with reviewerUserBean where
	 * findReview passes the logged user.
	 */
	@Override
	public BeanList<JobUnitReviewBean> findReviewByReviewer(JobUnitReviewBean filterBean, Boolean incomplete, 
			JobUnitReviewOption jobUnitReviewOption, UserBean reviewerUserBean,
			AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);		
		try {
			BeanList<JobUnitReviewBean> result = dao.findReview(filterBean, incomplete, jobUnitReviewOption,
					                                            attestationBean, reviewerUserBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Rolls back the listed review rows for the logged user in one DAO call.
	 */
	@Override
	public void rollback(BeanList<JobUnitReviewBean> orgUnitReviewBeans, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.rollback(orgUnitReviewBeans, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * One note string is sent for the whole list together with the logged user.
	 */
	@Override
	public void updateNote(BeanList<JobUnitReviewBean> orgUnitReviewBeans,
			String note, String userLoggedCode, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			dao.updateNote(orgUnitReviewBeans, note, userLoggedBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Deprecated: copies ouBean into a GroupBean and supplies a HierarchyBean from 1, then asks
	 * findReviewerToForward for candidates to redirect the JobUnitReviewBean rows to.
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<JobUnitReviewBean> orgUnitReviewBeans, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
			// The same literal key is passed by all four redirect lookups in this class; changing
			// one without the others would make them query differently.
			BeanList<UserBean> result = dao.findReviewerToForward(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, orgUnitReviewBeans, "REVIEWER_OU_ENTITLEMENT");
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
			BeanList<JobUnitReviewBean> orgUnitReviewBeans, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// GroupBean form of the previous lookup, with the hierarchy supplied by the caller.
			BeanList<UserBean> result = dao.findReviewerToForward(userBean, groupBean, hierarchyBean, hier, orgUnitReviewBeans, "REVIEWER_OU_ENTITLEMENT");
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * OrgUnitReviewBean variants use findReviewerToForwardNew, which also takes the attestation,
	 * the logged user and paging.
	 */
	@Override
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
			BeanList<UserBean> result = dao.findReviewerToForwardNew(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, orgUnitReviewBeans, attestationBean, userLoggedBean, "REVIEWER_OU_ENTITLEMENT", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Current OrgUnitReviewBean form: the caller supplies the GroupBean and hierarchy, and paging
	 * is forwarded as the last argument.
	 */
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userLoggedCode);
			
			BeanList<UserBean> result = dao.findReviewerToForwardNew(userBean, groupBean, hierarchyBean, hier, orgUnitReviewBeans, attestationBean, userLoggedBean, "REVIEWER_OU_ENTITLEMENT", paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * JobUnitReviewBean form: supervisor candidates are looked up from the review rows alone.
	 */
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<JobUnitReviewBean> orgUnitReviewBeans, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findSupervisorToForward(orgUnitReviewBeans);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * OrgUnitReviewBean form: the attestation is passed with the units to the DAO lookup.
	 */
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
			AttestationBean attestationBean, DAO connDao) throws BackendException {
		OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		
		try {
			BeanList<UserBean> result = dao.findSupervisorToForward(orgUnitReviewBeans, attestationBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}	

}
