/*
 * Declares lookups and task links for EntitlementBean records. These are paged finds of
 * entitlements, of their tasks and domains, and of published entitlements filtered by application
 * and org unit, plus adding and removing task lists. Each method ends in two context strings and
 * declares BackendException. IEntitlementDirect offers the same calls with a DAO.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IEntitlement
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * findTask and findTaskDoveSiTrova have identical parameter lists and return types, so callers
   * choose between them by name alone.
   */
  public abstract BeanList<TaskBean> findTask(TaskBean task, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  public abstract BeanList<TaskBean> findTaskDoveSiTrova(TaskBean task, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  public abstract BeanList<DomainBean> findDomain(DomainBean domain, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  public abstract BeanList<EntitlementBean> find(EntitlementBean entitlement, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * The only method without an EnvironmentBean argument.
   */
  public abstract BeanList<EntitlementBean> findAll(EntitlementBean entitlement, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Takes an ApplicationBean, an OrgUnitBean and an includeSubOrgUnits flag on top of the
   * entitlement filter, the environment and Paging.
   */
  public abstract BeanList<EntitlementBean> findPublished(EntitlementBean entitlement, ApplicationBean application, OrgUnitBean orgUnit, boolean includeSubOrgUnits, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Task add and remove return nothing and take a whole BeanList of TaskBean per call.
   */
  public abstract void addTask(BeanList<TaskBean> tasks, EntitlementBean entitlement, EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  public abstract void removeTask(BeanList<TaskBean> tasks, EntitlementBean entitlement, EnvironmentBean environment, String context1, String context2)
    throws BackendException;
}
