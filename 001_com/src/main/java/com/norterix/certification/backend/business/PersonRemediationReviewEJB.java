package com.norterix.certification.backend.business;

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
import com.norterix.certification.common.interfaces.local.PersonRemediationReviewLocal;
import com.norterix.certification.common.interfaces.remote.PersonRemediationReviewRemote;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Names the three applications allowed to call this bean. With bean-managed transactions the
 * container begins no transaction around these methods. The class-level interceptors wrap every
 * business call that arrives through the container.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER })
@Stateless(name = "certification.PersonRemediationReviewEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class PersonRemediationReviewEJB extends CertificationEjb implements PersonRemediationReviewLocal,
		PersonRemediationReviewRemote {

	// Public constant holding a multi-line licence notice; no method in this class reads it.
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// Resolved once per bean instance, under the same name the bean is registered with in
	// @Stateless. The cast throws ClassCastException at construction if the factory returns
	// another type. Being final, the same object serves every call this pooled instance handles.
	private final IPersonRemediationReviewDirect direct = (IPersonRemediationReviewDirect) DirectFactory
			.getDirectInterface("certification.PersonRemediationReviewEJB");

	// Task-free form of findUser: it forwards with taskBean null and taskHier false, so the direct
	// layer gets the same call as from a caller that names no task.
	@Override
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
			PersonRemediationReviewOption reviewOption, AttestationBean attestationBean, Paging paging, String token,
			String realm) throws BackendException {
		return findUser(userReviewBean, incomp, hier, reviewOption, null, false, attestationBean, paging, token, realm);
	}

	@Override
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
			PersonRemediationReviewOption reviewOption, TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {
		// Created before the try so the catch can hand this same DAO to ExceptionChecker.
		// getLogger(dbUser) ties logging to the inherited dbUser field.
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			// Fetched once and used for both the connection's last-modifying user and the CODE
			// parameter, so both come from the same token.
			ReadToken readToken = getReadToken();
			// The first flag is false here, as in most lookups. Every approve, revoke, redirect,
			// escalate, signOff, rollback, updateNote and insert method passes true instead.
			// generateCod_Operation() is called once per request.
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			// The caller's own code is read from the token's CODE parameter and handed to the
			// direct layer as the acting user.
			String userCode = readToken.getCurrentUserParam("CODE");

			BeanList<UserReviewBean> result = direct.findUser(userReviewBean, incomp, hier, reviewOption, taskBean,
					taskHier, attestationBean, paging, userCode, dao);
			// The connection is closed only on the success path; on failure the still-open DAO
			// goes to ExceptionChecker.check instead.
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// If check throws, its exception propagates and the next line is never reached. If it
			// returns, the failure is replaced by BackendException(0), and no cause is passed to
			// that constructor here.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same read flow as findUser, but over review records: the direct call receives the filter
	// bean, option, attestation, paging and the caller's CODE.
	@Override
	public BeanList<PersonRemediationReviewBean> findReview(PersonRemediationReviewBean personRemediationReviewBean,
			PersonRemediationReviewOption reviewOption, AttestationBean attestationBean, Paging paging, String token,
			String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			String userCode = readToken.getCurrentUserParam("CODE");
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);

			BeanList<PersonRemediationReviewBean> result = direct.findReview(personRemediationReviewBean, reviewOption,
					attestationBean, paging, userCode, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Note lookups use the dedicated PersonRemediationReviewNoteDAO. The direct call receives only
	// the note filter, the review bean, paging and the DAO, with no caller code.
	@Override
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean,
			PersonRemediationReviewBean personRemediationReviewBean, Paging paging, String token, String realm)
			throws BackendException {
		PersonRemediationReviewNoteDAO dao = new PersonRemediationReviewNoteDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			BeanList<ReviewNoteBean> result = direct.findMessage(reviewNoteBean, personRemediationReviewBean, paging,
					dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Acts on a list of review records with one shared note and the caller's CODE. The DAO is
	// opened with flag true, like every other approve and revoke here.
	@Override
	public void approve(BeanList<PersonRemediationReviewBean> blReviewBean, String note, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.approve(blReviewBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level approval: it takes plain UserBeans plus the attestation they belong to, rather
	// than review records, and still passes the caller's CODE.
	@Override
	public void approve(BeanList<UserBean> userReviewBeans, AttestationBean attestationBean, String note, String token,
			String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.approve(userReviewBeans, attestationBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Record-level revoke with a single note. The overload below differs only by the extra
	// action_note.
	@Override
	public void revoke(BeanList<PersonRemediationReviewBean> blReviewBean, String note, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.revoke(blReviewBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// action_note is passed to the direct layer between note and the caller's code; everything
	// else matches the two-argument revoke.
	@Override
	public void revoke(BeanList<PersonRemediationReviewBean> blReviewBean, String note, String action_note,
			String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.revoke(blReviewBean, note, action_note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level revoke within an attestation. Unlike the user-level approve, it takes
	// UserReviewBeans rather than UserBeans.
	@Override
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note,
			String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.revoke(userReviewBeans, attestationBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level revoke with the extra action_note, placed after note in the direct call, just as
	// in the record-level form.
	@Override
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note,
			String action_note, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.revoke(userReviewBeans, attestationBean, note, action_note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Record-level redirect: no caller CODE is read, and the direct call receives only the
	// records, the attestation, the note bean and the DAO.
	@Override
	public void redirect(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans,
			AttestationBean attestationBean, ReviewNoteBean noteBean, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			direct.redirect(personRemediationReviewBeans, attestationBean, noteBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Mirrors the record-level redirect above, with the same arguments and no caller code, but it
	// calls direct.escalate.
	@Override
	public void escalate(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans,
			AttestationBean attestationBean, ReviewNoteBean noteBean, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			direct.escalate(personRemediationReviewBeans, attestationBean, noteBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level redirect: unlike the record form, it names the target user explicitly and passes
	// the caller's CODE.
	@Override
	public void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean toUser,
			ReviewNoteBean noteBean, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.redirect(userReviewBeans, attestationBean, toUser, noteBean, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level escalate: it names the supervisor to receive the users and passes the caller's
	// CODE, mirroring the user-level redirect.
	@Override
	public void escalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
			UserBean toSupervisor, ReviewNoteBean noteBean, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			String userCode = readToken.getCurrentUserParam("CODE");

			direct.escalate(userReviewBeans, attestationBean, toSupervisor, noteBean, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// History lookup on PersonRemediationReviewHistoryDAO, filtered by riskName, reviewStatus and
	// userBean; no caller code is involved.
	@Override
	public BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(String riskName, ReviewStatus reviewStatus,
			UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonRemediationReviewHistoryDAO dao = new PersonRemediationReviewHistoryDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<PersonRemediationReviewHistoryBean> result = direct.findReviewHistory(riskName, reviewStatus,
					userBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reviewer lookup by org unit, with no getReadToken() call.
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			// uses the read token held by the base bean
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			// The direct layer gets the user filter, org unit, hier flag, attestation and paging,
			// but no caller code.
			BeanList<UserReviewBean> result = direct.findReviewer(userBean, ouBean, hier, attestationBean, paging, dao);

			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Signs off one user within an attestation on behalf of the caller.
	@Override
	public void signOff(UserReviewBean userBeanToSignOff, AttestationBean attestationBean, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			// Here the second setConnection argument is getClientInfo() rather than dbUser, while
			// logging still goes through getLogger(dbUser). CODE is read before the connection
			// opens, so a token failure reaches the catch with the DAO never opened.
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
					getApplication());
			direct.signOff(userBeanToSignOff, attestationBean, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Record-level sign-off: it uses the same getClientInfo() connection and passes the caller's
	// CODE with the list.
	@Override
	public void signOff(BeanList<PersonRemediationReviewBean> blPersonRemediationReview, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
					getApplication());
			direct.signOff(blPersonRemediationReview, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Statistics lookup on PersonRemediationReviewStatsDAO. It returns whatever name-to-count map
	// the direct layer builds, with no caller code.
	@Override
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, String token,
			String realm) throws BackendException {
		PersonRemediationReviewStatsDAO dao = new PersonRemediationReviewStatsDAO(getLogger(dbUser));
		try {
			// Reads the inherited readToken field instead of calling getReadToken(), as a few
			// other methods here also do.
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			HashMap<String, Integer> result = direct.findReviewStats(userBean, attestationBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Write path with flag true. It returns the bean produced by direct.insertRemediation, which
	// may differ from the one passed in. No caller code is read.
	@Override
	public PersonRemediationReviewBean inserRemediation(PersonRemediationReviewBean personRemediationReviewBean,
			String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			PersonRemediationReviewBean result = direct.insertRemediation(personRemediationReviewBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reviewer-scoped user search without a task: it forwards with taskBean null and taskHier
	// false.
	@Override
	public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
			PersonRemediationReviewOption reviewOption, UserBean reviewerUserBean, AttestationBean attestationBean,
			Paging paging, String token, String realm) throws BackendException {
		return findUserByReviewer(userReviewBean, incomp, hier, reviewOption, reviewerUserBean, null, false,
				attestationBean, paging, token, realm);
	}

	@Override
	public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
			PersonRemediationReviewOption reviewOption, UserBean reviewerUserBean, TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			// getReadToken() is called inline only for the last-modifying user. The reviewer comes
			// in as reviewerUserBean, and no caller CODE is read.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), generateCod_Operation(),
					getApplication());

			BeanList<UserReviewBean> result = direct.findUserByReviewer(userReviewBean, incomp, hier, reviewOption,
					reviewerUserBean, taskBean, taskHier, attestationBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (BackendException ex) {
			dao.closeConnection();
			getLogger(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.closeConnection();
			getLogger(dbUser).error(ex.toString(), ex);
			throw new BackendException(0);
		}
	}

	// Record-level search for a given reviewer: it passes reviewerUserBean instead of the caller's
	// code, with the DAO opened for reading.
	@Override
	public BeanList<PersonRemediationReviewBean> findReviewByReviewer(
			PersonRemediationReviewBean personRemediationReviewBean, PersonRemediationReviewOption reviewOption,
			UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging, String token, String realm)
					throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());

			BeanList<PersonRemediationReviewBean> result = direct.findReviewByReviewer(personRemediationReviewBean,
					reviewOption, reviewerUserBean, attestationBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Carries three authorizations: the reviewer and supervisor pair used elsewhere plus a
	// campaign-manager one. CODE is read before setConnection, so a token failure hands
	// ExceptionChecker an unopened DAO.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION", "ACCESSCERTIFIER/FIND_CAMPAIGNMANAGER" })
	public void rollback(BeanList<PersonRemediationReviewBean> blReviewBean, String token, String realm)
			throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.rollback(blReviewBean, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Applies one note to a list of review records for the caller. The DAO opens with flag true,
	// and CODE is read after the connection is open.
	@Override
	public void updateNote(BeanList<PersonRemediationReviewBean> blReviewBean, String note, String token, String realm)
			throws BackendException {

		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));

		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			String userCode = readToken.getCurrentUserParam("CODE");

			direct.updateNote(blReviewBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Org-unit redirect-candidate lookup over review records.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, Paging paging, String token,
			String realm) throws BackendException {

		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			// It is a lookup, yet it opens with flag true and getClientInfo(), as the escalation
			// lookups do. Its group and hierarchy siblings open with false and dbUser.
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
					personRemediationReviewBeans, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level redirect candidates within an attestation. The caller's CODE goes to the direct
	// layer between attestationBean and paging.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, 
			BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, 
			Paging paging, String token, String realm) throws BackendException {

		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			
			String userCode = readToken.getCurrentUserParam("CODE");
			
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
					userReviewBeans, attestationBean, userCode, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	
	}
	
	// Supervisor candidates for escalating review records: flag true with getClientInfo(), and no
	// caller code.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans,
			String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			
			BeanList<UserBean> result = direct.findSupervisorsForEscalate(personRemediationReviewBeans, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// User-level supervisor lookup within an attestation, with the same connection setup as the
	// record form and still no caller code.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> userReviewBeans,
			AttestationBean attestationBean, String token, String realm)
					throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			
			BeanList<UserBean> result = direct.findSupervisorsForEscalate(userReviewBeans, attestationBean,
					dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Reviewer lookup by group and hierarchy instead of org unit. It reads the inherited readToken
	// field and opens for reading with dbUser.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean,
			HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, 
			Paging paging, String token, String realm) throws BackendException {
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserReviewBean> result = direct.findReviewer(userBean, groupBean, hierarchyBean, hier, attestationBean,
					paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Group and hierarchy redirect candidates over records, opened with false and dbUser, unlike
	// the org-unit version above.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, Paging paging, String token,
			String realm) throws BackendException {

		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier,
					personRemediationReviewBeans, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			BeanList<UserReviewBean> userReviewBeans, 
			AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {

		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(getLogger(dbUser));
		try {
			// CODE is read from the inherited readToken field before the connection opens, then
			// passed between attestationBean and paging.
			String userCode = readToken.getCurrentUserParam("CODE");
			
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, userReviewBeans, 
					attestationBean, userCode, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Forwards with (Paging) null, which pins the null to the Paging parameter of the paged
	// org-unit overload.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String token, String realm)
			throws BackendException {
		// This call runs on this object, not through the container proxy, so interceptors and the
		// target's @AuthorizedBy are not applied a second time.
		return findReviewersForRedirect(userBean, ouBean, hier, personRemediationReviewBeans, (Paging) null, token, realm);
	}
	
	// Unpaged group and hierarchy form over records: it forwards to the paged overload with a null
	// Paging.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String token, String realm)
			throws BackendException {
		return findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, personRemediationReviewBeans, (Paging) null, token, realm);
	}
	
	// Unpaged user-level group and hierarchy form: it forwards with a null Paging, and that
	// overload adds the caller's CODE from the inherited token.
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION",
	"ACCESSCERTIFIER/SUPERVISOR_PERSON_REMEDIATION" })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			BeanList<UserReviewBean> userReviewBeans, 
			AttestationBean attestationBean, String token, String realm) throws BackendException {
		return findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, userReviewBeans, 
				attestationBean, (Paging) null, token, realm);
	}
	
	
}
