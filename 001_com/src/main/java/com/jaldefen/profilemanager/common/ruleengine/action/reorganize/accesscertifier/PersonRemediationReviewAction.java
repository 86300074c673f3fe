/*
 * Serves as the static entry point for person remediation reviews. Each method checks its required
 * arguments, builds a fresh backend DAO with the caller's logger, attaches the caller's DAO to it
 * and hands the work on. Lookups return paged BeanList results or a map of counts. Actions
 * approve, revoke, redirect, escalate, sign off, roll back, annotate or insert reviews. Most
 * actions come in two forms, one keyed by an attestation plus user-level review beans and one
 * keyed by PersonRemediationReviewBean records. No state is kept between calls, since each
 * delegate is created, used once and dropped.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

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
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import java.util.HashMap;

/**
 * Holds only static methods and one constant, and is declared final, so it is used through its
 * methods and cannot be extended.
 */
public final class PersonRemediationReviewAction
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

  /**
   * Looks up users under review for one attestation and reviewer, a page at a time. sql,
   * reviewerUser and attestationBean must be non-null. userReviewBean, incompatibility,
   * reviewOption and paging reach the DAO unchecked, so a null Boolean incompatibility is handed
   * on as null rather than false.
   */
  public static BeanList<UserReviewBean> findUser(DAO sql, UserReviewBean userReviewBean, Boolean incompatibility, boolean hierarchy, PersonRemediationReviewOption reviewOption, UserBean reviewerUser, AttestationBean attestationBean, Paging paging)
    throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }
    // A new delegate per call, built with the caller's logger. The caller's DAO is attached before
    // any query is issued through it.
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    // The DAO takes attestationBean before reviewerUser, the reverse of this method's parameter
    // order, so keep the mapping straight when changing either signature.
    return dao.findUser(userReviewBean, incompatibility, hierarchy, reviewOption, attestationBean, reviewerUser, paging);
  }

  /**
   * Only sql and reviewerUser are required here. Unlike findUser, attestationBean is not checked
   * and goes to the DAO as given, along with the filter bean, option and paging.
   */
  public static BeanList<PersonRemediationReviewBean> findReview(DAO sql, PersonRemediationReviewBean personRemediationReviewBean, PersonRemediationReviewOption reviewOption, AttestationBean attestationBean, UserBean reviewerUser, Paging paging) throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    return dao.findReview(personRemediationReviewBean, reviewOption, attestationBean, reviewerUser, paging);
  }

  /**
   * Approves the given users under one attestation, with a note that may be null as far as this
   * method checks. A null or empty list returns before any DAO is built, whereas the matching
   * revoke overload throws on the same input. The list here is typed as UserBean, not
   * UserReviewBean as in revoke.
   */
  public static void approve(DAO sql, String note, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserBean> userReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if ((userReviewBeans == null) || (userReviewBeans.isEmpty())) {
      return;
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.approve(userReviewBeans, attestationBean, reviewerUser, note);
  }

  /**
   * Approves reviews identified by their PersonRemediationReviewBean records, with no attestation
   * needed. As in the other approve, a null or empty list is a silent no-op.
   */
  public static void approve(DAO sql, String note, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      return;
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.approve(personRemediationReviewBeans, reviewerUser, note);
  }

  /**
   * Revokes the given user reviews under one attestation. Every argument except note must be
   * present and the list must hold at least one entry, otherwise an Exception is thrown.
   */
  public static void revoke(DAO sql, String note, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if ((userReviewBeans == null) || (userReviewBeans.isEmpty())) {
      throw new Exception("List of UserBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.revoke(userReviewBeans, attestationBean, reviewerUser, note);
  }

  /**
   * Same checks as the revoke above, but also forwards actionnote, which the DAO receives right
   * after note.
   */
  public static void revoke(DAO sql, String note, String actionnote, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if ((userReviewBeans == null) || (userReviewBeans.isEmpty())) {
      throw new Exception("List of UserBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.revoke(userReviewBeans, attestationBean, reviewerUser, note, actionnote);
  }

  /**
   * Revocation by review records. A null or empty list throws rather than returning, the opposite
   * of approve.
   */
  public static void revoke(DAO sql, String note, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.revoke(personRemediationReviewBeans, reviewerUser, note);
  }

  /**
   * Variant that adds action_note, passed to the DAO after note.
   */
  public static void revoke(DAO sql, String note, String action_note, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.revoke(personRemediationReviewBeans, reviewerUser, note, action_note);
  }

  /**
   * Takes no reviewer UserBean. sql, attestationBean and a non-empty list are required, and
   * noteBean is forwarded without a check.
   */
  public static void redirect(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean new reviewer is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.redirect(personRemediationReviewBeans, attestationBean, noteBean);
  }

  /**
   * Moves user reviews from reviewerUser to newReviewerUser within one attestation. Both users,
   * the attestation and a non-empty list are required. The DAO receives attestationBean ahead of
   * the two users, old reviewer first.
   */
  public static void redirect(DAO sql, ReviewNoteBean noteBean, UserBean reviewerUser, UserBean newReviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (newReviewerUser == null) {
      throw new Exception("UserBean new reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if ((userReviewBeans == null) || (userReviewBeans.isEmpty())) {
      throw new Exception("List of UserBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.redirect(userReviewBeans, attestationBean, reviewerUser, newReviewerUser, noteBean);
  }

  /**
   * Escalates user reviews toward toSupervisor. toSupervisor and noteBean are not checked here.
   * The DAO receives reviewerUser before toSupervisor, so these two same-typed arguments must not
   * be swapped when editing the call.
   */
  public static void escalate(DAO sql, ReviewNoteBean noteBean, UserBean toSupervisor, UserBean reviewerUser, AttestationBean attestationBean, BeanList<UserReviewBean> userReviewBeans) throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if ((userReviewBeans == null) || (userReviewBeans.isEmpty())) {
      throw new Exception("List of UserBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.escalate(userReviewBeans, attestationBean, reviewerUser, toSupervisor, noteBean);
  }

  /**
   * Record-based escalation with no supervisor argument. As with approve, a null or empty list
   * returns quietly instead of throwing, after sql and attestationBean have been checked.
   */
  public static void escalate(DAO sql, ReviewNoteBean noteBean, AttestationBean attestationBean, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }
    if (attestationBean == null) {
      throw new Exception("AttestationBean reviewer is null");
    }
    if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      return;
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.escalate(personRemediationReviewBeans, attestationBean, noteBean);
  }

  /**
   * Signs off a single user review for one attestation. sql, reviewerUser, attestationBean and
   * userReviewBean are each required.
   */
  public static void signOff(DAO sql, ReviewNoteBean noteBean, UserBean reviewerUser, AttestationBean attestationBean, UserReviewBean userReviewBean) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }if (userReviewBean == null) {
      throw new Exception("UserBean is null");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.signOff(userReviewBean, attestationBean, reviewerUser);
  }

  /**
   * Signs off a batch of review records for reviewerUser. The list must be non-empty, otherwise an
   * Exception is thrown before the DAO is built.
   */
  public static void signOff(DAO sql, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean reviewer is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.signOff(personRemediationReviewBeans, reviewerUser);
  }

  /**
   * Reads paged review history through the history DAO, filtered by riskName and reviewStatus.
   * Only sql is checked, so the filters, the user and paging are passed on as given.
   */
  public static BeanList<PersonRemediationReviewHistoryBean> findReviewHistory(DAO sql, String riskName, ReviewStatus reviewStatus, UserBean userBean, Paging paging)
    throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }
    PersonRemediationReviewHistoryDAO dao = new PersonRemediationReviewHistoryDAO(sql.getLogger());
    dao.setDAO(sql);
    return dao.findReviewHistory(riskName, reviewStatus, userBean, paging);
  }

  /**
   * Fetches paged notes attached to one review record through the note DAO's findMessage. The
   * record is required, while the note filter and paging are passed on as given.
   */
  public static BeanList<ReviewNoteBean> findNote(DAO sql, ReviewNoteBean reviewNoteBean, PersonRemediationReviewBean userRemReviewBean, Paging paging)
    throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (userRemReviewBean == null) {
      throw new Exception("PersonRemediationReviewBean is null");
    }
    PersonRemediationReviewNoteDAO dao = new PersonRemediationReviewNoteDAO(sql.getLogger());
    dao.setDAO(sql);
    return dao.findMessage(reviewNoteBean, userRemReviewBean, paging);
  }

  /**
   * Applies note to each given review record on behalf of reviewerUser. The note text itself is
   * passed through unchecked.
   */
  public static void updateNote(DAO sql, String note, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.updateNote(personRemediationReviewBeans, note, reviewerUser);
  }

  /**
   * Lists candidate reviewers for an attestation, optionally narrowed by org unit, with hierarchy
   * passed as a flag. The DAO takes userBean and orgUnitBean first, then hierarchy, reordering
   * this method's arguments.
   */
  public static BeanList<UserReviewBean> findReviewer(DAO sql, boolean hierarchy, OrgUnitBean orgUnitBean, UserBean userBean, AttestationBean attestationBean, Paging paging) throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    return dao.findReviewer(userBean, orgUnitBean, hierarchy, attestationBean, paging);
  }

  /**
   * Returns counts keyed by string for one attestation, read through the stats DAO. userBean is
   * not checked and goes through as given.
   */
  public static HashMap<String, Integer> findReviewStats(DAO sql, UserBean userBean, AttestationBean attestationBean) throws Exception
  {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (attestationBean == null) {
      throw new Exception("AttestationBean is null");
    }
    PersonRemediationReviewStatsDAO dao = new PersonRemediationReviewStatsDAO(sql.getLogger());
    dao.setDAO(sql);
    return dao.findReviewStats(userBean, attestationBean);
  }

  /**
   * Rolls back the given review records for reviewerUser. sql, the user and a non-empty list are
   * all required.
   */
  public static void rollback(DAO sql, UserBean reviewerUser, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }if (reviewerUser == null) {
      throw new Exception("UserBean is null");
    }if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
      throw new Exception("List of PersonRemediationReviewBean is null or empty");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.rollback(personRemediationReviewBeans, reviewerUser);
  }

  /**
   * Inserts one remediation review record. Only the connection and the bean are required, and no
   * reviewer or attestation is involved at this level.
   */
  public static void insertRemediation(DAO sql, PersonRemediationReviewBean userRemReviewBean) throws Exception {
    if (sql == null) {
      throw new Exception("DAO parameter is null");
    }
    if (userRemReviewBean == null) {
      throw new Exception("PersonRemediationReviewBean is null");
    }
    PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(sql.getLogger());
    dao.setDAO(sql);
    dao.insertRemediation(userRemReviewBean);
  }
}
