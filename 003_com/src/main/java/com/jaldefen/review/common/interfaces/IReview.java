/*
 * Declares the review operations on job-role assignments, both per org unit and per person: paged
 * finds, history lookups, update and remove calls, and statistics. Every write call takes a
 * reviewRole and a note, and the unit-scoped ones take a subUnits flag. The statistics methods
 * return untyped ArrayList results, so callers must cast the elements. Every method takes a token
 * and realm and can throw PMSecurityException.
 */
package com.jaldefen.review.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;

public abstract interface IReview
{
  /**
   * Values for the assignmentType argument of countRoleAssignment. They are plain ints, and
   * OU_ASSIGMENT shares the value 0 with LAST_SEVEN_DAYS, so only the argument position tells them
   * apart.
   */
  public static final int OU_ASSIGMENT = 0;
  public static final int USER_ASSIGMENT = 1;
  /**
   * Values for the period argument of countRoleAssignment, numbered from 0 like the assignment
   * types.
   */
  public static final int LAST_SEVEN_DAYS = 0;
  public static final int PREVIOUS_MONTH = 1;
  public static final int LAST_YEAR = 2;

  public abstract BeanList<OrgUnitBean> findByApplication(JobRoleBean jobRole, OrgUnitBean orgUnit, ApplicationBean application, Paging paging, String token, String realm)
    throws PMSecurityException;

  /**
   * Returns a boxed Integer for one assignmentType constant, one period constant and one job role;
   * for example, USER_ASSIGMENT with PREVIOUS_MONTH passes the values 1 and 1.
   */
  public abstract Integer countRoleAssignment(int assignmentType, int period, JobRoleBean jobRole, String token, String realm)
    throws PMSecurityException;

  /**
   * Takes a list of job roles plus a single org unit; the subUnits flag is passed as given with
   * the reviewRole and note.
   */
  public abstract void updateOuRole(BeanList<JobRoleBean> jobRoles, OrgUnitBean orgUnit, boolean subUnits, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  /**
   * Same inputs as updateOuRole but with no org unit or subUnits flag, so the call is not tied to
   * one unit.
   */
  public abstract void updateRoleOverAllOU(BeanList<JobRoleBean> jobRoles, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  /**
   * Remove and update counterparts that are keyed by an org unit plus an application instead of by
   * a job-role list.
   */
  public abstract void removeOuRoleByOUAndApplication(OrgUnitBean orgUnit, ApplicationBean application, boolean subUnits, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  public abstract void updateOuRoleByOUAndApplication(OrgUnitBean orgUnit, ApplicationBean application, boolean subUnits, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  /**
   * findOuRoleHistory filters by a job role bean, while findOuReviewHistory filters by a review
   * key string; both are paged and scoped to one org unit.
   */
  public abstract BeanList<JobRoleBean> findOuRoleHistory(JobRoleBean jobRole, OrgUnitBean orgUnit, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findOuReviewHistory(String reviewKey, OrgUnitBean orgUnit, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findJobRoleByApplication(JobRoleBean jobRole, OrgUnitBean orgUnit, ApplicationBean application, Paging paging, String token, String realm)
    throws PMSecurityException;

  /**
   * Every count...Stats method has an OnActiveCampaign twin with the same parameters, and all of
   * them return ArrayList<?>.
   */
  public abstract ArrayList<?> countAppOuStats(AttestationBean attestation, ApplicationBean application, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countAppOuStatsOnActiveCampaign(AttestationBean attestation, ApplicationBean application, String token, String realm)
    throws PMSecurityException;

  /**
   * Takes the job roles a caller wants to change for orgUnit and returns a job-role list;
   * checkUpdatablePersonJobRole is the same call shape for a user.
   */
  public abstract BeanList<JobRoleBean> checkUpdatableOuJobRole(BeanList<JobRoleBean> jobRoles, OrgUnitBean orgUnit, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<UserBean> findUser(UserBean user, JobRoleBean jobRole, OrgUnitBean orgUnit, boolean subUnits, Paging paging, String token, String realm)
    throws PMSecurityException;

  /**
   * Same parameters as findUser, plus an EnvironmentBean.
   */
  public abstract BeanList<UserBean> findIncompUser(UserBean user, JobRoleBean jobRole, OrgUnitBean orgUnit, boolean subUnits, EnvironmentBean environment, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findPersonRole(JobRoleBean jobRole, UserBean user, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract void updatePersonRole(BeanList<JobRoleBean> jobRoles, UserBean user, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  /**
   * Unlike updatePersonRole, this takes no job-role list and no user; it is scoped only by orgUnit
   * and subUnits.
   */
  public abstract void updateAllPersonRole(OrgUnitBean orgUnit, boolean subUnits, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findPersonReviewHistory(String reviewKey, UserBean user, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findPersonRoleHistory(JobRoleBean jobRole, UserBean user, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countUserOuStats(AttestationBean attestation, OrgUnitBean orgUnit, boolean subUnits, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countUserOuStatsOnActiveCampaign(AttestationBean attestation, OrgUnitBean orgUnit, boolean subUnits, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> checkUpdatablePersonJobRole(BeanList<JobRoleBean> jobRoles, UserBean user, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> getActorsIncWorkCount(AttestationBean attestation, JobRoleBean jobRole, OrgUnitBean orgUnit, String token, String realm)
    throws PMSecurityException;

  /**
   * Same parameters as updateOuRole, and removeRoleOverAllOU below matches updateRoleOverAllOU.
   */
  public abstract void removeRole(BeanList<JobRoleBean> jobRoles, OrgUnitBean orgUnit, boolean subUnits, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  public abstract void removeRoleOverAllOU(BeanList<JobRoleBean> jobRoles, JobRoleBean reviewRole, String note, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countUserRoleStats(UserBean user, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countUserRoleStatsOnActiveCampaign(UserBean user, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countOuRoleStats(OrgUnitBean orgUnit, ApplicationBean application, String token, String realm)
    throws PMSecurityException;

  public abstract ArrayList<?> countOuRoleStatsOnActiveCampaign(OrgUnitBean orgUnit, ApplicationBean application, String token, String realm)
    throws PMSecurityException;
}
