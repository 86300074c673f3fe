/*
 * Declares the risk operations that take identity and session strings. These cover CRUD with a
 * language string, several paged risk finds, and adding, removing and finding tasks and
 * remediations linked to a risk. They also cover paged user lookups. Mutating methods take a
 * parameter named adminIdentityId, while most finds take identityId.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public interface IRisk
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Returns a RiskBean; insert, update and delete all take a language string.
   */
  public RiskBean insert(RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId, String language) throws BackendException;

  /**
   * Returns void, unlike IRemediation.update, which returns the bean.
   */
  public void update(RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId, String language) throws BackendException;

  /**
   * Like insert and update, this takes adminIdentityId rather than identityId.
   */
  public void delete(RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId, String language) throws BackendException;

  /**
   * findRisk, findAllRisk and findRiskEmpty share the same parameter list, so only the method name
   * selects which query runs.
   */
  public BeanList<RiskBean> findRisk(RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  public BeanList<RiskBean> findAllRisk(RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  public BeanList<RiskBean> findRiskEmpty(RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Takes a boolean order, the only such flag among the task methods, as well as a BeanList of
   * tasks and a language string.
   */
  public void addTask(BeanList<TaskBean> taskBeans, RiskBean riskBean, boolean order, EnvironmentBean environmentBean, String adminIdentityId, String sessionId, String language) throws BackendException;

  /**
   * removeTask takes a language string; removeRemediation below does not.
   */
  public void removeTask(BeanList<TaskBean> taskBeans, RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId, String language) throws BackendException;

  /**
   * Paged lookup of tasks for one risk, taking identityId rather than adminIdentityId.
   */
  public BeanList<TaskBean> findTask(TaskBean taskBean, RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Takes a BeanList of remediations and no language string.
   */
  public void addRemediation(BeanList<RemediationBean> remediationBeans, RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId) throws BackendException;

  public void removeRemediation(BeanList<RemediationBean> remediationBeans, RiskBean riskBean, EnvironmentBean environmentBean, String adminIdentityId, String sessionId) throws BackendException;

  /**
   * Same parameters as the single-risk findRemediation below, so only the method name tells the
   * two apart.
   */
  public BeanList<RemediationBean> findRemediationIntersected(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Overload that takes one RiskBean.
   */
  public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Overload that takes a java.util.List of RiskBean instead of one risk. Overload choice is made
   * at compile time from the static type of the second argument.
   */
  public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, List<RiskBean> riskBeans, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Returns a raw BeanList, so the elements are not typed. isOrExclusive and
   * searchOnInheritedOrgUnits are plain booleans passed together with a BeanList of entitlements.
   */
  public BeanList findUserByIntRiskAndProfile(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, BeanList<EntitlementBean> entitlementBeans, boolean searchOnInheritedOrgUnits, boolean isOrExclusive, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Also returns a raw BeanList; it takes the same inputs as findUserByIntRiskAndProfile minus the
   * entitlement list and isOrExclusive.
   */
  public BeanList findUser(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, boolean searchOnInheritedOrgUnits, Paging paging, String identityId, String sessionId) throws BackendException;

}
