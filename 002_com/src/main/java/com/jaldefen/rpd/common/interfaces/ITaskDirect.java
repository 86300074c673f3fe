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

/**
 * DAO-based task contract. Each method ends with a DAO in place of the trailing Strings in ITask.
 */
public abstract interface ITaskDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * insert keeps one String before the DAO, unlike update and delete.
   */
  public abstract TaskBean insert(TaskBean paramTaskBean1, TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean, String paramString, DAO paramDAO)
    throws BackendException;
  
  public abstract void update(TaskBean paramTaskBean1, TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean, DAO paramDAO)
    throws BackendException;
  
  public abstract void delete(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, DAO paramDAO)
    throws BackendException;
  
  /**
   * find takes an extra Long argument that ITask.find does not have.
   */
  public abstract BeanList<TaskBean> find(TaskBean paramTaskBean1, TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean, Long paramLong, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findParent(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, DAO paramDAO)
    throws BackendException;
  
  /**
   * The boolean of ITask.findInHier is a Long here, so the two are not drop-in equivalents.
   */
  public abstract BeanList<TaskBean> findInHier(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, Long paramLong, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract void addProfiles(BeanList<EntitlementBean> paramBeanList, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, DAO paramDAO)
    throws BackendException;
  
  public abstract void removeProfiles(BeanList<EntitlementBean> paramBeanList, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<EntitlementBean> findProfile(EntitlementBean paramEntitlementBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByEntitlement(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, EntitlementBean paramEntitlementBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByGroup(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, HierarchyBean paramHierarchyBean, GroupBean paramGroupBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTaskByUser(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, UserBean paramUserBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findIncomp(TaskBean paramTaskBean1, TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<DomainBean> findDomain(DomainBean paramDomainBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract void addApplication(ApplicationBean paramApplicationBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, DAO paramDAO)
    throws BackendException;
  
  public abstract void removeApplication(ApplicationBean paramApplicationBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, boolean paramBoolean, DAO paramDAO)
    throws BackendException;
  
  /**
   * The argument order is EnvironmentBean then Paging, the reverse of ITask.findProperties. The
   * return type is a raw BeanList.
   */
  public abstract BeanList findProperties(TaskPropertyBean paramTaskPropertyBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  /**
   * Raw BeanList: element types are not checked at compile time.
   */
  public abstract void addProperties(BeanList paramBeanList, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, DAO paramDAO)
    throws BackendException;
  
  public abstract void removeProperties(BeanList paramBeanList, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<RiskBean> findRisk(RiskBean paramRiskBean, TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<TaskBean> findTasksOfUserGroups(TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean, UserBean paramUserBean, Paging paramPaging, DAO paramDAO)
    throws BackendException;
  
  public abstract BeanList<EntitlementBean> findEntitlement(TaskBean paramTaskBean, DAO paramDAO)
    throws BackendException;
  
  /**
   * Takes two entitlement lists of the same type; the compiler does not catch them being swapped.
   */
  public abstract Map<Long, TaskBean> calculateEntitlementImpact(UserBean paramUserBean, EnvironmentBean paramEnvironmentBean, GroupBean paramGroupBean, BeanList<EntitlementBean> paramBeanList1, BeanList<EntitlementBean> paramBeanList2, DAO paramDAO)
    throws BackendException;
}
