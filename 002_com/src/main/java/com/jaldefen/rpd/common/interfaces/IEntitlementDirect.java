/*
 * Mirrors IEntitlement for callers holding a DAO, and extends IDirect. Every method trades the two
 * trailing context strings for a DAO and keeps the rest of its parameters and return type. It
 * covers paged finds of entitlements, their tasks and domains, and published entitlements, plus
 * adding or removing task lists.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface IEntitlementDirect extends IDirect
{
  /**
   * Licence notice text; as an interface constant it is inherited by every implementing type and
   * sub-interface.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  public abstract BeanList<TaskBean> findTask(TaskBean task, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Same signature as findTask apart from the name.
   */
  public abstract BeanList<TaskBean> findTaskDoveSiTrova(TaskBean task, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<DomainBean> findDomain(DomainBean domain, EntitlementBean entitlement, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<EntitlementBean> find(EntitlementBean entitlement, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Takes no EnvironmentBean, unlike the other methods.
   */
  public abstract BeanList<EntitlementBean> findAll(EntitlementBean entitlement, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Adds an ApplicationBean, an OrgUnitBean and an includeSubOrgUnits flag to the usual filter,
   * environment and Paging.
   */
  public abstract BeanList<EntitlementBean> findPublished(EntitlementBean entitlement, ApplicationBean application, OrgUnitBean orgUnit, boolean includeSubOrgUnits, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Returns nothing; the whole BeanList of tasks is passed in one call.
   */
  public abstract void addTask(BeanList<TaskBean> tasks, EntitlementBean entitlement, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void removeTask(BeanList<TaskBean> tasks, EntitlementBean entitlement, EnvironmentBean environment, DAO dao)
    throws BackendException;
}
