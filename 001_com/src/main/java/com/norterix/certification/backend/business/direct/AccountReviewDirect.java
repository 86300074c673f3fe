/*
 * Carries out account review actions and queries on a connection the caller already holds. Each
 * method builds a fresh DAO of the needed kind (review, note, history or stats), attaches the
 * caller's DAO with setDAO, and forwards its arguments. Where a user code is given, it is first
 * wrapped in a UserBean that carries only the code. No method here opens, closes or commits the
 * connection. Any failure goes through ExceptionChecker with no DAO and comes back as
 * BackendException with code 0.
 */
package com.norterix.certification.backend.business.direct;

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
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.interfaces.IAccountReviewDirect;
import com.norterix.certification.common.util.ReviewOption;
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
 * The annotation name has the same form as the key WebDashboardEJB passes to
 * DirectFactory.getDirectInterface.
 */
@Direct(name = "certification.AccountReviewEJB")
public class AccountReviewDirect extends AGCoreDirect implements IAccountReviewDirect {
	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Sends the whole list to the DAO's approve in one call, together with the justification and a
	 * user bean that holds only the logged-in code. The list is passed on as given, empty or not.
	 */
	@Override
	public void approve(BeanList<AccountReviewBean> accountReviewList, String justification,String userLoggedCode, DAO connectionDAO) throws BackendException {
		
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

		// The logger is picked by the database user of the caller's connection. setDAO then
		// attaches that connection DAO; nothing in this class calls setConnection or
		// closeConnection.
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);

