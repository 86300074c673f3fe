package com.norterix.certification.backend.business;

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
import com.norterix.certification.common.interfaces.IEntitlementReviewDirect;
import com.norterix.certification.common.interfaces.local.EntitlementReviewLocal;
import com.norterix.certification.common.interfaces.remote.EntitlementReviewRemote;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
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

@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER })
@Stateless(name = "certification.EntitlementReviewEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class EntitlementReviewEJB extends CertificationEjb implements EntitlementReviewLocal, EntitlementReviewRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of "
										+ "Northwind Software\n"
										+ "5725-T18\n"
										+ "(C)Copyright Northwind Software 2014-2016.\n"
										+ "US Government Users Restricted Rights - Use, duplication or\n"
										+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Software\n\n";

	private final IEntitlementReviewDirect direct;

	public EntitlementReviewEJB() {
		// Looks up the direct implementation under the same name given in @Stateless. If that name
		// changes, this key must change with it, or the lookup will not find this bean's
		// implementation.
		this.direct = (IEntitlementReviewDirect) DirectFactory.getDirectInterface("certification.EntitlementReviewEJB");
	}
	
	/**
	 * Recupera l'elenco di istanze su base campagna, di entitlement revisionate.
	 * 
	 * @param reviewBean EntitlementReviewBean facoltativo.
	 * @param option Opzione di ricerca delle istanze della reviewBean.
	 * @param attBean AttestationBean facoltativo.
	 * @param paging Paging facoltativo.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @return Lista in formato BeanList di EntitlementReviewBean. 
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<EntitlementReviewBean> findReview(EntitlementReviewBean reviewBean,
													  EntitlementReviewOption option, 
													  AttestationBean attBean,
													  Paging paging, 
													  String token, 
													  String realm) throws BackendException {

		// The DAO exists before the try block so that every catch branch can close its connection.
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			// The logged-in user is identified only through the read token. The token and realm
			// arguments are not read anywhere in this method.
			String userCode = readToken.getCurrentUserParam("CODE");
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
			// The first argument is true here, the same value the approve, revoke and sign-off
			// calls use. The read-only lookups further down pass false.
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// The same direct call as findReviewByReviewer, except that the user filter here is
			// always the caller, built from the CODE parameter alone.
			BeanList<EntitlementReviewBean> ret = this.direct.findReview(reviewBean, option, attBean, userLoggedBean, paging, dao);
			// The connection is closed before returning on the success path. If close itself
			// throws, the catch below closes it a second time.
			dao.closeConnection();
			return ret;
			
		} catch (BackendException e) {
			dao.closeConnection();
			// A BackendException keeps its own code and is rethrown unchanged. Any other exception
			// is logged and replaced by code 0, so the caller never sees the original cause.
			this.getLogger(this.dbUser).error(e.toString(), e);
			throw e;
		} catch (Exception e) {
			dao.closeConnection();
			this.getLogger(this.dbUser).error(e.toString(), e);
			throw new BackendException(0);
		}
	}
	

	/**
	 * Recupera l'elenco di istanze su base campagna, di entitlement revisionate appartenenti ad un Reviewer.
	 * 
	 * @param reviewBean EntitlementReviewBean facoltativo.
	 * @param option Opzione di ricerca delle istanze della reviewBean.
	 * @param reviewerUserBean UserReviewBean che rappresenta il Reviewer.
	 * @param attBean AttestationBean facoltativo.
	 * @param paging Paging facoltativo.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @return Lista in formato BeanList di EntitlementReviewBean. 
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<EntitlementReviewBean> findReviewByReviewer(EntitlementReviewBean reviewBean, 
																EntitlementReviewOption option, 
																UserReviewBean reviewerUserBean, 
																AttestationBean attBean,
																Paging paging,
																String token,
																String realm) throws BackendException {

		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// The reviewer comes from the argument, not the token. This lets a caller query
			// another reviewer's items, within what the listed auths allow.
			BeanList<EntitlementReviewBean> ret = this.direct.findReview(reviewBean, option, attBean, reviewerUserBean, paging, dao);
			dao.closeConnection();
			return ret;
			
		} catch (BackendException e) {
			dao.closeConnection();
			this.getLogger(this.dbUser).error(e.toString(), e);
			throw e;
		} catch (Exception e) {
			dao.closeConnection();
			this.getLogger(this.dbUser).error(e.toString(), e);
			throw new BackendException(0);
		}
	}
	

	/**
	 * Approva le entitlement identificate da reviewBeans, ed assegna un note se diverso da null.
	 * 
	 * @param reviewBeans Lista di EntitlementReviewBean da approvare.
	 * @param note Note da associare all'approvazione.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void approve(BeanList<EntitlementReviewBean> reviewBeans,
						String note,
						String token,						
						String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// The acting user is passed as the CODE taken from the token, not from the beans, so
			// the approval is recorded for whoever holds the session.
			this.direct.approve(reviewBeans, note, userCode, dao);
			dao.closeConnection();
			
		}catch(Exception e) {
			// Whatever ExceptionChecker.check does with the DAO and the logger, if it returns, the
			// caller always receives BackendException code 0. The original exception is not
			// attached to it.
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
		
	}
	

	/**
	 * Revoca le entitlement identificate da reviewBeans, ed assegna un note se diverso da null.
	 * 
	 * @param reviewBeans Lista di EntitlementReviewBean da revocare.
	 * @param note Note da associare alla revoca.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void revoke(BeanList<EntitlementReviewBean> reviewBeans,
					   String note,
					   String token, 
					   String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// This is the overload without an action note. The other revoke also passes
			// action_note to the direct layer.
			this.direct.revoke(reviewBeans, note, userCode, dao);
			dao.closeConnection();
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
		
	}
	

	/**
	 * Revoca le entitlement identificate da reviewBeans, ed assegna un note se diverso da null.
	 * 
	 * @param reviewBeans Lista di EntitlementReviewBean da revocare.
	 * @param note Note da associare alla revoca.
	 * @param action_note Note automatica associata alla revoca.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void revoke(BeanList<EntitlementReviewBean> reviewBeans, 
					   String note,
					   String action_note,
					   String token, 
					   String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// The manual note and the automatic action note are passed separately, and in this
			// order.
			this.direct.revoke(reviewBeans, note, action_note, userCode, dao);
			dao.closeConnection();
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
		
	}
	

	/**
	 * Modifica il reviewer delle entitlement identificate da entitlementReviewBeans (campagne specificate in attestationBean).
	 * 
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean da revisonare.
	 * @param attestationBean AttestationBean che individua la campagna da revisionare.
	 * @param noteBean ReviewNoteBean che rappresenta la nota con associato il reviewer a cui affidare la revisione.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void redirect(BeanList<EntitlementReviewBean> entitlementReviewBeans, 
						 AttestationBean attestationBean, 
						 ReviewNoteBean noteBean,
						 String token,						 
						 String realm) throws BackendException {
    	
    	EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
    	try {
    		ReadToken readToken = this.getReadToken();
    		dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
    		// The new reviewer is carried inside noteBean. No user code is taken from the token
    		// here, unlike approve and revoke.
    		this.direct.redirect(entitlementReviewBeans, attestationBean, noteBean, dao);
    		dao.closeConnection();
    		
    	}catch(Exception e) {
    		ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
    		throw new BackendException(0);
    	}
    	
	}
	

	/**
	 * Modifica il reviewer delle entitlement identificate da entitlementReviewBeans traendo le informazioni dagli bean specificati.
	 * 
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean da revisonare.
	 * @param attestationBean AttestationBean che individua la campagna da revisionare.
	 * @param noteBean ReviewNoteBean che rappresenta la nota con associato il supervisor a cui affidare la revisione.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void escalate(BeanList<EntitlementReviewBean> entitlementReviewBeans, 
						 AttestationBean attestationBean, 
						 ReviewNoteBean noteBean,
						 String token,
						 String realm) throws BackendException {
    	
    	EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
    	try {
    		ReadToken readToken = this.getReadToken();
    		dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
    		// The target supervisor is carried inside noteBean, as in redirect.
    		// findSupervisorsForEscalate lists the valid candidates.
    		this.direct.escalate(entitlementReviewBeans, attestationBean, noteBean, dao);
    		dao.closeConnection();
    		
    	} catch(Exception e) {
    		ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
    		throw new BackendException(0);
    	}
    	
	}
	

	/**
	 * Segna come conclusa la revisione delle entitlement identificate da entitlementReviewBeans.
	 * 
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean da revisonare.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void signOff(BeanList<EntitlementReviewBean> entitlementReviewBeans,
						String token,
						String realm) throws BackendException {

    	EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
    	try {
    		ReadToken readToken = this.getReadToken();
    		String userCode = readToken.getCurrentUserParam("CODE");
    		dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
    		// Sign-off is recorded under the caller's CODE from the token.
    		this.direct.signOff(entitlementReviewBeans, userCode, dao);
    		dao.closeConnection();
    		
    	} catch(Exception e) {
    		ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
    		throw new BackendException(0);
    	}
		
	}
	

	/**
	 * Applicazione: BeanList di ApplicationBean.
	 * 
	 * Recupera l'elenco di Application dell'utente loggato e per una determinata campagna associati ad una risorsa da revisionare.
	 * 
	 * @param appBean ApplicationBean facoltativo.
	 * @param enBean EntitlementBean facoltativo.
	 * @param attBean AttestationBean facoltativo.
	 * @param paging Paging facoltativo.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @return Lista in formato BeanList di ApplicationBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, 
													 EntitlementBean enBean, 
													 AttestationBean attBean,
													 Paging paging,
													 String token,
													 String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			UserBean userLoggedBean = new UserBean();
			userLoggedBean.setCode(userCode);
			// This is a read-only lookup, so false is passed. The result is limited to the
			// logged-in user, built from CODE.
			dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			BeanList<ApplicationBean> ret = this.direct.findApplication(appBean, enBean, userLoggedBean, attBean, paging, dao);
			dao.closeConnection();
			return ret;
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Applicazione: BeanList di ApplicationBean.
	 * 
	 * Recupera l'elenco di Application di un determinato Reviewer e per una determinata campagna associati ad una risorsa da revisionare.
	 * 
	 * @param appBean ApplicationBean facoltativo.
	 * @param enBean EntitlementBean facoltativo.
	 * @param reviewerBean UserBean facoltativo.
	 * @param attBean AttestationBean facoltativo.
	 * @param paging Paging facoltativo.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @return Lista in formato BeanList di ApplicationBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, 
													 EntitlementBean enBean, 
													 UserBean reviewerBean, 
													 AttestationBean attBean,
													 Paging paging,
													 String token,
													 String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			// Unlike the logged-user overload, this one passes this.dbUser where the other methods
			// pass getClientInfo(). The reviewer filter comes from the caller, not the token.
			dao.setConnection(false, this.dbUser, readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			BeanList<ApplicationBean> ret = this.direct.findApplication(appBean, enBean, reviewerBean, attBean, paging, dao);
			dao.closeConnection();
			return ret;
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Storico delle revisioni.
	 * 
	 * Restituisce l'elenco di revisioni realizzate sulle entitlements.
	 * 
	 * @param entitlementName Nome dell'entitlement revisionata.
	 * @param entitlementCode Codice dell'entitlement revisionata.
	 * @param applicationName Nome dell'applicazione a cui appartiene l'entitlement revisionata.
	 * @param type Enum di tipo 'EntitlementType': dichiara la tipologia di entitlement.
	 * @param reviewStatus Enum di tipo 'ReviewStatus': dichiara lo status della revisione.
	 * @param paging Paging facoltativo.
	 * @param token String facoltativo.
	 * @param realm String facoltativo.
	 * @return BeanList di EntitlementReviewHistoryBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<EntitlementReviewHistoryBean> findReviewHistory(String entitlementName, 
																	String entitlementCode, 
																	String applicationName, 
																	EntitlementType type,
																	ReviewStatus reviewStatus,
																	Paging paging, 
																	String token,
																	String realm) throws BackendException {

		// Review history uses its own DAO type. The direct call still receives it through the same
		// setConnection and closeConnection sequence.
		EntitlementReviewHistoryDAO dao = new EntitlementReviewHistoryDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			// The filters entitlementName, entitlementCode, applicationName, type and reviewStatus
			// are handed over as given. This method does no null or blank handling on them.
			dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			BeanList<EntitlementReviewHistoryBean> ret = this.direct.findReviewHistory(entitlementName, entitlementCode, applicationName, type, reviewStatus, paging, dao);
			dao.closeConnection();
			return ret;
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Messaggi.
	 * 
	 * Recupera la lista di messaggi di una determinata revisione di entitlement.
	 * 
	 * @param messageBean ReviewNoteBean facoltativo.
	 * @param entitlementReviewBean EntitlementReviewBean da analizzare.
	 * @param paging Paging facoltativo.
	 * @param token String Facoltativo.
	 * @param realm String facoltativo.
	 * @return BeanList di ReviewNoteBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean messageBean, 
												EntitlementReviewBean entitlementReviewBean, 
												Paging paging,
												String token,
												String realm) throws BackendException {
		
		// Notes are read through the note DAO, which is separate from the review DAO used by
		// updateNote to write them.
		EntitlementReviewNoteDAO dao = new EntitlementReviewNoteDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			BeanList<ReviewNoteBean> ret = this.direct.findMessage(messageBean, entitlementReviewBean, paging, dao);
			dao.closeConnection();
			return ret;
			
		} catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Restituisce l'elenco dei Reviewer.
	 * 
	 * @param userBean UserBean.
	 * @param ouBean OrgUnitBean.
	 * @param hier boolean.
	 * @param attBean AttestationBean.
	 * @param paging Paging facoltativo.
	 * @return BeanList di UserReviewBean.
	 * @throws BackendException
	 */
	@Deprecated
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, 
												 OrgUnitBean ouBean, 
												 boolean hier, 
												 AttestationBean attBean, 
												 Paging paging,
												 String token,
												 String realm) throws BackendException {
		
        // This overload is deprecated in favour of the group/hierarchy form below. It scopes the
        // reviewer search by org unit, with hier passed through.
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
        try {
            // No local read token is taken here. The last-mod user comes from the readToken member
            // in scope.
            dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
            BeanList<UserReviewBean> ret = this.direct.findReviewer(userBean, ouBean, hier, attBean, paging, dao);
            dao.closeConnection();
            return ret;
            
        } catch (Exception e) {
            ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
	

	/**
	 * Restituisce l'elenco dei Reviewer.
	 * 
	 * @param userBean UserBean.
	 * @param groupBean GroupBean.
	 * @param hierarchyBean HierarchyBean.
	 * @param hier boolean.
	 * @param attBean AttestationBean.
	 * @param paging Paging facoltativo.
	 * @return BeanList di UserReviewBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, 
												 GroupBean groupBean, 
												 HierarchyBean hierarchyBean,
												 boolean hier, 
												 AttestationBean attBean, 
												 Paging paging,
												 String token,
												 String realm) throws BackendException {
		
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
        try {
            // Group and hierarchy replace the org unit of the deprecated overload. The remaining
            // arguments keep the same order.
            dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
            BeanList<UserReviewBean> ret = this.direct.findReviewer(userBean, groupBean, hierarchyBean, hier, attBean, paging, dao);
            dao.closeConnection();
            return ret;
            
        } catch (Exception e) {
            ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
	

	/**
	 * Restituisce la mappa contenente per ciascuno status presente, lo stat associato.
	 * L'userBean è il Reviewer, la campagna è attestationBean. 
	 * 
	 * @param userBean UserBean.
	 * @param attestationBean AttestationBean.
	 * @return HashMap<String, Integer>
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public HashMap<String, Integer> findReviewStats(UserBean userBean, 
													AttestationBean attestationBean,
													String token,
													String realm) throws BackendException {
		
		// Stats use their own DAO. The map is returned as built by the direct layer, keyed by
		// status with one count per status present.
		EntitlementReviewStatsDAO dao = new EntitlementReviewStatsDAO(getLogger(this.dbUser));
		try {
			dao.setConnection(false, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			HashMap<String, Integer> ret = this.direct.findReviewStats(userBean, attestationBean, dao);
			dao.closeConnection();
			return ret;
			
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Ripristina lo status delle revisioni identificate da entitlementBeans, annullando la revisione ad esse associata.
	 * 
	 * @param entitlementBeans Lista di EntitlementReviewBean.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void rollback(BeanList<EntitlementReviewBean> entitlementBeans,
						 String token,						 
						 String realm) throws BackendException {
		
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			String userCode = readToken.getCurrentUserParam("CODE");
			dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			// The entries are reset under the caller's CODE. The connection is opened with true,
			// as in the other state-changing calls.
			this.direct.rollback(entitlementBeans, userCode, dao);
			dao.closeConnection();
			
		} catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Creo una nuova nota su Entitlement Review Note
	 * 
	 * @param reviewBeans BeanList<EntitlementReviewBean>
	 * @param note String
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public void updateNote(BeanList<EntitlementReviewBean> reviewBeans,
						   String note,
						   String token,
						   String realm) throws BackendException {
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
		try {
			ReadToken readToken = this.getReadToken();
			// The CODE is read after the connection is opened, while the other methods read it
			// first. A failure in either step still ends in the same catch.
			dao.setConnection(true, this.dbUser, readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
			String userCode = readToken.getCurrentUserParam("CODE");
			// Every bean in reviewBeans is handed to the direct layer together with the single
			// note text.
			this.direct.updateNote(reviewBeans, note, userCode, dao);
			dao.closeConnection();
		}catch(Exception e) {
			ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
	

	/**
	 * Restituisce l'elenco dei Reviewer a cui redirigere le revisioni di entitlementReviewBeans.
	 * 
	 * @param userIn UserBean.
	 * @param ouBean OrgUnitbean.
	 * @param hier boolean.
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean.
	 * @param paging Paging facoltativo.
	 * @param token String.
	 * @param realm String.
	 * @return BeanList<UserBean>.
	 * @throws BackendException
	 */
	@Deprecated
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userIn, 
													   OrgUnitBean ouBean,
													   boolean hier, 
													   BeanList<EntitlementReviewBean> entitlementReviewBeans,
													   Paging paging, 
													   String token,
													   String realm) throws BackendException {
        
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
        try {
        	ReadToken readToken = this.getReadToken();
            // Although this is a lookup, the connection is opened with true, unlike the other
            // finders.
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
            // The org-unit form is deprecated. A null paging is accepted here, because the unpaged
            // overload below passes null.
            BeanList<UserBean> ret = this.direct.findReviewersForRedirect(userIn, ouBean, hier, entitlementReviewBeans, paging, dao);
            dao.closeConnection();
            return ret;
            
        } catch (Exception e) {
        	ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
	

	/**
	 * Restituisce l'elenco dei Reviewer a cui redirigere le revisioni di entitlementReviewBeans.
	 * 
	 * @param userIn UserBean.
	 * @param groupBean GroupBean.
	 * @param hierarchyBean HierarchyBean.
	 * @param hier boolean.
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean.
	 * @param paging Paging facoltativo.
	 * @param token String.
	 * @param realm String.
	 * @return BeanList<UserBean>.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<UserBean> findReviewersForRedirect(UserBean userIn, 
													   GroupBean groupBean,
													   HierarchyBean hierarchyBean,
													   boolean hier, 
													   BeanList<EntitlementReviewBean> entitlementReviewBeans,
													   Paging paging, 
													   String token,
													   String realm) throws BackendException {
        
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
        try {
        	ReadToken readToken = this.getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
            // The group/hierarchy form of the redirect candidate search. The unpaged overload
            // below delegates here.
            BeanList<UserBean> ret = this.direct.findReviewersForRedirect(userIn, groupBean, hierarchyBean, hier, entitlementReviewBeans, paging, dao);
            dao.closeConnection();
            return ret;
            
        } catch (Exception e) {
        	ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
	

	/**
	 * Restituisce l'elenco dei supervisor a cui inoltrare in escalation le revisioni di entitlementReviewBeans.
	 * 
	 * @param entitlementReviewBeans Lista di EntitlementReviewBean.
	 * @param token String.
	 * @param realm String.
	 * @return BeanList<UserBean>.
	 * @throws BackendException
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	@Override
	public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EntitlementReviewBean> entitlementReviewBeans,
														 String token,
														 String realm) throws BackendException {
        
		EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(this.dbUser));
        try {
        	ReadToken readToken = this.getReadToken();
            // Candidates are derived from the review beans alone. No user or scope filter is
            // supplied.
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(), this.generateCod_Operation(), getApplication());
            BeanList<UserBean> ret = this.direct.findSupervisorsForEscalate(entitlementReviewBeans, dao);
            dao.closeConnection();
            return ret;
            
        } catch (Exception e) {
            ExceptionChecker.check(e, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
	

	/**
	 * Restituisce l'elenco dei Reviewer a cui redirigere le revisioni di entitlementReviewBeans, senza paginazione.
	 * 
	 * @param userIn UserBean.
	 * @param ouBean OrgUnitbean.
	 * @param hier boolean.
	 * @param entitlementReviewBeans List di EntitlementReviewBean.
	 * @param token String.
	 * @param realm String.
	 * @return BeanList<UserBean>.
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	public BeanList<UserBean> findReviewersForRedirect(UserBean userIn, OrgUnitBean ouBean, boolean hier, BeanList<EntitlementReviewBean> entitlementReviewBeans, String token, String realm) throws BackendException {
		// The unpaged variant passes null as paging, so results depend on how the direct layer
		// treats a missing paging. It goes through the public paged method, with its own
		// connection and error handling.
		return this.findReviewersForRedirect(userIn, ouBean, hier, entitlementReviewBeans, null, token, realm);
	}
	

	/**
	 * Restituisce l'elenco dei Reviewer a cui redirigere le revisioni di entitlementReviewBeans, senza paginazione.
	 * 
	 * @param userIn UserBean.
	 * @param groupBean GroupBean.
	 * @param hierarchyBean HierarchyBean.
	 * @param hier boolean.
	 * @param entitlementReviewBeans List di EntitlementReviewBean.
	 * @param token String.
	 * @param realm String.
	 * @return BeanList<UserBean>.
	 */
	@AuthorizedBy(auths = {  "ACCESSCERTIFIER/REVIEWER_ENTITLEMENT", "ACCESSCERTIFIER/SUPERVISOR_ENTITLEMENT"  })
	public BeanList<UserBean> findReviewersForRedirect(UserBean userIn, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<EntitlementReviewBean> entitlementReviewBeans, String token, String realm) throws BackendException {
		// Same as the org-unit variant: paging is null, and the call delegates to the paged
		// group/hierarchy overload.
		return this.findReviewersForRedirect(userIn, groupBean, hierarchyBean, hier, entitlementReviewBeans, null, token, realm);
	}

}
