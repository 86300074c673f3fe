/*
 * Declares the risk operations that take a caller-supplied DAO. They create, change and remove a
 * RiskBean, run paged risk searches, link tasks and remediations to a risk and search those links,
 * and search users tied to a risk. Every method takes the EnvironmentBean and the DAO as its last
 * arguments, except where Paging, codeScope or flags sit between them. Every method reports
 * failure as the checked BackendException, and the interface extends IDirect, so implementors must
 * also meet that contract.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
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

import common.direct.IDirect;

import java.util.List;

/**
 * The abstract modifier adds nothing to an interface, and every method declared here is implicitly
 * public.
 */
public abstract interface IRiskDirect
  extends IDirect
{
  /**
   * Licence notice text; as an interface field it is implicitly public static final and is a
   * member of every implementing class.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * insert is the only writer that returns a RiskBean; update and delete return void.
   */
  public abstract RiskBean insert(RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void update(RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void delete(RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  /**
   * findRisk and findAllRisk share one parameter list, so only the method name chooses between
   * them. taskScope is a boxed Long, so the type admits null, and how null is handled rests with
   * the implementation.
   */
  public abstract BeanList<RiskBean> findRisk(RiskBean riskBean, EnvironmentBean envBean, Long taskScope, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<RiskBean> findAllRisk(RiskBean riskBean, EnvironmentBean envBean, Long taskScope, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Unlike findRisk, this search takes no taskScope.
   */
  public abstract BeanList<RiskBean> findRiskEmpty(RiskBean riskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * addTask takes a boolean hier that removeTask lacks, so adding and removing tasks do not take
   * matching arguments.
   */
  public abstract void addTask(BeanList<TaskBean> blTask, RiskBean riskBean, boolean hier, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void removeTask(BeanList<TaskBean> blTask, RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTask(TaskBean taskBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract void addRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void removeRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<RemediationBean> findRemediationIntersected(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * This overload filters by one RiskBean and the next by a List of RiskBean; a bare null in that
   * position fails to compile as ambiguous unless it is cast.
   */
  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, List<RiskBean> riskList, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Returns a raw BeanList, so callers get no element type from the compiler and must cast. Beyond
   * findUser's arguments it adds a BeanList of EntitlementBean and both hier and delegated flags.
   */
  public abstract BeanList findUserByIntRiskAndProfile(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, Paging paging, String codeScope, DAO connDao)
    throws BackendException;
  
  /**
   * Returns BeanList<UserBean> and takes a String codeScope, where the risk searches take a Long
   * taskScope.
   */
  public abstract BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, boolean hier, Paging paging, String codeScope, DAO connDao)
    throws BackendException;
}
