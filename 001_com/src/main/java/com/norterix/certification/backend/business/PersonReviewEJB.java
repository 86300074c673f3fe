/*
 * Exposes person-entitlement review operations as a stateless session bean with bean-managed
 * transactions. These cover searching review users, reviews, applications, reviewers, supervisors,
 * history, notes and statistics, and acting on reviews by approving, revoking, redirecting,
 * escalating, signing off, rolling back and editing rights. Nearly every working method follows
 * one path: build a fresh DAO with the logger for dbUser, open its connection, hand the arguments
 * and that DAO to the shared direct implementation, then close the connection and return the
 * result. Most action methods and several find methods also read the caller's CODE parameter from
 * the read token and forward it as the acting or reviewing user. Shorter overloads fill in a null
 * task, a false task-hierarchy flag or a null paging and call the fuller overload. On failure, a
 * BackendException is either rethrown unchanged or passed to ExceptionChecker.check, and any other
 * exception ends as BackendException(0).
 */
package com.norterix.certification.backend.business;

import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewHistoryDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewNoteDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewStatsDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewRightBean;
import com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.interfaces.IPersonReviewDirect;
import com.norterix.certification.common.interfaces.local.PersonReviewLocal;
import com.norterix.certification.common.interfaces.remote.PersonReviewRemote;
import com.norterix.certification.common.util.EmploymentReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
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
 * Certification Stateless Session Bean
 *
 */

