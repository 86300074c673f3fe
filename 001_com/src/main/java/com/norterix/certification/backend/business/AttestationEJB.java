/*
 * Serves attestation requests as a stateless bean: each business method creates its own
 * AttestationDAO, opens a connection on it for the database user and the token's last-modifying
 * user, and hands the arguments and the DAO to the shared direct object. It then closes the
 * connection and returns that object's result. Write methods open the connection with true and,
 * except updateAttestationView, an operation code that is generated when none is given; most
 * finders pass false and no code. On failure most methods hand the exception and DAO to
 * ExceptionChecker and throw BackendException(0), while insert and cloneAttestation roll back, log
 * and rethrow.
 */
package com.norterix.certification.backend.business;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.interfaces.IAttestationDirect;
import com.norterix.certification.common.interfaces.local.AttestationLocal;
import com.norterix.certification.common.interfaces.remote.AttestationRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * The annotation names three applications, and both interceptors wrap every business method of
 * this bean; bean-managed transactions mean the container does not open or commit a transaction
 * around these calls.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER })
@Stateless(name ="certification.AttestationEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({Interceptor.class, AuthInterceptor.class})
public class AttestationEJB extends CertificationEjb implements AttestationLocal, AttestationRemote{

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n"
            + "(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract "
            + "with Example Corp.\n\n";
    
    // Resolved once per bean instance under the same name the @Stateless annotation gives, and
    // cast to IAttestationDirect; all the attestation logic runs there, and every call made on
    // this instance goes through this one object with a DAO built for that call.
    private final IAttestationDirect direct = (IAttestationDirect) DirectFactory.getDirectInterface("certification.AttestationEJB");
    
    @Override
    public BeanList<AttestationBean> find(AttestationBean attestationBean, Paging paging, String token, String reame) throws BackendException {
        // A new DAO per call keeps each connection confined to a single invocation, so calls never
        // share a connection through this pooled bean.
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // Finders pass false where write methods pass true, and pass null as the operation
            // code because no operation code is generated for a read.
            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            BeanList<AttestationBean> bl = direct.find(attestationBean, paging, dao);
            // The connection is closed only on the success path; on failure the DAO goes to
            // ExceptionChecker instead.
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            // Whatever check does with the exception and DAO, the next line guarantees this block
            // never returns normally: the caller gets at least a BackendException with code 0.
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<HierarchyBean> findHierarchy(HierarchyBean hierarchyBean, AbstractBean abstractBean, AttestationBean attestationBean, Paging paging, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // The same read pattern as find: connection opened with false and no operation code,
            // closed before returning.
            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            BeanList<HierarchyBean> bl = direct.findHierarchy(hierarchyBean, abstractBean, attestationBean, paging, dao);
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<AttestationBean> findComplete(AttestationBean attestationBean, Paging paging, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // Same connection handling as find; only the delegated query differs.
            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            BeanList<AttestationBean> bl = direct.findComplete(attestationBean, paging, dao);
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public AttestationBean insert(AttestationBean attestationBean, BeanList<AttestationPropBean> attPropList, BeanList<UserBean> blackList, BeanList<UserBean> supervisorList, String cod_oper, String token, String realm) throws BackendException {
        // The null check runs before any DAO or connection exists, so this error leaves nothing
        // open to roll back.
        if (attestationBean == null) {
            throw new DBMSException(310);
        }
        
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));
        
        try {
            // A caller-supplied code is kept as is, so several calls can share one operation code;
            // only a null code gets a freshly generated one.
            if (cod_oper == null) {
                cod_oper = this.generateCod_Operation();
            }
            
            // Identity comes from the security token's User entity and is joined below as surname,
            // space, name, space, code in brackets; for surname Rossi, name Anna and code U1 the
            // label is "Rossi Anna [U1]", and a missing part appears as the text null.
            ReadToken readToken = this.getReadToken();
            String userCode = readToken.getSecEntityName("User");
            String userName = readToken.getSecEntityParamValue("User", "NAME");
            String userSurname = readToken.getSecEntityParamValue("User", "SURNAME");
            
            // The connection is opened only after the token has been read.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            // The bean returned by the direct object replaces the argument, so callers must use
            // the returned bean rather than the one they passed.
            attestationBean = direct.insert(attestationBean, attPropList, blackList, supervisorList, userSurname + " " + userName + " [" + userCode + "]", dao);

            dao.closeConnection();
            return attestationBean;
        } catch (BackendException ex) {
            dao.rollback(true);
            this.getLogger(this.dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            this.getLogger(this.dbUser).error(ex.toString(), ex);
            throw new BackendException(0);
        }
    }
    
    @Override
    public void update(AttestationBean attestationBean, BeanList<AttestationPropBean> attPropList, BeanList<UserBean> blackList, BeanList<UserBean> supervisorList, String cod_oper, String token, String realm) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {
            if (cod_oper == null) {
                cod_oper = this.generateCod_Operation();
            }
           
            ReadToken readToken = this.getReadToken();
            // Unlike insert, update identifies the user by the token's CODE parameter alone and
            // also forwards the operation code to the direct object.
            String userCode = readToken.getCurrentUserParam("CODE");
            
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            direct.updateAttestation(attestationBean, attPropList, blackList, supervisorList, userCode, cod_oper, dao);

            dao.closeConnection();
            return;
        } catch (Exception ex) {
            // Same failure path as the finders: ExceptionChecker gets the DAO, then a code 0
            // BackendException is thrown.
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    @Override
    public void delete(AttestationBean attestationBean, String cod_oper, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {
            if (cod_oper == null) {
                cod_oper = this.generateCod_Operation();
            }
            // Delete opens the connection with true and the operation code; the caller's cod_oper
            // is used when given.
            dao.setConnection(true, this.dbUser, this.getReadToken().getLastModUser(), cod_oper, this.getApplication());
            direct.delete(attestationBean, dao);
            dao.closeConnection();
            return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public AttestationBean cloneAttestation(String attestationReviewName, AttestationBean attestationBean, String cod_oper, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));
        
        try {
            if (cod_oper == null) {
                cod_oper = this.generateCod_Operation();
            }
            
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            // The clone produced by the direct object replaces the argument and is what the method
            // returns; rollback on failure follows the insert pattern.
            attestationBean = direct.cloneAttestation(attestationReviewName, attestationBean, dao);

            dao.closeConnection();
            return attestationBean;
        } catch (BackendException ex) {
            dao.rollback(true);
            this.getLogger(this.dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            this.getLogger(this.dbUser).error(ex.toString(), ex);
            throw new BackendException(0);
        }
    }
    
    @Override
    public void launchPreview(AttestationBean attestationBean, String token, String realm) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {
            // The three campaign methods never take an operation code from the caller; each always
            // generates a fresh one.
            String cod_oper = this.generateCod_Operation();
            // Here the connection is opened before the token is read for the user code, the
            // reverse of update's order.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            ReadToken readToken = this.getReadToken();
            String userCode = readToken.getCurrentUserParam("CODE");
            
            // launchPreview, active and launch differ only in the status passed here: PREVIEW,
            // ACTIVE and PROCESSING respectively.
            direct.createCampaign(attestationBean, CampaignStatus.PREVIEW, userCode, cod_oper, dao);

            dao.closeConnection();
            return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    @Override
    public void active(AttestationBean attestationBean, String token, String realm) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {
            String cod_oper = this.generateCod_Operation();
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            ReadToken readToken = this.getReadToken();
            String userCode = readToken.getCurrentUserParam("CODE");
            
            // Creates the campaign in ACTIVE status, with the same user code and operation code
            // handling as launchPreview.
            direct.createCampaign(attestationBean, CampaignStatus.ACTIVE, userCode, cod_oper, dao);

            dao.closeConnection();
            return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    @Override
    public void launch(AttestationBean attestationBean, String token, String realm) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {
            String cod_oper = this.generateCod_Operation();
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());

            ReadToken readToken = this.getReadToken();
            String userCode = readToken.getCurrentUserParam("CODE");
            
            // Creates the campaign in PROCESSING status.
            direct.createCampaign(attestationBean, CampaignStatus.PROCESSING, userCode, cod_oper, dao);

            dao.closeConnection();
            return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<AttestationPropBean> findAttestationProp(AttestationBean attestationBean, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // This finder opens the connection with true, unlike find, yet still passes no
            // operation code.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());

            BeanList<AttestationPropBean> result = direct.findAttestationProp(attestationBean, dao);

            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }

    }
    
    @Override
    public BeanList<AttestationViewBean> findAttestationView(AttestationViewBean attViewBean, AttestationBean attestationBean, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // Opened with true and no code, like findAttestationProp.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());

            BeanList<AttestationViewBean> result = direct.findAttestationView(attViewBean, attestationBean, dao);

            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }

    }

    @Override
    public void updateAttestationView(BeanList<AttestationViewBean> attestationViewBeanList, AttestationBean attestationBean, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // No operation code is generated here, so null is passed even though the view list is
            // written through the DAO.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());

            direct.updateAttestationView(attestationViewBeanList, attestationBean, dao);

            dao.closeConnection();
            return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }

    }

    @Override
    public BeanList<UserBean> findAttestationBlackList(AttestationBean attestationBean, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            // Opened with true and no code; returns the users listed on the attestation's black
            // list.
            dao.setConnection(true, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());

            BeanList<UserBean> result = direct.findAttestationBlackList(attestationBean, dao);

            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    // This overload takes a primitive campaign type and paging; the one below takes a boxed
    // campaign type and a reviewer-or-supervisor flag instead of paging.
    @Override
    public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attestationBean, UserBean userBean, int campaignType, Paging paging, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            BeanList<AttestationBean> bl = direct.findAttestationByUserVisibility(attestationBean, userBean, campaignType, paging, dao);
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    @Override
    public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attestationBean, UserBean userBean, Integer campaignType, int reviewerOrSupervisor, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            BeanList<AttestationBean> bl = direct.findAttestationByUserVisibility(attestationBean, userBean, campaignType, reviewerOrSupervisor, dao);
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
    
    @Override
    public BeanList<UserBean> findSupervisor(UserBean supervisor, AttestationBean attestationBean, Paging paging, String token, String reame) throws BackendException {
        AttestationDAO dao = new AttestationDAO(this.getLogger(this.dbUser));

        try {

            dao.setConnection(false, this.dbUser, getReadToken().getLastModUser(), null, this.getApplication());
            // The supervisor bean, attestation and paging go to the direct object unchanged, and
            // its list is returned as is.
            BeanList<UserBean> bl = direct.findSupervisor(supervisor, attestationBean, paging, dao);
            dao.closeConnection();
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
            throw new BackendException(0);
        }
    }
}