		try {
			accountReviewDAO.approve(accountReviewList, userLogged,justification);

		} catch (Exception ex) {
			// The checker gets null in place of a DAO, so it is never handed the caller's
			// connection. The exception is then replaced by BackendException(0).
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Same flow as approve, with the list, user bean and justification sent to the DAO's revoke.
	 */
	@Override
	public void revoke(BeanList<AccountReviewBean> accountReviewList, String justification,String userLoggedCode, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);
		
		try {
			accountReviewDAO.revoke(accountReviewList, userLogged,justification);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Differs from the shorter overload only by forwarding the action string to the DAO as a
	 * fourth argument.
	 */
	@Override
	public void revoke(BeanList<AccountReviewBean> accountReviewList, String justification, String action, String userLoggedCode, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);
		
		try {
			// richiamo il metodo del dao
			accountReviewDAO.revoke(accountReviewList, userLogged,justification, action);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes no user code, unlike approve and revoke. The attestation and the note bean go to the
	 * DAO together with the list.
	 */
	@Override
	public void redirect(BeanList<AccountReviewBean> accountReviewList,	AttestationBean attestationBean, ReviewNoteBean reviewNoteBean, 
			DAO connectionDAO) throws BackendException {
		
		AccountReviewDAO accountReviewDAO;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		try {
			// richiamo il metodo del dao
			accountReviewDAO.redirect(accountReviewList, attestationBean, reviewNoteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Mirrors redirect: the list, attestation and note bean are forwarded unchanged to the DAO's
	 * escalate.
	 */
	@Override
	public void escalate(BeanList<AccountReviewBean> accountReviewList,	AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		try {
			// richiamo il metodo del dao
			accountReviewDAO.escalate(accountReviewList, attestationBean, noteBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Sign-off needs only the list and the acting user, whose bean again carries just the code.
	 */
	@Override
	public void signOff(BeanList<AccountReviewBean> accountReviewList, String userLoggedCode, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);
		
		try {
			// richiamo il metodo del dao
			accountReviewDAO.signOff(accountReviewList, userLogged);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Uses the note DAO rather than the review DAO and returns its page of notes as is, limited by
	 * the given paging.
	 */
	@Override
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, AccountReviewBean accountReviewBean,
			Paging paging, DAO connectionDAO) throws BackendException {
		
		AccountReviewNoteDAO accountReviewNoteDAO;

		// recupero la connessione a db
		accountReviewNoteDAO = new AccountReviewNoteDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewNoteDAO.setDAO(connectionDAO);

		try {
			// richiamo il metodo del dao
			return accountReviewNoteDAO.findMessage(reviewNoteBean, accountReviewBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The history DAO receives the caller's own user bean, not one rebuilt from a code, together
	 * with the admin role string and the status filter.
	 */
	@Override
	public BeanList<AccountReviewHistoryBean> findReviewHistory(String adminRole, UserBean userLogged, ReviewStatus reviewStatus, Paging paging, 
			DAO connectionDAO) throws BackendException {
		AccountReviewHistoryDAO accountReviewHistoryDAO;

		// recupero la connessione a db
		accountReviewHistoryDAO = new AccountReviewHistoryDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewHistoryDAO.setDAO(connectionDAO);

		try {
			// richiamo il metodo del dao
			return accountReviewHistoryDAO.findReviewHistory(adminRole, userLogged, reviewStatus, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Sends the list and a code-only user bean to the DAO's rollback; the connection stays the
	 * caller's to commit or undo.
	 */
	@Override
	public void rollback(BeanList<AccountReviewBean> accountReviewList, String userLoggedCode, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);
		
		try {

			// richiamo il metodo del dao
			accountReviewDAO.rollback(accountReviewList, userLogged);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * One note text is applied through a single DAO call to the whole list, recorded with a
	 * code-only user bean.
	 */
	@Override
	public void updateNote(BeanList<AccountReviewBean> accountReviewList, String note, String userLoggedCode, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
		UserBean userLogged;

	
		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		userLogged = new UserBean();
		userLogged.setCode(userLoggedCode);
			
		try {
			// richiamo il metodo del dao
			accountReviewDAO.updateNote(accountReviewList, note, userLogged);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * findReviewersForRedirect
	 * 
	 * @param userBean  
	 * @param ouBean
	 * @param includeChild
	 * @param accountReviewList
	 * @param paging
	 * @param connectionDAO
	 */
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean includeChild,
			BeanList<AccountReviewBean> accountReviewList, Paging paging, DAO connectionDAO) throws BackendException {

		// Scopes candidates by organizational unit. The literal REVIEWER_ACCOUNT is passed to
		// findReviewerToForward here and in the group overload, so the two differ only in scoping
		// by unit versus by group and hierarchy.
		AccountReviewDAO accountReviewDAO;
		
		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);
		
		try {
			// restituisco la lista dei revisori
			return accountReviewDAO.findReviewerToForward(userBean, ouBean, includeChild, accountReviewList,"REVIEWER_ACCOUNT", paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}		
	}
	
	/**
	 * findReviewersForRedirect
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param includeChild
	 * @param accountReviewList
	 * @param paging
	 * @param connectionDAO
	 */
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userBean,GroupBean groupBean, HierarchyBean hierarchyBean, 
			boolean includeChild,BeanList<AccountReviewBean> accountReviewList, Paging paging, DAO connectionDAO) throws BackendException {

		// Scopes candidates by group and hierarchy instead of by organizational unit, and passes
		// the same REVIEWER_ACCOUNT literal.
		AccountReviewDAO accountReviewDAO;
	
		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		try {
			// restituisco la lista dei revisori
			return accountReviewDAO.findReviewerToForward(userBean,groupBean, hierarchyBean, includeChild,accountReviewList,"REVIEWER_ACCOUNT",paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}					
	}
	
	
	
	/**
	 * findSupervisorsForEscalate
	 * 
	 * @param accountReviewList
	 * @param connectionDAO
	 */
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<AccountReviewBean> accountReviewList,DAO connectionDAO) throws BackendException {
		// The review list is the only input the DAO's findSupervisorsToForward receives here.
		AccountReviewDAO accountReviewDAO;
		
		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);
		
		// richiamo il metodo del dao
		try {
			// restituisco la lista dei supervisor
			return accountReviewDAO.findSupervisorsToForward(accountReviewList);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}	
	}

	/**
	 * The unit-scoped lookup computes no progress-bar flag and calls the DAO's five-argument
	 * findReviewer, unlike the group overload below.
	 */
	@Override
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			AttestationBean attestationBean, Paging paging, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		try {
			return accountReviewDAO.findReviewer(userBean, ouBean, hier, attestationBean, paging);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);

		}
	}

	/**
	 * Decides whether review statistics are requested before handing the query to the DAO.
	 */
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean,GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			AttestationBean attestationBean, Paging paging, DAO connectionDAO) throws BackendException {
		AccountReviewDAO accountReviewDAO;
	
		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);
		
		boolean viewStatsBarFlag = false;
		// When the attestation's sign-off matches the BY_USER code, the progress bar is switched
		// on in the caller's own userBean. The change is still visible to the caller after the
		// method returns.
		Integer signoff = attestationBean.getSignOff();
		
		if (signoff == SignoffPolicy.BY_USER.getCode()) {
			userBean.setShowProgressBar("true");
		}
			
		// The flag is true when the user bean asks for the bar, or else when the attestation does;
		// "true" is compared ignoring case and null counts as no. Example: sign-off not BY_USER,
		// user value null, attestation value "TRUE" gives true. User value "false" with
		// attestation null gives false.
		if (userBean.getShowProgressBar() != null && userBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		} else if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
			viewStatsBarFlag = true;
		}else{
			viewStatsBarFlag = false;
		}
	    try {
			// The computed flag is the last argument, next to the group, hierarchy and paging
			// values.
			return accountReviewDAO.findReviewer(userBean,groupBean, hierarchyBean, hier, attestationBean, paging,viewStatsBarFlag);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);

		}
	}

	/**
	 * findReviewStats
	 * 
	 * @param userBean
	 * @param attestationBean
	 * @param connectionDAO
	 */
	@Override
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, DAO connectionDAO) throws BackendException {

		// Returns the map built by the stats DAO unchanged; its keys and counts come from that
		// DAO.
		AccountReviewStatsDAO accountReviewStatsDAO;
		
		// recupero la connessione a db
		accountReviewStatsDAO = new AccountReviewStatsDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewStatsDAO.setDAO(connectionDAO);
		
		try {
			return accountReviewStatsDAO.findReviewStats(userBean, attestationBean);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
		
	}

	/**
	 * findTotalReview
	 * 
	 * @param accountReviewBean
	 * @param hier
	 * @param includeOnlyError
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param paging
	 * @param connectionDAO
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accountReviewBean,boolean hier, Boolean includeOnlyError, ReviewOption reviewOption,
			AttestationBean attestationBean, UserBean userLogged, Paging paging, DAO connectionDAO) throws BackendException {
		// Adds no task scope: it calls the ten-argument form with taskBean null and taskHier
		// false.
		return findTotalReview(accountReviewBean,hier,includeOnlyError,reviewOption,attestationBean,userLogged,null,false,paging,connectionDAO);
	}

	/**
	 * findTotalReview
	 * 
	 * @param accountReviewBean
	 * @param hier
	 * @param includeOnlyError
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param taskBean
	 * @param taskHier
	 * @param paging
	 * @param connectionDAO
	 */
	@Override
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accountReviewBean, boolean hier, Boolean includeOnlyError, ReviewOption reviewOption, 
			AttestationBean attestationBean, UserBean userLogged, TaskBean taskBean,boolean taskHier, Paging paging, DAO connectionDAO) throws BackendException {

		// includeOnlyError is a Boolean object and goes to the DAO unchanged, so a null value
		// reaches it as null. The same holds for taskBean from the shorter overload.
		AccountReviewDAO accountReviewDAO;

		// recupero la connessione a db
		accountReviewDAO = new AccountReviewDAO(getLogger(connectionDAO.getCntSQL().dbUser));
		accountReviewDAO.setDAO(connectionDAO);

		try {
			return accountReviewDAO.findTotalReview(accountReviewBean, hier, includeOnlyError, reviewOption, attestationBean, userLogged, taskBean, taskHier, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connectionDAO.getLogger());
			throw new BackendException(0);
		}
	}
}