@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER })
@Stateless(name = "certification.PersonReviewEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })

public class PersonReviewEJB extends CertificationEjb implements PersonReviewLocal, PersonReviewRemote {

    // Resolved through DirectFactory using the same name string that the @Stateless annotation
    // declares. It is the only field declared in this class. Every business call hands it a DAO
    // that the calling method opened, so no connection or DAO outlives a single call and nothing
    // else is shared between invocations.
    private final IPersonReviewDirect direct = (IPersonReviewDirect) DirectFactory
	    .getDirectInterface("certification.PersonReviewEJB");

    // ============================================================================
    // Find Methods
    //
    //
    // ============================================================================
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp,
    		boolean hier, EmploymentReviewOption reviewOption, UserBean reviewerUserBean, 
    		AttestationBean attestationBean, Paging paging, String token,
	    	    String realm) throws BackendException {
    	
    	// Fills in a null TaskBean and taskHier false, so the search is not narrowed by a task.
    	// For example, findUserByReviewer(u, true, false, opt, rev, att, p, t, r) becomes the
    	// eleven-argument overload with (u, true, false, opt, rev, null, false, att, p, t, r). The
    	// call goes through this and not through the container proxy, so the interceptors run only
    	// once, for the outer call.
    	return findUserByReviewer(userReviewBean, incomp, hier, reviewOption, reviewerUserBean, null, false,
    			attestationBean, paging, token, realm);
    }

    // Searches review users for a reviewer the caller names, unlike findUser, which builds the
    // reviewer from the token's CODE parameter. The flow is: open the DAO, delegate to
    // direct.findUser, close, and return the BeanList unchanged.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserReviewBean> findUserByReviewer(UserReviewBean userReviewBean, Boolean incomp,
    		boolean hier, EmploymentReviewOption reviewOption, UserBean reviewerUserBean, TaskBean taskBean,
    		boolean taskHier, AttestationBean attestationBean, Paging paging, String token,
    			String realm) throws BackendException {
		
    	// The DAO is built outside the try. If its constructor fails, the exception propagates as
    	// it is, and there is no connection to close.
    	PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {

		    // Opened with false and dbUser as the connection identity. findReview instead passes
		    // true and getClientInfo(). A new operation code is generated on each call.
		    dao.setConnection(false, dbUser, this.getReadToken().getLastModUser(), generateCod_Operation(),
			    this.getApplication());

		    // direct.findUser expects the task and task-hierarchy flag before the reviewer, which
		    // is the reverse of the order in this method's parameter list. Keep that order if
		    // arguments are added.
		    BeanList<UserReviewBean> result = direct.findUser(userReviewBean, incomp, hier , reviewOption,
		    		taskBean, taskHier, reviewerUserBean, attestationBean, paging, dao);
		    
		    // The connection is closed on the success path inside the try. If closeConnection
		    // itself throws, control falls into one of the catch blocks below, which call it
		    // again.
		    dao.closeConnection();

		    return result;

		} catch (BackendException ex) {

		    // A BackendException from direct or the DAO is logged with its stack trace and
		    // rethrown unchanged, so the caller still sees its own code.
		    dao.closeConnection();
	
		    getLogger(dbUser).error(ex.toString() , ex);

		    throw ex;

		} catch (Exception ex) {

		    dao.closeConnection();
			
		    getLogger(dbUser).error(ex.toString() , ex);
		    // Any other exception is logged and replaced by BackendException(0), including a
		    // runtime one such as a NullPointerException from an absent read token. The original
		    // exception is not passed to the new one, so the log line above is the only record of
		    // its cause.
		    throw new BackendException(0);
		}
    }
    
    @Override
    @AuthorizedBy(auths = {"ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT",
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT"})
    public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp,
    		boolean hier, EmploymentReviewOption reviewOption, AttestationBean attestationBean,
    		Paging paging, String token, String realm) throws BackendException {
	
    	// Adds a null task and taskHier false before delegating. For example, findUser(u, false,
    	// true, opt, att, p, t, r) reaches direct.findUser(u, false, true, opt, null, false,
    	// <caller bean>, att, p, dao).
    	return findUser(userReviewBean, incomp, hier, reviewOption, null, false, attestationBean, paging, token,
    			realm) ;
    }

    // Same flow as findUserByReviewer. The difference is that the reviewer slot holds a bean built
    // from the logged-in user's CODE rather than an argument.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp,
    		boolean hier, EmploymentReviewOption reviewOption, TaskBean taskBean,
    		boolean taskHier, AttestationBean attestationBean, Paging paging, String token, 
    		String realm) throws BackendException {

		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			// The token is read here for CODE and read again through getReadToken() below for the
			// last-modifying user. Both reads must succeed before the DAO connection is opened.
			ReadToken readToken = this.getReadToken();
	
			// CODE is taken from the read token, not from the token argument. The UserBean built
			// from it carries only that code, and direct.findUser receives it in the slot where
			// findUserByReviewer puts its explicit reviewer.
			String userCode = readToken.getCurrentUserParam("CODE");
			
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
		
		    dao.setConnection(false, dbUser, this.getReadToken().getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
		    BeanList<UserReviewBean> result = direct.findUser(userReviewBean, incomp, hier, reviewOption, 
		    		taskBean, taskHier, userLoggedBean, attestationBean, paging, dao);
		    
		    dao.closeConnection();
	
		    return result;
	
		} catch (BackendException ex) {

		    // Closing here mirrors the success path. Without it, a failure in direct.findUser
		    // would leave the DAO's connection open, because there is no finally block.
		    dao.closeConnection();
	
		    getLogger(dbUser).error(ex.toString() , ex);
	
		    throw ex;
	
		} catch (Exception ex) {
		    dao.closeConnection();
			
		    getLogger(dbUser).error(ex.toString() , ex);
		    throw new BackendException(0);
		}
    }
    
    // Finds employment reviews for the logged-in user. The caller's CODE is wrapped in a UserBean
    // exactly as in findUser.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewBean> findReview(
	    EmploymentReviewBean employmentReviewBean, EmploymentReviewOption employmentReviewOption,
	    AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {

		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
		
		    // Unlike the findUser methods, this one opens the connection with true and
		    // getClientInfo() instead of dbUser. Errors are still logged through dbUser's logger.
		    dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
			    generateCod_Operation(), this.getApplication());
	
		    // The caller's bean takes the fourth argument of direct.findReview.
		    // findReviewByReviewer calls the same method with a reviewer supplied by its own
		    // caller.
		    BeanList<EmploymentReviewBean> result = direct.findReview(employmentReviewBean, employmentReviewOption,
		    		attestationBean, userLoggedBean, paging, dao);
		    dao.closeConnection();
		    
		    return result;
	
		} catch (BackendException ex) {

		    dao.closeConnection();
	
		    getLogger(dbUser).error(ex.toString() , ex);
	
		    throw ex;
	
		} catch (Exception ex) {
		    dao.closeConnection();
			
		    getLogger(dbUser).error(ex.toString() , ex);
		    throw new BackendException(0);
	    
		}
    }

    // Same as findReview, but the reviewer comes from the argument and CODE is not looked up. A
    // null reviewerUserBean reaches direct.findReview as it is.
    @Override
    @AuthorizedBy(auths = {"ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewBean> findReviewByReviewer(
	    EmploymentReviewBean employmentReviewBean, EmploymentReviewOption employmentReviewOption,
	    UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {

		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
		    dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(),
			    generateCod_Operation(), this.getApplication());
	
		    BeanList<EmploymentReviewBean> result = direct.findReview(employmentReviewBean, employmentReviewOption,
			    attestationBean, reviewerUserBean, paging, dao);
		    dao.closeConnection();
		    
		    return result;
	
		} catch (BackendException ex) {

		    dao.closeConnection();
	
		    getLogger(dbUser).error(ex.toString() , ex);
	
		    throw ex;
	
		} catch (Exception ex) {
		    dao.closeConnection();
			
		    getLogger(dbUser).error(ex.toString() , ex);
		    throw new BackendException(0);
	    
		}
    }

    // All the other methods
    
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void approve(BeanList<EmploymentReviewBean> blReviewBean, String note, String token, String realm)
	    throws BackendException {
		// Approves a list of employment review rows. The acting user is the logged-in CODE, and
		// the note is recorded through direct.approve.
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    // Opened with true, as in every state-changing method of this class, with dbUser as
		    // the identity.
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // Nothing is returned, so success is signalled only by the absence of an exception.
		    // The DAO is closed right after direct.approve returns.
		    direct.approve(blReviewBean, note, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			// Action methods use a single catch, so a BackendException also lands here.
			// ExceptionChecker.check receives the exception, the DAO and the logger.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    // Reached only if check returns normally. Whatever the original exception was, the
		    // caller then sees code 0.
		    throw new BackendException(0);
		}
    }

    // User-level overload: takes UserReviewBean entries together with an AttestationBean and
    // forwards both, along with the note and the caller's CODE, to direct.approve.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, 
    		String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.approve(userReviewBeans, attestationBean, note, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Shared body of the two EmploymentReviewBean list revoke overloads. action_note may be null,
    // and the overload without it passes exactly that. The method carries its own @AuthorizedBy
    // with the same two authorizations as the callers.
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke_action(BeanList<EmploymentReviewBean> blReviewBean, String note, String action_note, String token,
	    String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
		
		try {
			ReadToken readToken = this.getReadToken();
			
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // Passes both notes and the caller's CODE. The revoke is carried out by direct.revoke
		    // on the DAO opened just above.
		    direct.revoke(blReviewBean, note, action_note, userCode, dao);
		    dao.closeConnection();
		    
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke(BeanList<EmploymentReviewBean> blReviewBean, String note, String token, String realm)
	    throws BackendException {

    	// Calls through this, so the interceptors are not applied a second time. action_note is
    	// passed as null, so revoke(list, "n", t, r) behaves like revoke(list, "n", null, t, r).
    	this.revoke_action(blReviewBean, note, null, token, realm);
    }
    
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke(BeanList<EmploymentReviewBean> blReviewBean, String note, String action_note,  
	    String token, String realm)	throws BackendException {

    	// Forwards all arguments unchanged. revoke_action holds the connection handling, so any
    	// change to it affects both list overloads.
    	this.revoke_action(blReviewBean, note, action_note, token, realm);
    }

    // Revokes a single right. The body is the same as revokeRight below, and both delegate to
    // direct.revokeRight with the caller's CODE.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke(EmploymentReviewRightBean reviewRightBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.revokeRight(reviewRightBean, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Rolls back decisions on a list of employment review rows, acting as the logged-in user.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void rollback(BeanList<EmploymentReviewBean> blReviewBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // Only the review list, CODE and DAO are passed. There is no note argument on this
		    // path.
		    direct.rollback(blReviewBean, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // User-level revoke without an action note. Unlike the list overloads, it calls the
    // five-argument direct.revoke directly instead of passing a null action note.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, 
    		String note, String token, String realm) throws BackendException {
	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // Hands the users, attestation, note and caller's CODE to direct.revoke, then closes
		    // the connection.
		    direct.revoke(userReviewBeans, attestationBean, note, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // User-level revoke with an action note. It uses the six-argument direct.revoke, which takes
    // action_note between note and the caller's code.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, 
    		String note, String action_note, String token, String realm) 
    		throws BackendException {
	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // The action note sits after the note and before the user code. Swapping the two
		    // strings would compile silently, since both are String.
		    direct.revoke(userReviewBeans, attestationBean, note, action_note, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // In this overload the read token is consulted only for the last-modifying user.
    // direct.redirect receives no acting-user code and no target user, only the reviews,
    // attestation, note bean and DAO.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void redirect(BeanList<EmploymentReviewBean> blReviewBean, 
    AttestationBean attestationBean, ReviewNoteBean noteBean, String token, String realm)
	    throws BackendException {
	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
	
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.redirect(blReviewBean, attestationBean, noteBean, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // User-level redirect with an explicit target user. Both toUser and the caller's CODE reach
    // direct.redirect.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void redirect(BeanList<UserReviewBean> userReviewBeans,  AttestationBean attestationBean,
    		UserBean toUser,ReviewNoteBean noteBean, String token, String realm) 
    		throws BackendException {

		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // toUser comes before noteBean and the caller's code. All of them are passed through
		    // without checks, so a null toUser reaches direct.redirect as it is.
		    direct.redirect(userReviewBeans, attestationBean, toUser, noteBean, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Mirrors the list redirect above: no acting-user code and no supervisor argument are passed
    // to direct.escalate, only the reviews, attestation, note bean and DAO.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void escalate(BeanList<EmploymentReviewBean> blReviewBean,
    			AttestationBean attestationBean, ReviewNoteBean noteBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
	
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.escalate(blReviewBean, attestationBean, noteBean, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // User-level escalate that names the supervisor to escalate to. It also forwards the caller's
    // CODE.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void escalate(BeanList<UserReviewBean> userReviewBeans,  AttestationBean attestationBean,
    		UserBean toSupervisor, ReviewNoteBean noteBean, String token, String realm) 
    		throws BackendException {

		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.escalate(userReviewBeans, attestationBean, toSupervisor, noteBean, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Signs off a single UserReviewBean within an attestation, acting as the logged-in user.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void signOff(UserReviewBean userReviewBeans, AttestationBean attestationBean,
	    String token, String realm) throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    direct.signOff(userReviewBeans, attestationBean, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Signs off a list of employment review rows. It is the only action method here that opens the
    // connection with getClientInfo() instead of dbUser.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void signOff(BeanList<EmploymentReviewBean> blEmploymenReview, String token,
	    String realm) throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
			    generateCod_Operation(), this.getApplication());
		    
		    // Only the list, the caller's CODE and the DAO are passed. There is no attestation
		    // argument on this path.
		    direct.signOff(blEmploymenReview, userCode, dao);
		    dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Finds applications for the logged-in user. The userBean argument passes through untouched,
    // and the caller's bean goes in the fourth slot of direct.findApplication.
    @Override
    @AuthorizedBy(auths = {"ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT"})
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,
    	    UserBean userBean, AttestationBean attestationBean, Paging paging, String token, String realm) 
    		throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
			
		    // Opened with false and dbUser, like the findUser methods.
		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    // Two user beans reach direct: the argument userBean second and the caller's CODE-only
		    // bean fourth. Keep them apart when changing the call.
		    BeanList<ApplicationBean> result = direct.findApplication(applicationBean, userBean, 
		    		attestationBean, userLoggedBean, paging, dao);
	
		    dao.closeConnection();
	
		    return result;
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Same as the previous findApplication, but the reviewer bean comes from the argument instead
    // of the token. It is placed in the same fourth slot after attestationBean, although this
    // method declares it before attestationBean.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, UserBean userBean,
	    UserBean reviewerBean, AttestationBean attestationBean, Paging paging, String token, String realm)
	    throws BackendException {
	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

	  	try {
			ReadToken readToken = this.getReadToken();
		
		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    BeanList<ApplicationBean> result = direct.findApplication(applicationBean, userBean, attestationBean,
			    reviewerBean, paging, dao);
	
		    dao.closeConnection();
	
		    return result;
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Searches review history by entitlement name, code, application name, type, user and status.
    // It uses the history DAO rather than the review DAO.
    @Override
    @AuthorizedBy(auths = {"ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    "ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewHistoryBean> findReviewHistory(
	    String entitlementName, String entitlementCode, String applicationName, 
	    EntitlementType entitlementType, UserBean userBean, ReviewStatus reviewStatus, Paging paging,
	    String token, String realm) throws BackendException {
	
    	PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
	
		    // Opened with false and getClientInfo(). The history lookup does not involve the
		    // caller's CODE.
		    dao.setConnection(false, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
		    BeanList<EmploymentReviewHistoryBean> result = direct.findReviewHistory(entitlementName, 
		    		entitlementCode, applicationName, entitlementType, userBean, reviewStatus, paging, dao);
		    dao.closeConnection();
		    
		    return result;
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Lists review notes for an employment review using the note-specific DAO.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean,
    		EmploymentReviewBean employmentReviewBean, Paging paging, String token, String realm)
            throws BackendException {
    	
    	PersonEntReviewNoteDAO dao = new PersonEntReviewNoteDAO(this.getLogger(dbUser));

		try {

		    // readToken is not declared in this method, so it resolves to a field reachable from
		    // this class and getReadToken() is not called here. findReviewer, findReviewStats and
		    // the group/hierarchy overloads of findReviewersForRedirect do the same.
		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());

		    BeanList<ReviewNoteBean> result = direct.findMessage(reviewNoteBean,
		    	employmentReviewBean, paging, dao);

		    dao.closeConnection();
		    
		    return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Finds reviewers by user and org unit, with hier passed through as given. It is marked
    // deprecated alongside the org-unit overloads of findReviewersForRedirect.
    @Deprecated
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    "ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier,
    		AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {
		
    	PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {

		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
		    BeanList<UserReviewBean> result = direct.findReviewer(userBean, ouBean, hier, 
		    		attestationBean, paging, dao);
		    
		    dao.closeConnection();
		    
		    return result;
	
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    "ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public HashMap<String, Integer> findReviewStats(UserBean userBean, 
    		AttestationBean attestationBean, String token, String realm) throws BackendException {
	
	// Uses the stats-specific DAO. The map is whatever direct.findReviewStats builds, with String
	// keys and Integer values, and it is returned without copying.
	PersonEntReviewStatsDAO dao = new PersonEntReviewStatsDAO(this.getLogger(dbUser));
	
	try {
	    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
		    this.getApplication());
	    HashMap<String, Integer> result = direct.findReviewStats(userBean, attestationBean, dao);
	    dao.closeConnection();
	    return result;

	} catch (Exception ex) {
		// A failure while opening the connection also lands here, so ExceptionChecker.check may
		// receive a DAO whose connection was never set.
		ExceptionChecker.check(ex, dao, getLogger(dbUser));
	    throw new BackendException(0);
      
	}
    }
    
    // Replaces or records the note on a list of employment review rows as the logged-in user.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    "ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void updateNote(BeanList<EmploymentReviewBean> blReviewBean, 
    		String note, String token, String realm) 
    		throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));
	
		try {
		    ReadToken readToken = this.getReadToken();
	
		    // In this method the connection is opened before CODE is read. A failure reading CODE
		    // therefore reaches the catch with an open connection that closeConnection below never
		    // closes directly.
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    String userCode = readToken.getCurrentUserParam("CODE");
		    
			direct.updateNote(blReviewBean, note, userCode, dao);
			
			dao.closeConnection();
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Shorter form with a null task and taskHier false. For example, findTotalReview(e, true,
    // null, opt, att, p, t, r) reaches direct.findTotalReview(e, true, null, opt, null, false,
    // att, <caller bean>, p, dao).
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewBean> findTotalReview(
    	    EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser,
    	    EmploymentReviewOption employmentReviewOption, AttestationBean attestationBean,
    	    Paging paging, String token, String realm) throws BackendException {
    	
    	return findTotalReview(employmentReviewBean, hier, incompUser, employmentReviewOption, null, false, 
    			attestationBean, paging, token, realm);
    }
    
    // Totals employment reviews for the logged-in user. It opens the connection with true and
    // getClientInfo() before building the caller's bean.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewBean> findTotalReview(
    	    EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser,
    	    EmploymentReviewOption employmentReviewOption, TaskBean taskBean, boolean taskHier,
    	    AttestationBean attestationBean, Paging paging, String token, String realm) throws BackendException {
    	PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
	
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
				generateCod_Operation(), this.getApplication());
	
			String userCode = readToken.getCurrentUserParam("CODE");
		
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
		
		    // direct.findTotalReview takes attestationBean before the user. This is the opposite
		    // of direct.findUser, where the user precedes the attestation.
		    BeanList<EmploymentReviewBean> result =  direct.findTotalReview(
		    		employmentReviewBean, hier, incompUser, employmentReviewOption, 
		    		taskBean, taskHier, attestationBean, userLoggedBean, paging, dao);
		    
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Shorter form of the reviewer-specific total with a null task and taskHier false. The given
    // reviewer is forwarded unchanged.
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewBean> findTotalReviewByReviewer(
    		EmploymentReviewBean employmentReviewBean, boolean hier,  
    		Boolean incompUser, EmploymentReviewOption employmentReviewOption, 
    		UserBean reviewerUserBean, AttestationBean attestationBean,
			Paging paging, String token, String realm) throws BackendException {
    	
    	return findTotalReviewByReviewer(employmentReviewBean, hier, incompUser, employmentReviewOption, reviewerUserBean,
    		null, false, attestationBean, paging, token, realm);
    }
    
    // Same as findTotalReview, except that the reviewer slot of direct.findTotalReview holds the
    // caller-supplied reviewerUserBean instead of a bean built from CODE.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
	public BeanList<EmploymentReviewBean> findTotalReviewByReviewer(
			EmploymentReviewBean employmentReviewBean, boolean hier,  
			Boolean incompUser, EmploymentReviewOption employmentReviewOption, 
			UserBean reviewerUserBean, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean,
			Paging paging, String token, String realm) throws BackendException {
	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
	
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
				generateCod_Operation(), this.getApplication());
	
		    BeanList<EmploymentReviewBean> result = direct.findTotalReview(
		    		employmentReviewBean, hier, incompUser, employmentReviewOption,
		    		taskBean, taskHier, attestationBean, reviewerUserBean, paging, dao);
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Totals the right-level children of one employment review, filtered by the
    // EmploymentReviewRightBean. The result is returned as direct builds it.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewRightBean> findTotalReviewChild(
    		EmploymentReviewRightBean employmentReviewRightBean, 
	    	EmploymentReviewBean employmentReviewBean, String token, String realm)
				    	    		throws BackendException {
    	PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
		
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
					generateCod_Operation(), this.getApplication());
	
		    BeanList<EmploymentReviewRightBean> result = direct.findTotalReviewChild(
		    		employmentReviewRightBean, employmentReviewBean, dao);
		    
		    dao.closeConnection();
	
		    return result;
	
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
    		BeanList<EmploymentReviewBean> employmentReviewList,
    		String token, String realm) throws BackendException {
    
    	return null;
    }

    // Deprecated org-unit lookup of possible redirect targets for a list of employment review
    // rows. The caller's code is not passed.
    @Deprecated
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
    		BeanList<EmploymentReviewBean> employmentReviewList,
    		Paging paging, String token, String realm) throws BackendException {
    
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {

			ReadToken readToken = this.getReadToken();
	
		    // Opened with true and getClientInfo() even though nothing is modified here. The
		    // group/hierarchy overloads use false and dbUser.
		    dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
			    generateCod_Operation(), this.getApplication());
	
		    BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
			    employmentReviewList, paging, dao);
		    
		    dao.closeConnection();
		    
		    return result;

		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Deprecated org-unit lookup of redirect targets for user-level reviews. Unlike the overload
    // above, it forwards the caller's CODE.
    @Deprecated
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
    		BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, 
    		Paging paging, String token, String realm) throws BackendException {
    
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
		    ReadToken readToken = this.getReadToken();
	
		    dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(),
			    generateCod_Operation(), this.getApplication());
		    
		    // CODE is read after the connection is opened. It reaches
		    // direct.findReviewersForRedirect just before the paging.
		    String userCode = readToken.getCurrentUserParam("CODE");
		    
		    BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
		    	userReviewBeans, attestationBean, userCode, paging, dao);
	
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Looks up supervisors that a list of employment review rows can be escalated to.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findSupervisorsForEscalate(
    		BeanList<EmploymentReviewBean> employmentReviewList,
    		String token, String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
		
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    BeanList<UserBean> result = direct.findSupervisorsForEscalate(employmentReviewList, dao);
		    
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // User-level version of the supervisor lookup, which needs the AttestationBean as well.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    						"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findSupervisorsForEscalate(
    		BeanList<UserReviewBean> userReviewBeans, 
    		AttestationBean attestationBean, 
    		String token, String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
	
			ReadToken readToken = this.getReadToken();
		
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    BeanList<UserBean> result = direct.findSupervisorsForEscalate(userReviewBeans, 
		    	attestationBean, dao);
		    
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Finds reviewers by user, group and hierarchy rather than by org unit. hier and paging are
    // passed through as given.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
    		"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserReviewBean> findReviewer(
    	    UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
    	    AttestationBean attestationBean, 
    	    Paging paging, String token, String realm) throws BackendException {
    	
    	PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {

		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
		    BeanList<UserReviewBean> result = direct.findReviewer(userBean, 
		    		groupBean, hierarchyBean, hier, attestationBean, paging, dao);
		    
		    dao.closeConnection();
		    
		    return result;
	
		}catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Group/hierarchy lookup of redirect targets for employment review rows. A null paging, as
    // sent by the seven-argument form below, reaches direct as it is.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, 
    		HierarchyBean hierarchyBean, boolean hier,
    		BeanList<EmploymentReviewBean> employmentReviewList,
    		Paging paging, String token, String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {

		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
		    BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, 
		    		groupBean, hierarchyBean, hier, employmentReviewList, paging, dao);
		    
		    dao.closeConnection();
		    
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Group/hierarchy lookup of redirect targets for user-level reviews. It adds the attestation
    // and the caller's CODE.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, 
    		HierarchyBean hierarchyBean, boolean hier,
    		BeanList<UserReviewBean> userReviewBeans, 
    		AttestationBean attestationBean, 
    		Paging paging, String token, String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
		    // CODE is read from readToken before the connection is opened. A missing value or
		    // token therefore reaches the catch before setConnection has run.
		    String userCode = readToken.getCurrentUserParam("CODE");
	
		    dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		    
		    BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean, 
		    		hierarchyBean, hier, userReviewBeans, attestationBean, userCode, paging, dao);
	
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
    // Revokes one right as the logged-in user. Its effect is the same as
    // revoke(EmploymentReviewRightBean, …) above.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void revokeRight(EmploymentReviewRightBean reviewRightBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());

		    direct.revokeRight(reviewRightBean, userCode, dao);
		    dao.closeConnection();
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Edits one right through direct.editRight, with the caller's CODE recorded as the acting
    // user.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void editRight(EmploymentReviewRightBean reviewRightBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());

		    // Whatever fields reviewRightBean carries are passed on without checks in this layer.
		    direct.editRight(reviewRightBean, userCode, dao);
		    dao.closeConnection();
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Undoes the decision on one right through direct.rollbackRight, acting as the logged-in user.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public void rollbackRight(EmploymentReviewRightBean reviewRightBean, String token, String realm)
	    throws BackendException {
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
		
			String userCode = readToken.getCurrentUserParam("CODE");
			
		    dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());

		    direct.rollbackRight(reviewRightBean, userCode, dao);
		    dao.closeConnection();
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Asks direct whether the employment review has rights. The boolean is returned only after the
    // connection has been closed.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public boolean employmentHasRights(EmploymentReviewBean employmentReviewBean,
    		String token, String realm) throws BackendException {
    	
		PersonEntReviewDAO dao = new PersonEntReviewDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
	
			// Opened with true and getClientInfo(), as in the other lookups that work on a single
			// review.
			dao.setConnection(true, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
				this.getApplication());
		    
		    boolean result = direct.employmentHasRights(employmentReviewBean, dao);
	
		    dao.closeConnection();
	
		    return result;
	
		}  catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

    // Searches right-level history. Here userCode is a filter argument from the caller, not the
    // logged-in user's CODE.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewRightHistoryBean> findRightReviewHistory(
    		EmploymentReviewRightHistoryBean filterBean, 
    		String attestationName, String userCode,  String permissionCode, 
    		Paging paging, String token, String realm)
			    		throws BackendException {

		PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(this.getLogger(dbUser));

		try {
			ReadToken readToken = this.getReadToken();
	
			dao.setConnection(false, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
	
			// The filter bean, attestation name, user code and permission code are passed in that
			// order. All three strings are plain String, so their order must match direct's
			// signature.
			BeanList<EmploymentReviewRightHistoryBean> result = direct.findRightReviewHistory(filterBean, 
				attestationName, userCode, permissionCode, paging, dao);
			dao.closeConnection();
		    
		    return result;
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }
    
	// Searches account-level history under one employment review history entry, using the history
	// DAO.
	@Override
	@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT", 
			"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
    public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentReviewAccountHistory(
    		EmploymentReviewAccountHistoryBean filterBean,
            EmploymentReviewHistoryBean employmentReviewHistoryBean, 
            Paging paging, String token,  String realm)
		    		throws BackendException {
    	
		PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(this.getLogger(dbUser));
	
		try {
			ReadToken readToken = this.getReadToken();
			
			dao.setConnection(false, this.getClientInfo(), readToken.getLastModUser(), generateCod_Operation(),
			    this.getApplication());
		
			BeanList<EmploymentReviewAccountHistoryBean> result = direct.
				findEmploymentReviewAccountHistory(filterBean, employmentReviewHistoryBean, paging, dao);
			
			dao.closeConnection();
		    
			return result;
	
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
		    throw new BackendException(0);
		}
    }

		@Override
		@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT",
				"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
		public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean,
			HierarchyBean hierarchyBean, boolean hier, BeanList<EmploymentReviewBean> employmentReviewList,
			String token, String realm) throws BackendException {
			// The cast makes the null resolve to the Paging-taking eight-argument overload, so the
			// lookup runs with no paging.
			return  findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, employmentReviewList, (Paging) null , token, realm);
		}

		@Override
		@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT",
				"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
		public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String token, String realm)
			throws BackendException {
			// Passes null as the paging to the eight-argument org-unit overload, which then opens
			// its own DAO and forwards the caller's CODE.
			return  findReviewersForRedirect(userBean, ouBean, hier, userReviewBeans, attestationBean, null, token, realm);
		}

		@Override
		@AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT",
				"ACCESSCERTIFIER/SUPERVISOR_PERSON_ENTITLEMENT" })
		public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean,
			HierarchyBean hierarchyBean, boolean hier, BeanList<UserReviewBean> userReviewBeans,
			AttestationBean attestationBean, String token, String realm) throws BackendException {
			// Passes null as the paging to the nine-argument group/hierarchy overload, so the CODE
			// lookup and DAO handling stay in one place.
			return  findReviewersForRedirect(userBean, groupBean, hierarchyBean, hier, userReviewBeans, attestationBean, null, token, realm);
		}

}
