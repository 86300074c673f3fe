/*
 * Exposes the entitlement-review operations of the IEntitlementReviewDirect interface, covering
 * search, approve, revoke, redirect, escalate, sign-off, rollback, note updates and reviewer,
 * application, history and statistics lookups. Every method creates a new DAO object, gives it a
 * logger chosen by the connection's database user, binds it to the caller's DAO connection with
 * setDAO, and delegates the work to it. The class keeps no state of its own between calls; the
 * connection comes from the caller and is never opened or closed here. Any exception from the
 * delegated call goes to ExceptionChecker.check with the connection's logger and, if that returns,
 * is replaced by a BackendException with code 0.
 */
package com.norterix.certification.backend.business.direct;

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
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.interfaces.IEntitlementReviewDirect;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;

/**
 * The Class EntitlementReviewDirect.
 * 
 * core of the Entitlement Review business logic
 * 
 */
@Direct(name = "certification.EntitlementReviewEJB")
public class EntitlementReviewDirect extends AGCoreDirect implements IEntitlementReviewDirect
{
    public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
                    "5725-T18\n" +
                    "(C)Copyright IBM Corp. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
            "\n";

    /**
     * Returns the DAO's page of reviews that match the sample bean, the options, the attestation
     * and the logged user, with the paging applied by the DAO.
     */
    @Override
    public BeanList<EntitlementReviewBean> findReview(EntitlementReviewBean entitlementReviewBean, EntitlementReviewOption entitlementReviewOption,
            AttestationBean attestationBean, UserBean userLogged, Paging paging, DAO connDao)
            throws BackendException
    {
        // The logger is looked up by the database user of the caller's connection, so log output
        // follows that connection's user and not a fixed name.
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        // Binds the new DAO to the caller's connection; without this step the DAO query would have
        // no connection to run on.
        dao.setDAO(connDao);
        try {
            return dao.findReview(entitlementReviewBean, entitlementReviewOption, attestationBean, userLogged, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Wraps the logged user's code in a new UserBean that has only the code set, then approves
     * every bean in the list with the same note.
     */
    @Override
    public void approve(BeanList<EntitlementReviewBean> entitlementReviewBeans, String note, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            // The DAO expects a UserBean, but the interface passes only the code, so no other user
            // field is filled in here.
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.approve(entitlementReviewBeans, userLoggedBean, note);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Revokes the listed reviews with one note; the DAO receives no action note in this overload.
     */
    @Override
    public void revoke(BeanList<EntitlementReviewBean> entitlementReviewBeans, String note, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revoke(entitlementReviewBeans, userLoggedBean, note);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Same as the three-argument revoke, but also passes action_note to the DAO as a second text
     * next to the note.
     */
    @Override
    public void revoke(BeanList<EntitlementReviewBean> entitlementReviewBeans, String note, String action_note, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revoke(entitlementReviewBeans, userLoggedBean, note, action_note);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Unlike approve, no logged-user code is taken here; the attestation and the note bean are
     * passed to the DAO as given.
     */
    @Override
    public void redirect(BeanList<EntitlementReviewBean> entitlementReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            dao.redirect(entitlementReviewBeans, attestationBean, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Sends the listed reviews up through the DAO's escalate, built the same way as redirect with
     * an attestation and a note bean.
     */
    @Override
    public void escalate(BeanList<EntitlementReviewBean> entitlementReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            dao.escalate(entitlementReviewBeans, attestationBean, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Signs off the listed reviews for the user whose code is passed, wrapped in a UserBean with
     * only the code set.
     */
    @Override
    public void signOff(BeanList<EntitlementReviewBean> blEntitlementReview, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.signOff(blEntitlementReview, userLoggedBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Finds the applications that match the sample application and entitlement beans within the
     * attestation, for the given user and paging.
     */
    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, EntitlementBean entBean, UserBean userBean,
            AttestationBean attestationBean, Paging paging, DAO connDao)
                    throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            // The DAO takes the attestation before the user, so these two are in the reverse order
            // of this method's parameters; keep the order matched if either signature changes.
            return dao.findApplication(applicationBean, entBean, attestationBean, userBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Uses the note DAO, not the review DAO, to return the page of notes tied to the given review
     * that match the sample note bean.
     */
    @Override
    public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, EntitlementReviewBean entitlementReviewBean, Paging paging, DAO connDao)
            throws BackendException
    {
        EntitlementReviewNoteDAO dao = new EntitlementReviewNoteDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findMessage(reviewNoteBean, entitlementReviewBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Uses the history DAO to search past reviews by entitlement name, code, application name,
     * entitlement type and review status, all passed through unchanged.
     */
    @Override
    public BeanList<EntitlementReviewHistoryBean> findReviewHistory(String entitlementName, String entitlementCode, String applicationName, EntitlementType entitlementType,
            ReviewStatus reviewStatus, Paging paging, DAO connDao)
            throws BackendException
    {
        EntitlementReviewHistoryDAO dao = new EntitlementReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, reviewStatus, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Older overload that limits reviewers by org unit; the newer overload below takes a group and
     * a hierarchy instead and also works out the statistics-bar flag.
     */
    @Deprecated
    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findReviewer(userBean, ouBean, hier, attestationBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Computes whether statistics are shown with each reviewer, then delegates the search. The
     * steps before the try run outside the exception wrapping, so a failure there reaches the
     * caller as is and not as BackendException.
     */
    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean,
            Paging paging, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        // The attestation and its sign-off value must not be null, because the value is unboxed
        // below with intValue.
        Integer signoff = attestationBean.getSignOff();

        // Under by-user sign-off the caller's userBean is changed in place to show the progress
        // bar, so the caller sees that change after the call returns.
        if (signoff.intValue() == SignoffPolicy.BY_USER.getCode()) {
            userBean.setShowProgressBar("true");
        }

        // Example traces: sign-off BY_USER gives true; otherwise a user value of "TRUE" gives
        // true, since the match ignores case; a user value of "false" with an attestation value of
        // "true" also gives true; both values null gives false.
        boolean viewStatsBarFlag = false;

        // The user's setting wins when it is "true"; any other user value, null included, falls
        // through to the attestation's setting.
        if (userBean.getShowProgressBar() != null && userBean.getShowProgressBar().equalsIgnoreCase("true")) {
            viewStatsBarFlag = true;
        }
        else {
            // The attestation's progress-bar setting is checked only when the user's setting did
            // not give true.
            if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
                viewStatsBarFlag = true;
            }
            else {
                viewStatsBarFlag = false;
            }
        }

        // The computed flag is passed to the DAO as a separate argument beside the beans.
        try {
            return dao.findReviewer(userBean, groupBean, hierarchyBean, hier, attestationBean, paging, viewStatsBarFlag);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Uses the statistics DAO and returns its map from string keys to integer counts for the user
     * within the attestation.
     */
    @Override
    public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, DAO connDao)
            throws BackendException
    {
        EntitlementReviewStatsDAO dao = new EntitlementReviewStatsDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findReviewStats(userBean, attestationBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Rolls back the listed reviews for the logged user, whose code is wrapped in a UserBean with
     * only the code set.
     */
    @Override
    public void rollback(BeanList<EntitlementReviewBean> blReviewBean, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.rollback(blReviewBean, userLoggedBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Applies one note to every listed review through the DAO, recorded against the logged user
     * built from the passed code.
     */
    @Override
    public void updateNote(BeanList<EntitlementReviewBean> blReviewBean, String note, String userLoggedCode, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.updateNote(blReviewBean, note, userLoggedBean);
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Older overload that limits the candidate redirect targets by org unit; it passes the same
     * fixed "REVIEWER_ENTITLEMENT" string to the DAO as the newer overload does.
     */
    @Deprecated
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<EntitlementReviewBean> entitlementReviewBeans, Paging paging,
            DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            // The DAO method is the shared findUserToForward, so the string literal is the only
            // thing that marks this call as a reviewer-redirect search.
            return dao.findUserToForward(userBean, ouBean, hier, entitlementReviewBeans, "REVIEWER_ENTITLEMENT", paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Lists users that the given reviews can be redirected to, limited by group, hierarchy and the
     * hier flag, with paging.
     */
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
            BeanList<EntitlementReviewBean> entitlementReviewBeans, Paging paging, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findUserToForward(userBean, groupBean, hierarchyBean, hier, entitlementReviewBeans, "REVIEWER_ENTITLEMENT", paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Asks the DAO for the supervisors the listed reviews can be escalated to; no user, filter or
     * paging is passed, so the choice rests on the review beans alone.
     */
    @Override
    public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EntitlementReviewBean> entitlementReviewBeans, DAO connDao)
            throws BackendException
    {
        EntitlementReviewDAO dao = new EntitlementReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            return dao.findSupervisorToForward(entitlementReviewBeans);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

}
