/*
 * Declares the DAO-based counterpart of ITask, with each same-named task operation taking a DAO
 * connDao as its last argument in place of the codOper, token and realm strings. Beyond that swap,
 * insert adds a String codeScope, find and findInHier take a Long taskScope, and findInHier drops
 * the oneLevel flag. findProperties also puts EnvironmentBean before Paging. Every method throws
 * BackendException, and the interface extends IDirect.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.Map;

public abstract interface ITaskDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * Only insert takes codeScope; update, given the same TaskBean pair, does not.
   */
  public abstract TaskBean insert(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String codeScope, DAO connDao)
    throws BackendException;
  
  public abstract void update(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  /**
   * delete keeps the hier flag of ITask.delete.
   */
  public abstract void delete(TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException;
  
  /**
   * Both find and findInHier take taskScope as a boxed Long, so null passes the compiler and its
   * meaning rests with the implementation.
   */
  public abstract BeanList<TaskBean> find(TaskBean taskBean, TaskBean taskBeanStart, EnvironmentBean envBean, Long taskScope, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findParent(TaskBean taskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  /**
   * Because this findInHier takes taskScope where ITask.findInHier takes a boolean oneLevel, the
   * two cannot be bridged by forwarding arguments unchanged.
   */
  public abstract BeanList<TaskBean> findInHier(TaskBean taskBean, EnvironmentBean envBean, Long taskScope, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Profile and application changes keep the hier flag of ITask, and the DAO is the only argument
   * added.
   */
  public abstract void addProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException;
  
  public abstract void removeProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<EntitlementBean> findProfile(EntitlementBean entitlementBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByEntitlement(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, EntitlementBean entitlementBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByGroup(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, HierarchyBean hierarchyBean, GroupBean groupBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByUser(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * findIncomp keeps the incompTaskBean-then-taskBean order of ITask.
   */
  public abstract BeanList<TaskBean> findIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<DomainBean> findDomain(DomainBean domainBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract void addApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException;
  
  public abstract void removeApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException;
  
  /**
   * EnvironmentBean precedes Paging here, whereas ITask.findProperties puts Paging first; a raw
   * BeanList is returned.
   */
  public abstract BeanList findProperties(TaskPropertyBean propBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Property lists are raw BeanLists, unchecked for element type at compile time.
   */
  public abstract void addProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void removeProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<RiskBean> findRisk(RiskBean riskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Declared after findRisk here, but it takes the same filter arguments as findTaskByUser.
   */
  public abstract BeanList<TaskBean> findTasksOfUserGroups(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Takes only the TaskBean and the DAO.
   */
  public abstract BeanList<EntitlementBean> findEntitlement(TaskBean taskBean, DAO connDao)
    throws BackendException;
  
  /**
   * Returns Map<Long, TaskBean> for one user, environment and GroupBean, given the entitlements to
   * add and to remove; no scope argument is passed.
   */
  public abstract Map<Long, TaskBean> calculateEntitlementImpact(UserBean user, EnvironmentBean environment, GroupBean organizationalUnit, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove, DAO connDao)
    throws BackendException;
}
