/*
 * Exposes account-review actions (approve, revoke, rollback, redirect, escalate, sign-off, note
 * update) and related lookups as a stateless bean. Access is limited at class level to three
 * applications, and most methods also require one of two reviewer or supervisor authorities. Each
 * method follows one pattern: build a DAO with the logger for dbUser, and open its connection with
 * the last-modifying user, a fresh operation code and the application. It then hands the beans and
 * that DAO to the shared direct delegate, closes the connection and returns. Exceptions inside the
 * try go with the DAO to ExceptionChecker and then surface as BackendException(0), and overloads
 * lacking paging or task arguments forward to fuller overloads with null or false.
 */
package com.norterix.certification.backend.business;

import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.dao.account.AccountReviewHistoryDAO;
import com.norterix.certification.backend.dao.account.AccountReviewNoteDAO;
import com.norterix.certification.backend.dao.account.AccountReviewStatsDAO;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AccountReviewHistoryBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.interfaces.IAccountReviewDirect;
import com.norterix.certification.common.interfaces.local.AccountReviewLocal;
import com.norterix.certification.common.interfaces.remote.AccountReviewRemote;
import com.norterix.certification.common.util.ReviewOption;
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
 * The Access Certifier account review EJB
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER })
@Stateless(name = "certification.AccountReviewEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class AccountReviewEJB extends CertificationEjb implements AccountReviewLocal, AccountReviewRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n"
			+ "5725-T18\n" + "(C)Copyright Acme Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n" + "\n";

	// The delegate that holds the real review logic is looked up once per bean instance, under the
	// same name as the @Stateless annotation. Each method passes it the DAO it opened, so the
	// delegate works on that connection. The cast fails at instance creation if the factory
	// returns another type.
	private final IAccountReviewDirect direct = (IAccountReviewDirect) DirectFactory
			.getDirectInterface("certification.AccountReviewEJB");

	// -------------------------------------------------------------------
	// APPROVAL
	// -------------------------------------------------------------------
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void approve(BeanList<AccountReviewBean> blReviewBean, String note, final String token, final String realm) throws BackendException {
		// The DAO is created outside the try, so a failure here escapes without passing through
		// ExceptionChecker. Inside the try, this same dao object is what the catch block hands to
		// the checker.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			// The caller's identity comes from getReadToken(), not from the token or realm
			// parameters, which the body never reads.
			final ReadToken readToken = getReadToken();
			// The current user's "CODE" parameter is passed to the delegate as the acting user's
			// code.
			final String userCode = readToken.getCurrentUserParam("CODE");
			// The first argument is true here and in every mutating method; only
			// findReviewHistory, findMessage, both findReviewer overloads and findReviewStats pass
			// false. This method passes dbUser second, whereas signOff and several finders pass
			// getClientInfo().
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.approve(blReviewBean, note, userCode, dao);
			// This line is reached only when the delegate returns normally; on an exception it is
			// skipped and the dao goes to ExceptionChecker instead.
			dao.closeConnection();
		} catch (Exception ex) {
			// ExceptionChecker receives the exception, the dao and the logger. If it returns
			// instead of throwing, the next line throws BackendException(0), which is built
			// without a reference to ex.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// -------------------------------------------------------------------
	// APPROVAL - END
	// -------------------------------------------------------------------

	// -------------------------------------------------------------------
	// REVOCATION
	// -------------------------------------------------------------------
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void revoke(BeanList<AccountReviewBean> blReviewBean, String note, final String token, final String realm) throws BackendException {
		// Revocation repeats the approve sequence step for step and differs only in the delegate
		// call.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			final String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			// This overload forwards only the note; the overload below also forwards an
			// action_note to a separate delegate overload.
			direct.revoke(blReviewBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// This revocation variant also carries action_note. It does not forward to the shorter
	// overload, so each overload keeps its own connection handling, and a change to the set-up has
	// to be made in both.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void revoke(BeanList<AccountReviewBean> blReviewBean, String note, String action_note, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			final String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.revoke(blReviewBean, note, action_note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// -------------------------------------------------------------------
	// REVOCATION - END
	// -------------------------------------------------------------------

	// -------------------------------------------------------------------
	// ROLLBACK
	// -------------------------------------------------------------------
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void rollback(BeanList<AccountReviewBean> blReviewBean, final String token, final String realm) throws BackendException {
		// Rollback takes no note; only the beans, the acting user's code and the dao reach the
		// delegate.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			final String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.rollback(blReviewBean, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// -------------------------------------------------------------------
	// ROLLBACK - END
	// -------------------------------------------------------------------

	// REDIRECTION
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void redirect(BeanList<AccountReviewBean> blReviewBean, AttestationBean attestationBean, ReviewNoteBean noteBean, final String token, final String realm) throws BackendException {
		// Redirect passes its target and message through attestationBean and noteBean rather than
		// a plain note string.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			// Unlike approve and revoke, no user code is read here, so the delegate gets no
			// acting-user code; the token is still read for getLastModUser.
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.redirect(blReviewBean, attestationBean, noteBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// REDIRECTION - END

	// ESCALATION
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void escalate(BeanList<AccountReviewBean> blReviewBean, AttestationBean attestationBean, ReviewNoteBean noteBean, final String token, final String realm)
			throws BackendException {
		// Escalation mirrors redirect: same argument types, no user code, and a write connection
		// opened with dbUser.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.escalate(blReviewBean, attestationBean, noteBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// ESCALATION - END

	// SIGNOFF
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void signOff(BeanList<AccountReviewBean> accountReviewBeans, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			final String userCode = readToken.getCurrentUserParam("CODE");
			// Here the second connection argument is getClientInfo() rather than dbUser, unlike
			// the other mutating methods.
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			direct.signOff(accountReviewBeans, userCode, dao);
			dao.closeConnection();
		}catch (Exception ex) {
			// Only this method prints the stack trace to standard error before the usual check, so
			// sign-off failures also appear on the console.
			ex.printStackTrace();
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
	}
	// SIGNOFF - END

	// FIND REVIEW HISTORY
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<AccountReviewHistoryBean> findReviewHistory(String pwdCfgName, UserBean userBean, ReviewStatus reviewStatus, Paging paging, final String token, final String realm)
			throws BackendException {
		// History is read through its own AccountReviewHistoryDAO rather than AccountReviewDAO,
		// opened with false and getClientInfo().
		AccountReviewHistoryDAO dao = new AccountReviewHistoryDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			// The result is held in a local so the connection can be closed before it is returned;
			// paging is passed through unchanged.
			BeanList<AccountReviewHistoryBean> result = direct.findReviewHistory(pwdCfgName, userBean, reviewStatus, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// FIND REVIEW HISTORY - END

	// FIND MESSAGE

	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, AccountReviewBean accountReviewBean, Paging paging, final String token, final String realm)
			throws BackendException {
		// Messages are read through AccountReviewNoteDAO.
		AccountReviewNoteDAO dao = new AccountReviewNoteDAO(getLogger(dbUser));
		try {
			// No local readToken is declared in this method, so this reads an inherited readToken
			// field rather than calling getReadToken() as most other methods do.
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<ReviewNoteBean> result = direct.findMessage(reviewNoteBean, accountReviewBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// FIND MESSAGE - END

	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public void updateNote(BeanList<AccountReviewBean> blReviewBean, String note, final String token, final String realm) throws BackendException {
		// Note update uses the same write set-up as approve and passes the acting user's code
		// along with the new note text.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			String userCode = readToken.getCurrentUserParam("CODE");
			direct.updateNote(blReviewBean, note, userCode, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// This deprecated overload has no paging and forwards to the paged one with paging set to
	// null. For example, a call with (u, ou, true, list, token, realm) becomes (u, ou, true, list,
	// null, token, realm).
	@Deprecated
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<UserBean> findReviewersForRedirect(final UserBean userBean, final OrgUnitBean ouBean, final boolean hier, final BeanList<AccountReviewBean> accountReviewList,
			final String token, final String realm) throws BackendException {
		return findReviewersForRedirect(userBean, ouBean, hier, accountReviewList, null, token, realm);
	}

	// Looks up candidate redirect reviewers by org unit; hier, accountReviewList and paging are
	// passed to the delegate unchanged.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<UserBean> findReviewersForRedirect(final UserBean userBean, final OrgUnitBean ouBean, final boolean hier,
			final BeanList<AccountReviewBean> accountReviewList, Paging paging, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			// Opens the connection with true and getClientInfo() even though it only returns a
			// list.
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier, accountReviewList, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// This deprecated group-and-hierarchy variant likewise forwards to the overload below with
	// paging set to null.
	@Deprecated
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<UserBean> findReviewersForRedirect(final UserBean userBean, final GroupBean groupBean, final HierarchyBean hierarchyBean, final boolean hier,
			final BeanList<AccountReviewBean> accountReviewList, final String token, final String realm) throws BackendException {
		return findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, accountReviewList, null, token, realm);
	}

	// Same flow as the org-unit version, but the delegate selects by groupBean and hierarchyBean
	// instead of an OrgUnitBean.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<UserBean> findReviewersForRedirect(final UserBean userBean, final GroupBean groupBean, final HierarchyBean hierarchyBean, final boolean hier,
			final BeanList<AccountReviewBean> accountReviewList, Paging paging, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, accountReviewList, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Only the review list reaches the delegate here; there is no user, paging or note argument.
	@Override
	// FIND SUPERVISOR
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<UserBean> findSupervisorsForEscalate(final BeanList<AccountReviewBean> accountReviewList, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserBean> result = direct.findSupervisorsForEscalate(accountReviewList, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// FIND SUPERVISOR - END

	@Override
	public BeanList<UserReviewBean> findReviewer(final UserBean userBean, final OrgUnitBean ouBean, final boolean hier, final AttestationBean attestationBean, Paging paging,
			final String token, final String realm) throws BackendException {
		// Unlike the reviewer actions above, this method has no @AuthorizedBy annotation. It reads
		// the inherited readToken field and opens its connection with false and dbUser.
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserReviewBean> result = direct.findReviewer(userBean, ouBean, hier, attestationBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Group-and-hierarchy counterpart of the method above, with the same annotations, the same
	// inherited readToken and the same connection set-up.
	@Override
	public BeanList<UserReviewBean> findReviewer(final UserBean userBean, final GroupBean groupBean, final HierarchyBean hierarchyBean, final boolean hier,
			final AttestationBean attestationBean, Paging paging, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<UserReviewBean> result = direct.findReviewer(userBean, groupBean, hierarchyBean, hier, attestationBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Like both findReviewer overloads, this method has no @AuthorizedBy annotation.
	@Override
	// REVIEWS STATISTICS
	public HashMap<String, Integer> findReviewStats(final UserBean userBean, final AttestationBean attestationBean, final String token, final String realm)
			throws BackendException {
		// Counts are read through AccountReviewStatsDAO, and the delegate's String-to-Integer map
		// is returned as is.
		AccountReviewStatsDAO dao = new AccountReviewStatsDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(), getApplication());
			HashMap<String, Integer> result = direct.findReviewStats(userBean, attestationBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// REVIEWS STATISTICS - END

	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<AccountReviewBean> findTotalReview(final AccountReviewBean accountReviewBean, final boolean hier, final Boolean incompUser, final ReviewOption reviewOption, final AttestationBean attestationBean,
			Paging paging, final String token, final String realm) throws BackendException {
		// Forwards with taskBean set to null and taskHier set to false, so a call without a task
		// reaches the full overload with no task selected.
		return findTotalReview(accountReviewBean, hier, incompUser, reviewOption, attestationBean, null, false, paging, token, realm);
	}

	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<AccountReviewBean> findTotalReview(final AccountReviewBean accountReviewBean, final boolean hier, final Boolean incompUser, final ReviewOption reviewOption, final AttestationBean attestationBean,
			final TaskBean taskBean, final boolean taskHier, Paging paging, final String token, final String realm) throws BackendException {
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			// Scopes the search to the calling user by wrapping the token's code in a new UserBean
			// whose only field set here is the code. For example, a caller whose CODE is "R1"
			// reaches the delegate exactly as findTotalReviewByReviewer would with a reviewer bean
			// that has only code "R1" set.
			String userCode = readToken.getCurrentUserParam("CODE");
			UserBean user = new UserBean();
			user.setCode(userCode);
			BeanList<AccountReviewBean> result = direct.findTotalReview(accountReviewBean, hier, incompUser, reviewOption, attestationBean, user, taskBean, taskHier, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<AccountReviewBean> findTotalReviewByReviewer(final AccountReviewBean accountReviewBean, final boolean hier, final Boolean incompUser, final ReviewOption reviewOption,
			final UserBean reviewerUserBean, final AttestationBean attestationBean, Paging paging, final String token, final String realm) throws BackendException {
		// Forwards with taskBean set to null and taskHier set to false, mirroring the shorter
		// findTotalReview overload.
		return findTotalReviewByReviewer(accountReviewBean, hier, incompUser, reviewOption, reviewerUserBean, attestationBean, null, false, paging, token, realm);
	}

	// The caller-supplied reviewerUserBean goes into the user position of direct.findTotalReview.
	// No user code from the token scopes the result; the token is used only for getLastModUser.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_ACCOUNT", "ACCESSCERTIFIER/SUPERVISOR_ACCOUNT" })
	public BeanList<AccountReviewBean> findTotalReviewByReviewer(final AccountReviewBean accountReviewBean, final boolean hier, final Boolean incompUser, final ReviewOption reviewOption,
			final UserBean reviewerUserBean, final AttestationBean attestationBean, final TaskBean taskBean, final boolean taskHier, Paging paging, final String token, final String realm) throws BackendException {		
		AccountReviewDAO dao = new AccountReviewDAO(getLogger(dbUser));
		try {
			final ReadToken readToken = getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), generateCod_Operation(), getApplication());
			BeanList<AccountReviewBean> result = direct.findTotalReview(accountReviewBean, hier, incompUser, reviewOption, attestationBean, reviewerUserBean, taskBean, taskHier, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
