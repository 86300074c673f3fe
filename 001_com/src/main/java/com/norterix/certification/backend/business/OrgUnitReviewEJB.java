/*
 * Exposes organizational-unit entitlement review operations as a stateless EJB, forwarding each
 * call to an IOrgUnitReviewDirect implementation together with a DAO opened for that call. Each
 * method that does not just delegate to another overload follows the same sequence: build a DAO of
 * the matching kind, use the read token, open the DAO connection with the token's last-modifying
 * user, an operation code and the application, call the direct layer, close the connection and
 * return. Many methods also read the CODE parameter from the token and pass it down as the acting
 * user. Failures go to ExceptionChecker.check with the DAO and then surface as
 * BackendException(0). Several overloads only fill in defaults and re-enter a fuller overload, so
 * the connection work happens in one place.
 */
package com.norterix.certification.backend.business;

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
import com.norterix.certification.common.interfaces.IOrgUnitReviewDirect;
import com.norterix.certification.common.interfaces.local.OrgUnitReviewLocal;
import com.norterix.certification.common.interfaces.remote.OrgUnitReviewRemote;
import com.norterix.certification.common.util.JobUnitReviewOption;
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
 * The annotations put Interceptor and AuthInterceptor around the business methods, name three
 * IdeasApplications values in AuthorizedApplicationsBy, and declare bean-managed transactions, so
 * the container starts no transaction for these methods. The class keeps no per-call state: each
 * method builds and closes its own DAO, and only the direct delegate is shared between the calls
 * one pooled instance serves.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE,IdeasApplications.JOB,IdeasApplications.ACCESSCERTIFIER})
