/*
 * Facade over the person-entitlement review data layer. Each method either hands off to a sibling
 * overload or creates a fresh review DAO (the main, note, history or stats DAO), binds it to the
 * caller's connection, forwards the arguments and returns the DAO's result. Logged-in user codes
 * arrive as plain strings and are wrapped in a UserBean that carries only that code. Exceptions
 * raised by the DAO calls go to ExceptionChecker.check with the connection's logger and are then
 * replaced by BackendException(0). The only instance field is the configuration interface fetched
 * at construction, and no call order between the methods is required.
 */
package com.norterix.certification.backend.business.direct;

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
import com.norterix.certification.common.util.EmploymentReviewOption;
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
import com.jaldefen.profilemanager.common.interfaces.IConfigurationDirect;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.HashMap;

/**
 * The annotation name uses the same dotted form that the constructor passes to
 * DirectFactory.getDirectInterface when it looks up the configuration service.
 */
@Direct(name = "certification.PersonReviewEJB")
public class PersonReviewDirect extends AGCoreDirect implements IPersonReviewDirect {

    /**
     * Licence notice kept as a public static constant string on the class.
     */
    public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp\n" +
                    "5725-T18\n" +
                    "(C)Copyright Example Corp. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Configuration service handle, assigned once in the constructor and kept for the life of the
     * instance.
     */
    private IConfigurationDirect configurationDirect;

    /**
     * Looks up the configuration service by name through DirectFactory and casts it; if the lookup
     * returns an object of another type, construction fails with a ClassCastException.
     */
    public PersonReviewDirect() {
        configurationDirect = (IConfigurationDirect) DirectFactory.getDirectInterface("profilemanager.ConfigurationEJB");
    }

