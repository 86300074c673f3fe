/*
 * Declares comparisons between a source and a target EnvironmentBean. There are three count
 * queries returning maps from String keys to BeanList of DashBoardBean, two paged listings of
 * users and entitlements, and checkCompareAnalisys, which returns RequestBean lists keyed by
 * EnvironmentBean. Every method ends in two context strings and declares BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

public abstract interface ICompareEnvironment
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * The user count takes an OrgUnitBean and an includeSubOrgUnits flag; the entitlement count
   * takes a Long id instead, and the task count takes neither.
   */
  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompUser(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, OrgUnitBean orgUnit, boolean includeSubOrgUnits, String context1, String context2)
    throws BackendException;

  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompTask(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, String context1, String context2)
    throws BackendException;

  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompEntitlement(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, Long id, String context1, String context2)
    throws BackendException;

  /**
   * Both listing methods take a bean of the listed type as their first argument and a Paging
   * value; only the user listing adds the org unit and flag.
   */
  public abstract BeanList<UserBean> getCompareUser(UserBean user, OrgUnitBean orgUnit, boolean includeSubOrgUnits, EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, Paging paging, String context1, String context2)
    throws BackendException;

  public abstract BeanList<EntitlementBean> getCompareEntitlement(EntitlementBean entitlement, EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * The result is a HashMap keyed by EnvironmentBean, so lookups depend on that class's equals and
   * hashCode.
   */
  public abstract HashMap<EnvironmentBean, BeanList<RequestBean>> checkCompareAnalisys(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, String context1, String context2)
    throws BackendException;
}