@Stateless(name = "certification.OrgUnitReviewEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class OrgUnitReviewEJB extends CertificationEjb implements OrgUnitReviewLocal, OrgUnitReviewRemote {

    // Looked up once per bean instance and shared by every call that instance serves; each call
    // hands it a DAO whose connection the calling method opened and, on success, closes.
    private final IOrgUnitReviewDirect direct;

    /**
     * The Constructor
     */

    public OrgUnitReviewEJB() {
        // The lookup key is this bean's own EJB name, so the delegate is whatever the factory
        // registers under that name; if the factory returns another type, the cast throws
        // ClassCastException and the bean cannot be constructed.
        direct = (IOrgUnitReviewDirect) DirectFactory.getDirectInterface("certification.OrgUnitReviewEJB");
    }

    @Override
    public BeanList<OrgUnitReviewBean> findOrganizationalUnit(OrgUnitReviewBean orgUnitReviewBean,
            boolean hier, JobUnitReviewOption reviewOption, AttestationBean attestationBean,
            Paging paging, String token, String realm) throws BackendException {
        // Overload with no task filter: it passes a null TaskBean and taskHier false and re-enters
        // the fuller overload. Because the call is made on this rather than through the container,
        // the interceptors run once, for this outer call only.
        return findOrganizationalUnit(orgUnitReviewBean, hier, reviewOption, null, false,
                attestationBean, paging, token, realm);
    }

    @Override
    public BeanList<OrgUnitReviewBean> findOrganizationalUnit(OrgUnitReviewBean orgUnitReviewBean,
            boolean hier, JobUnitReviewOption reviewOption, TaskBean taskBean,
            boolean taskHier, AttestationBean attestationBean, Paging paging,
            String token, String realm) throws BackendException {
        // A new DAO is built per call with the logger for dbUser; it is closed only on the success
        // path, and on failure it is handed to ExceptionChecker instead.
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            // The first setConnection argument is false here, as in most lookups, while the
            // methods that record a decision pass true. The second argument is dbUser here but
            // getClientInfo() in findReview, so the two queries identify their connection
            // differently.
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // The acting user comes from the read token's CODE parameter, not from any argument,
            // and is passed to the direct layer as the current user's code.
            final String userCode = readToken.getCurrentUserParam("CODE");
            final BeanList<OrgUnitReviewBean> result = direct.findOrganizationalUnit(
                    orgUnitReviewBean, hier, reviewOption, taskBean, taskHier,
                    attestationBean, paging, userCode, dao);
            // Closing happens after the result is built and before it is returned; if closing
            // throws, the catch below turns that into a BackendException as well.
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            // ExceptionChecker.check receives the exception, the DAO and the logger. If it returns
            // normally, the caller gets BackendException with code 0, so the original exception
            // type does not pass through this method's signature.
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<JobUnitReviewBean> findReview(JobUnitReviewBean jobUnitReviewBean,
            Boolean incomp, JobUnitReviewOption jobUnitReviewOption,
            AttestationBean attestationBean, Paging paging, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            // Unlike findOrganizationalUnit, the connection is identified with getClientInfo()
            // rather than dbUser, while the logger is still built for dbUser.
            dao.setConnection(false, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // incomp is a boxed Boolean and is forwarded unchanged, so a null value reaches the
            // direct layer as null, not false.
            final BeanList<JobUnitReviewBean> result = direct.findReview(jobUnitReviewBean, incomp,
                    jobUnitReviewOption, attestationBean, paging, userCode, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void approve(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, String note, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            // The true flag here is shared by every method that records a decision: approve,
            // revoke, redirect, escalate, signOff, rollback and updateNote. The CODE value is read
            // before the connection opens, and both values come from the same token.
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // The whole list, the note and the acting user's code go down in one call, so every
            // selected org unit review is handled over the same DAO connection.
            direct.approve(orgUnitReviewBeans, attestationBean, note,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void approve(BeanList<JobUnitReviewBean> blReviewBean, String note,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Unlike the org unit overload, no AttestationBean is taken or forwarded; only the
            // rows, the note and the user code reach the direct layer.
            direct.approve(blReviewBean, note,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void revoke(BeanList<JobUnitReviewBean> blReviewBean, String note,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Single-note variant; the overload that also takes action_note forwards it to a
            // different direct overload.
            direct.revoke(blReviewBean, note,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void revoke(BeanList<JobUnitReviewBean> blReviewBean, String note,
            String action_note, String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // action_note follows note in the direct call; both are Strings, so swapping them
            // would still compile.
            direct.revoke(blReviewBean, note, action_note,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // This org unit revoke carries no @Override, so the compiler would not flag a signature change
    // here even if the interfaces declare the same method.
    public void revoke(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, String note, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // The AttestationBean travels with the org unit rows, which the job unit revoke
            // overloads do not take.
            direct.revoke(orgUnitReviewBeans, attestationBean, note,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    public void revoke(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, String note, String action_note,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Same flow as the previous org unit revoke, plus action_note placed after note in the
            // direct call; this method also has no @Override.
            direct.revoke(orgUnitReviewBeans, attestationBean, note,
                    action_note, userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void redirect(BeanList<JobUnitReviewBean> jobUnitReviewBeans,
            AttestationBean attestationBean, ReviewNoteBean noteBean, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // No acting user code and no target user are passed here, unlike the org unit
            // redirect; the direct layer receives only the rows, the AttestationBean and the
            // ReviewNoteBean.
            direct.redirect(jobUnitReviewBeans, attestationBean, noteBean, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void redirect(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, UserBean toUser, ReviewNoteBean noteBean,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // Both the destination, toUser, and the acting user's code from the token are passed
            // explicitly, with the note bean between them.
            direct.redirect(orgUnitReviewBeans, attestationBean, toUser, noteBean,
                    userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void escalate(BeanList<JobUnitReviewBean> jobUnitReviewBeans,
            AttestationBean attestationBean, ReviewNoteBean noteBean, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Mirrors the job unit redirect: neither an acting user code nor a supervisor argument
            // is forwarded.
            direct.escalate(jobUnitReviewBeans, attestationBean, noteBean, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void escalate(BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, UserBean toSupervisor, ReviewNoteBean noteBean,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // The supervisor to escalate to is the caller's toSupervisor, and the acting user's
            // code comes from the token; both are forwarded with the note bean.
            direct.escalate(orgUnitReviewBeans, attestationBean, toSupervisor, noteBean, userCode,
                    dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void signOff(OrgUnitReviewBean orgUnitReviewBean, AttestationBean attestationBean,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            // Sign-off opens its connection with getClientInfo() rather than the dbUser used by
            // approve and revoke, while still passing true as the first flag.
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            direct.signOff(orgUnitReviewBean, attestationBean, userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void signOff(BeanList<JobUnitReviewBean> blJobUnitReview, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // Job unit sign-off forwards the rows without an AttestationBean, whereas the org unit
            // sign-off handles a single OrgUnitReviewBean together with its AttestationBean.
            direct.signOff(blJobUnitReview, userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Deprecated
    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,
            OrgUnitBean ouBean, AttestationBean attestationBean, Paging paging,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            // Wraps the token's CODE in a new UserBean that carries only the code, so the direct
            // layer receives the logged-in user in the same slot where the explicit-user overloads
            // pass the caller's bean.
            final UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userCode);
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // The direct call's order differs from this method's parameters: the AttestationBean
            // comes before the user bean, followed by paging and the DAO.
            final BeanList<ApplicationBean> result = direct.findApplication(applicationBean,
                    ouBean, attestationBean, userLoggedBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,
            GroupBean groupBean, HierarchyBean hierarchyBean, AttestationBean attestationBean,
            Paging paging, String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            final UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userCode);
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Same shape as the deprecated call, with groupBean and hierarchyBean in place of
            // ouBean and the logged-in user wrapped the same way.
            final BeanList<ApplicationBean> result = direct.findApplication(applicationBean,
                    groupBean, hierarchyBean, attestationBean, userLoggedBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Deprecated
    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,
            OrgUnitBean ouBean, UserBean userBean, AttestationBean attestationBean,
            Paging paging, String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Explicit-user variant: the token's CODE is not read, and the caller's UserBean takes
            // the place that the logged-in user's bean has in the overloads without a user
            // argument.
            final BeanList<ApplicationBean> result = direct.findApplication(applicationBean,
                    ouBean, attestationBean, userBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean,
            GroupBean groupBean, HierarchyBean hierarchyBean, UserBean userBean,
            AttestationBean attestationBean, Paging paging, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // GroupBean and HierarchyBean counterpart of the explicit-user variant; the caller's
            // userBean is forwarded unchanged after the AttestationBean.
            final BeanList<ApplicationBean> result = direct.findApplication(applicationBean,
                    groupBean, hierarchyBean, attestationBean, userBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<JobUnitReviewHistoryBean> findReviewHistory(String entitlementName, String entitlementCode,
            String applicationName, EntitlementType entitlementType, GroupBean groupBean, ReviewStatus reviewStatus,
            Paging paging, String token, String realm) throws BackendException {
        // Uses OrgUnitEntReviewHistoryDAO instead of the review DAO and connects with
        // getClientInfo(). The search depends only on the entitlement, application, group and
        // status arguments plus paging, with no user code.
        final OrgUnitEntReviewHistoryDAO dao = new OrgUnitEntReviewHistoryDAO(
                getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(false, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final BeanList<JobUnitReviewHistoryBean> result = direct.findReviewHistory(
                    entitlementName, entitlementCode, applicationName, entitlementType, groupBean,
                    reviewStatus, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean,
            JobUnitReviewBean jobUnitReviewBean, Paging paging, String token,
            String realm) throws BackendException {
        // Notes are read through OrgUnitEntReviewNoteDAO; the filter bean, the review bean and
        // paging go to the direct layer unchanged.
        final OrgUnitEntReviewNoteDAO dao = new OrgUnitEntReviewNoteDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final BeanList<ReviewNoteBean> result = direct.findMessage(reviewNoteBean,
                    jobUnitReviewBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Deprecated
    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean,
            boolean hier, AttestationBean attestationBean, Paging paging, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            // There is no local getReadToken() call here. readToken is not declared in this class,
            // so it is an inherited field read for the last-modifying user, and no user code is
            // passed down.
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final BeanList<UserReviewBean> result = direct.findReviewer(userBean, ouBean, hier,
                    attestationBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean,
            HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean,
            Paging paging, String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            // Same flow as the deprecated OrgUnitBean variant, with groupBean and hierarchyBean in
            // place of ouBean; hier is forwarded unchanged.
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final BeanList<UserReviewBean> result = direct.findReviewer(userBean, groupBean,
                    hierarchyBean, hier, attestationBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public HashMap<String, Integer> findReviewStats(UserBean userBean,
            AttestationBean attestationBean, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewStatsDAO dao = new OrgUnitEntReviewStatsDAO(getLogger(dbUser));
        try {
            // Like findReviewer, this reads the inherited readToken field. The counts come back as
            // a String-to-Integer map built by the direct layer through OrgUnitEntReviewStatsDAO
            // for the caller's UserBean rather than for the token's CODE.
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final HashMap<String, Integer> result = direct.findReviewStats(userBean, attestationBean,
                    dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
            OrgUnitReviewBean orgUnitReviewBean, boolean hier, JobUnitReviewOption reviewOption,
            UserBean reviewerUserBean, AttestationBean attestationBean, Paging paging,
            String token, String realm) throws BackendException {
        // Turns task filtering off with a null TaskBean and taskHier false, then re-enters the
        // full overload, so the DAO is opened only there.
        return findOrganizationalUnitByReviewer(orgUnitReviewBean, hier, reviewOption, reviewerUserBean,
                null, false, attestationBean, paging, token, realm);
    }

    @Override
    public BeanList<OrgUnitReviewBean> findOrganizationalUnitByReviewer(
            OrgUnitReviewBean orgUnitReviewBean, boolean hier, JobUnitReviewOption reviewOption,
            UserBean reviewerUserBean, TaskBean taskBean, boolean taskHier,
            AttestationBean attestationBean, Paging paging, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(false, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // The reviewer is the caller's reviewerUserBean; unlike findOrganizationalUnit, no
            // token CODE is read or passed.
            final BeanList<OrgUnitReviewBean> result = direct.findOrganizationalUnitByReviewer(
                    orgUnitReviewBean, hier, reviewOption, reviewerUserBean, taskBean,
                    taskHier, attestationBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<JobUnitReviewBean> findReviewByReviewer(JobUnitReviewBean jobUnitReviewBean,
            Boolean incomp, JobUnitReviewOption jobUnitReviewOption, UserBean reviewerUserBean,
            AttestationBean attestationBean, Paging paging, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            // Connects with getClientInfo(), matching findReview, and forwards reviewerUserBean
            // where findReview passes the token's user code.
            dao.setConnection(false, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final BeanList<JobUnitReviewBean> result = direct.findReviewByReviewer(jobUnitReviewBean,
                    incomp, jobUnitReviewOption, reviewerUserBean, attestationBean, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // This AuthorizedBy list adds ACCESSCERTIFIER/FIND_CAMPAIGNMANAGER to the reviewer and
    // supervisor authorities that the redirect and escalate lookups list.
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT", "ACCESSCERTIFIER/FIND_CAMPAIGNMANAGER" })
    public void rollback(BeanList<JobUnitReviewBean> blReviewBean, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            final String userCode = readToken.getCurrentUserParam("CODE");
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            // Only the rows and the acting user's code are forwarded; rollback takes no note.
            direct.rollback(blReviewBean, userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void updateNote(BeanList<JobUnitReviewBean> blReviewBean, String note,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, dbUser, readToken.getLastModUser(), generateCod_Operation(),
                    getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // One note string and the acting user's code go down with the whole list, over a
            // connection opened with the same true flag as the other state-changing methods.
            direct.updateNote(blReviewBean, note, userCode, dao);
            dao.closeConnection();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Deprecated
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean,
            boolean hier, BeanList<JobUnitReviewBean> orgUnitReviewBeans, String token,
            String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            // The redirect and escalate lookups pass true to setConnection, like the
            // state-changing methods and unlike the other find methods, and identify the
            // connection with getClientInfo().
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            // The job unit rows go down without an AttestationBean, paging or user code.
            final BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
                    orgUnitReviewBeans, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean,
            HierarchyBean hierarchyBean, boolean hier,
            BeanList<JobUnitReviewBean> orgUnitReviewBeans, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean,
                    hierarchyBean, hier, orgUnitReviewBeans, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Deprecated
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean,
            boolean hier, BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, Paging paging, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // This org unit version also forwards the AttestationBean and the token's CODE;
            // userCode is placed before paging in the direct call, which differs from this
            // method's parameter order.
            final BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, ouBean, hier,
                    orgUnitReviewBeans, attestationBean, userCode, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean,
            HierarchyBean hierarchyBean, boolean hier,
            BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean,
            Paging paging, String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            final String userCode = readToken.getCurrentUserParam("CODE");
            // Same as the deprecated org unit version, with groupBean and hierarchyBean in place
            // of ouBean and userCode again placed ahead of paging.
            final BeanList<UserBean> result = direct.findReviewersForRedirect(userBean, groupBean,
                    hierarchyBean, hier, orgUnitReviewBeans, attestationBean, userCode, paging, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findSupervisorsForEscalate(
            BeanList<JobUnitReviewBean> orgUnitReviewBeans, String token, String realm)
                    throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            // Supervisor candidates for job unit rows are found from the rows alone; no
            // AttestationBean or user code is passed.
            final BeanList<UserBean> result = direct.findSupervisorsForEscalate(orgUnitReviewBeans,
                    dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findSupervisorsForEscalate(
            BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean,
            String token, String realm) throws BackendException {
        final OrgUnitEntReviewDAO dao = new OrgUnitEntReviewDAO(getLogger(dbUser));
        try {
            final ReadToken readToken = getReadToken();
            dao.setConnection(true, getClientInfo(), readToken.getLastModUser(),
                    generateCod_Operation(), getApplication());
            // The org unit overload adds the AttestationBean before the DAO, but still passes no
            // user code.
            final BeanList<UserBean> result = direct.findSupervisorsForEscalate(orgUnitReviewBeans,
                    attestationBean, dao);
            dao.closeConnection();
            return result;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Unpaged variant: delegates with a null Paging
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean,
            boolean hier, BeanList<OrgUnitReviewBean> orgUnitReviewBeans,
            AttestationBean attestationBean, String token, String realm)
                    throws BackendException {
        // A literal null for paging matches the eight-argument OrgUnitBean overload, which then
        // reads the token and opens the DAO, so this method does no connection work itself.
        // Because the call is made on this, the interceptors are not applied a second time.
        final BeanList<UserBean> result = findReviewersForRedirect(userBean, ouBean, hier,
                orgUnitReviewBeans, attestationBean, null, token, realm);
        return result;
    }

    // Unpaged variant: delegates with a null Paging
    @Override
    @AuthorizedBy(auths = { "ACCESSCERTIFIER/REVIEWER_OU_ENTITLEMENT",
    "ACCESSCERTIFIER/SUPERVISOR_OU_ENTITLEMENT" })
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean,
            HierarchyBean hierarchyBean, boolean hier,
            BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean,
            String token, String realm) throws BackendException {
        // Same null-Paging delegation for the GroupBean and HierarchyBean variant; the null is
        // forwarded to the direct layer unchanged, so that layer decides what a missing Paging
        // means.
        final BeanList<UserBean> result = findReviewersForRedirect(userBean, groupBean, hierarchyBean,
                hier, orgUnitReviewBeans, attestationBean, null, token, realm);
        return result;
    }

}