    /**
     * Overload for callers with no task filter: it passes null for taskBean and false for taskHier
     * to the full findUser below.
     */
    public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, EmploymentReviewOption reviewOption, UserBean userLogged, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
        return findUser(userReviewBean, incomp, hier, reviewOption, null, false, userLogged, attestationBean, paging, connDao);
    }

    /**
     * Lists user-level review rows for an attestation. It first derives whether stats-bar data is
     * wanted, then passes that flag as the last argument to the DAO's findUser along with the
     * filters, paging and task options.
     */
    @Override
    public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, EmploymentReviewOption reviewOption, TaskBean taskBean, boolean taskHier, UserBean userLogged, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
        // The logger is chosen by the database user of the passed connection, and setDAO attaches
        // that same connection object to the new DAO. Every DAO-backed method in the class repeats
        // this two-step setup.
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);

        // attestationBean must be non-null; a null here throws NullPointerException before the try
        // block, so it is not turned into BackendException.
        String allowbulkFlag = attestationBean.getAllowBulkFlag();
        // Only the exact lowercase string "true" matches here, so "TRUE" does not turn on bulk
        // mode, although the checks below ignore case. The setter writes to the caller's own
        // userReviewBean, so the caller still sees the changed flag after the method returns.
        if (allowbulkFlag != null && allowbulkFlag.equals("true") ){
            userReviewBean.setShowProgressBar("true");
        }

        //Show stats bar
        boolean viewStatsBarFlag = false;

        // The user bean's flag is checked first and the attestation's flag second. Examples: user
        // "TRUE" gives true; user null and attestation "True" gives true; user "false" and
        // attestation "true" gives true, because a non-"true" user value only falls through to the
        // next test; user "yes" and attestation null gives false.
        if (userReviewBean.getShowProgressBar() != null && userReviewBean.getShowProgressBar().equalsIgnoreCase("true")) {
            viewStatsBarFlag = true;
        } else if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
            viewStatsBarFlag = true;
        } else {
            viewStatsBarFlag = false;
        }

        try {
            // viewStatsBarFlag is the only value this method computes itself; every other argument
            // reaches the DAO unchanged.
            BeanList<UserReviewBean>  result = dao.findUser(userReviewBean, incomp, hier, reviewOption, taskBean, taskHier, userLogged, attestationBean, paging,viewStatsBarFlag);
            return result;
        } catch (Exception ex) {
            // check receives null as its second argument and the connection's logger. The caller
            // then always gets BackendException(0) whatever the failure was, so any detail about
            // the cause reaches only what check does with that logger.
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }


    /**
     * Lists employment-level review rows for one attestation using the option set, the logged-in
     * user and paging, with no extra logic before the DAO query.
     */
    @Override
    public BeanList<EmploymentReviewBean> findReview(EmploymentReviewBean employmentReviewBean, EmploymentReviewOption emplReviewOption, AttestationBean attestationBean, UserBean userLogged, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewBean> result = dao.findReview(employmentReviewBean, emplReviewOption, attestationBean, userLogged, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }


    /**
     * Approves a list of employment-level reviews. The logged-in user is rebuilt from the code
     * alone, so the DAO sees no other UserBean fields, and the note string goes in as given.
     */
    @Override
    public void approve(BeanList<EmploymentReviewBean> blReviewBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            // Only the code is set on this bean; any DAO logic that needs more user data than the
            // code has to look it up itself.
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.approve(blReviewBean, userLoggedBean, note);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Approves user-level review rows within the given attestation. This overload needs the
     * attestation bean, while the employment-level approve above does not take one.
     */
    @Override
    public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.approve(userReviewBeans, attestationBean, userLoggedBean, note);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Shared body for both employment-level revoke overloads. action_note is null when the call
     * comes through the three-argument revoke, and the DAO's revoke receives both note strings in
     * that order.
     */
    private void revoke_action(BeanList<EmploymentReviewBean> blReviewBean, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revoke(blReviewBean, userLoggedBean, note, action_note);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Revoke without an action note: it forwards null as action_note to revoke_action.
     */
    public void revoke(BeanList<EmploymentReviewBean> blReviewBean, String note, String userLoggedCode, DAO connDao) throws BackendException {

        revoke_action(blReviewBean, note, null, userLoggedCode, connDao);

    }

    /**
     * Revoke with an extra action note, which reaches the DAO as the fourth argument after the
     * general note.
     */
    @Override
    public void revoke(BeanList<EmploymentReviewBean> blReviewBean, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {

        revoke_action(blReviewBean, note, action_note, userLoggedCode, connDao);

    }


    /**
     * Edits a single review right on behalf of the logged-in user identified by code.
     */
    @Override
    public void editRight(EmploymentReviewRightBean employmentReviewRightBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.editRight(employmentReviewRightBean, userLoggedBean);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Revokes a single review right; the logged-in user is passed as a code-only UserBean.
     */
    @Override
    public void revokeRight(EmploymentReviewRightBean reviewRightBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revokeRight(reviewRightBean, userLoggedBean);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reverts a single review right through the DAO's rollbackRight, with the same code-only user
     * wrapping.
     */
    @Override
    public void rollbackRight(EmploymentReviewRightBean reviewRightBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.rollbackRight(reviewRightBean, userLoggedBean);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }


    /**
     * User-level revoke without an action note. Unlike the employment-level pair, it does not go
     * through revoke_action: it calls the DAO's four-argument user-level revoke directly.
     */
    @Override
    public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {

            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revoke(userReviewBeans, attestationBean, userLoggedBean, note);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * User-level revoke with an action note. It calls the DAO's five-argument user-level revoke,
     * with note before action_note.
     */
    @Override
    public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String note, String action_note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {

            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.revoke(userReviewBeans, attestationBean, userLoggedBean, note, action_note);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Redirects employment-level reviews. This overload passes no logged-in user and no target
     * user, so whatever the DAO needs besides the beans must come from the review beans or the
     * note bean.
     */
    @Override
    public void redirect(BeanList<EmploymentReviewBean> blReviewBean, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            dao.redirect(blReviewBean, attestationBean, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Redirects user-level review rows to toUser. The DAO receives the logged-in user (rebuilt
     * from the code) before the target user.
     */
    @Override
    public void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean toUser, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.redirect(userReviewBeans, attestationBean, userLoggedBean, toUser, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Escalates employment-level reviews. Like the matching redirect, it passes neither a
     * logged-in user nor a target supervisor to the DAO.
     */
    @Override
    public void escalate(BeanList<EmploymentReviewBean> employmentReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            dao.escalate(employmentReviewBeans, attestationBean, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Escalates user-level review rows to toSupervisor; the logged-in user comes before the
     * supervisor in the DAO call.
     */
    @Override
    public void escalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean toSupervisor, ReviewNoteBean noteBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.escalate(userReviewBeans, attestationBean, userLoggedBean, toSupervisor, noteBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }


    /**
     * Signs off a single UserReviewBean despite the plural parameter name; the attestation and the
     * code-only logged-in user go along with it.
     */
    @Override
    public void signOff(UserReviewBean userReviewBeans, AttestationBean attestationBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.signOff(userReviewBeans, attestationBean, userLoggedBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Signs off a list of employment-level reviews. Unlike the user-level sign-off, no attestation
     * bean is passed.
     */
    @Override
    public void signOff(BeanList<EmploymentReviewBean> blEmploymenReview, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {

            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.signOff(blEmploymenReview, userLoggedBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Lists applications for a user within an attestation. The logged-in user comes in as a full
     * UserBean rather than a code, so nothing is wrapped here.
     */
    @Override
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, UserBean userBean, AttestationBean attestationBean, UserBean userLoggedBean, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<ApplicationBean>  result = dao.findApplication(applicationBean, userBean, attestationBean, userLoggedBean, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reads review notes through the note DAO, filtered by the note bean and the employment review
     * they belong to.
     */
    @Override
    public BeanList<ReviewNoteBean> findMessage(ReviewNoteBean reviewNoteBean, EmploymentReviewBean employmentReviewBean, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewNoteDAO dao = new PersonEntReviewNoteDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<ReviewNoteBean>  result = dao.findMessage(reviewNoteBean, employmentReviewBean, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reads entitlement review history through the history DAO. The filters are passed through
     * unchanged, including the entitlement type and review status.
     */
    @Override
    public BeanList<EmploymentReviewHistoryBean> findReviewHistory(String entitlementName, String entitlementCode, String applicationName, EntitlementType entitlementType, UserBean userBean, ReviewStatus reviewStatus, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewHistoryBean>  result = dao.findReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, userBean, reviewStatus, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Organisation-unit variant of findReviewer. The unit is copied into a GroupBean and the
     * hierarchy is fixed to a HierarchyBean built from 1l. This overload does not compute a
     * stats-bar flag and calls the DAO's findReviewer without one, unlike the GroupBean overload
     * further down.
     */
    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            // copyClass fills the new GroupBean from ouBean, so the DAO sees the org unit through
            // the GroupBean type its finder accepts.
            GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

            BeanList<UserReviewBean> result = dao.findReviewer(userBean, groupBean, new HierarchyBean(1l), hier, attestationBean, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Returns the counts map from the stats DAO for the user and attestation; the keys and values
     * are whatever that DAO produces.
     */
    @Override
    public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean, DAO connDao) throws BackendException {

        PersonEntReviewStatsDAO dao = new PersonEntReviewStatsDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            HashMap<String, Integer> result = dao.findReviewStats(userBean, attestationBean);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Rolls back a list of employment-level reviews through the DAO's rollback, with a code-only
     * logged-in user.
     */
    @Override
    public void rollback(BeanList<EmploymentReviewBean> blReviewBean, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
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
     * Updates the note on a list of employment-level reviews. A single note string is passed for
     * the whole list, and the DAO receives it before the user bean.
     */
    @Override
    public void updateNote(BeanList<EmploymentReviewBean> blReviewBean, String note, String userLoggedCode, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);
            dao.updateNote(blReviewBean, note, userLoggedBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Overload without a task filter: it forwards null for taskBean and false for taskHier to the
     * full findTotalReview.
     */
    public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser, EmploymentReviewOption employmentReviewOption, AttestationBean attestationBean, UserBean userLogged, Paging paging, DAO connDao) throws BackendException {
        return findTotalReview(employmentReviewBean, hier, incompUser, employmentReviewOption, null, false, attestationBean, userLogged, paging, connDao);
    }

    /**
     * Lists employment-level review totals with the hierarchy, incomplete-user and task options
     * passed straight to the DAO. Unlike findUser, it computes no stats-bar flag.
     */
    @Override
    public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser, EmploymentReviewOption employmentReviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean, UserBean userLogged, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewBean>  result = dao.findTotalReview(employmentReviewBean, hier, incompUser, employmentReviewOption, taskBean, taskHier, attestationBean, userLogged, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Finds reviewers that employment-level reviews can be redirected to, for an org unit. The
     * unit is copied into a GroupBean and the hierarchy is fixed to 1l, as in the org-unit
     * findReviewer.
     */
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<EmploymentReviewBean> employmentReviewList, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

            // The literal "REVIEWER_PERSON_ENTITLEMENT" is repeated in all four
            // findReviewersForRedirect overloads, so changing it means updating each of them.
            BeanList<UserBean> result = dao.findReviewerToForward(userBean, groupBean, new HierarchyBean(1l), hier, employmentReviewList, "REVIEWER_PERSON_ENTITLEMENT", paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * User-level variant of the org-unit redirect finder. It goes to the DAO's
     * findReviewerToForwardNew and also passes the attestation and a code-only logged-in user.
     */
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);

            GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

            BeanList<UserBean> result = dao.findReviewerToForwardNew(userBean, groupBean, new HierarchyBean(1l), hier, userReviewBeans, attestationBean, userLoggedBean, "REVIEWER_PERSON_ENTITLEMENT", paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Finds supervisors that employment-level reviews can be escalated to, with the review list as
     * the only input.
     */
    @Override
    public BeanList<UserBean> findSupervisorsForEscalate(BeanList<EmploymentReviewBean> employmentReviewList, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<UserBean> result = dao.findSupervisorsToForward(employmentReviewList);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * User-level form of the supervisor lookup; the DAO also receives the attestation bean.
     */
    @Override
    public BeanList<UserBean> findSupervisorsForEscalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<UserBean> result = dao.findSupervisorsToForward(userReviewBeans, attestationBean);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * GroupBean and HierarchyBean variant of findReviewer. It computes the stats-bar flag the same
     * way findUser does, but without the bulk-flag override, and passes it as the DAO's last
     * argument.
     */
    @Override
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);

        // userBean and attestationBean must both be non-null, because these checks run before the
        // try block. For example, user flag null and attestation "TRUE" gives true; both null
        // gives false.
        boolean viewStatsBarFlag = false;

        if (userBean.getShowProgressBar() != null && userBean.getShowProgressBar().equalsIgnoreCase("true")) {
            viewStatsBarFlag = true;
        } else if (attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")) {
            viewStatsBarFlag = true;
        } else {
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
     * GroupBean variant of the employment-level redirect finder. The caller's hierarchy bean is
     * passed through instead of the fixed 1l one.
     */
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<EmploymentReviewBean> employmentReviewList, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<UserBean> result = dao.findReviewerToForward(userBean, groupBean, hierarchyBean, hier, employmentReviewList, "REVIEWER_PERSON_ENTITLEMENT", paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * GroupBean variant of the user-level redirect finder; it calls findReviewerToForwardNew with
     * the caller's hierarchy and a code-only logged-in user.
     */
    @Override
    public BeanList<UserBean> findReviewersForRedirect(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, String userLoggedCode, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            UserBean userLoggedBean = new UserBean();
            userLoggedBean.setCode(userLoggedCode);

            BeanList<UserBean> result = dao.findReviewerToForwardNew(userBean, groupBean, hierarchyBean, hier, userReviewBeans, attestationBean, userLoggedBean, "REVIEWER_PERSON_ENTITLEMENT", paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Lists the child right rows for one employment review, filtered by the given right bean.
     */
    @Override
    public BeanList<EmploymentReviewRightBean> findTotalReviewChild(EmploymentReviewRightBean employmentReviewRightBean, EmploymentReviewBean employmentReviewBean, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewRightBean> result = dao.findTotalReviewChild(employmentReviewRightBean, employmentReviewBean);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reports whether the employment review has rights, using the DAO's emplyomentHasRights; the
     * boolean is returned unchanged.
     */
    @Override
    public boolean employmentHasRights(EmploymentReviewBean employmentReviewBean, DAO connDao) throws BackendException {
        PersonEntReviewDAO dao = new PersonEntReviewDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            boolean result = dao.emplyomentHasRights(employmentReviewBean);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reads right-level review history through the history DAO, filtered by attestation name, user
     * code and permission code.
     */
    @Override
    public BeanList<EmploymentReviewRightHistoryBean> findRightReviewHistory(EmploymentReviewRightHistoryBean filterBean, String attestationName, String userCode, String permissionCode, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewRightHistoryBean> result = dao.findRightReviewHistory(filterBean, attestationName, userCode, permissionCode, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Reads account history for one employment review history entry through the history DAO, with
     * the filter bean and paging passed as given.
     */
    @Override
    public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentReviewAccountHistory(EmploymentReviewAccountHistoryBean filterBean, EmploymentReviewHistoryBean employmentReviewHistoryBean, Paging paging, DAO connDao) throws BackendException {
        PersonEntReviewHistoryDAO dao = new PersonEntReviewHistoryDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        try {
            BeanList<EmploymentReviewAccountHistoryBean> result = dao.findEmploymentReviewAccountHistory(filterBean, employmentReviewHistoryBean, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }
}
