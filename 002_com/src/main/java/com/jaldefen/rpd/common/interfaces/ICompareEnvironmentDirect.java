/*
 * Mirrors ICompareEnvironment for callers holding a DAO, and extends IDirect: the two context
 * strings become a DAO argument. The user count and user listing keep one String context ahead of
 * the DAO. The task count, entitlement count, entitlement listing and checkCompareAnalisys take no
 * string at all. Return types match the other interface.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

public abstract interface ICompareEnvironmentDirect extends IDirect
{
  /**
   * Licence notice text; as an interface constant it is inherited by every implementing type and
   * sub-interface.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompUser(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, OrgUnitBean orgUnit, boolean includeSubOrgUnits, String context, DAO dao)
    throws BackendException;

  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompTask(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, DAO dao)
    throws BackendException;

  public abstract HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompEntitlement(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, Long id, DAO dao)
    throws BackendException;

  /**
   * The argument order differs from ICompareEnvironment.getCompareUser: here the environments come
   * before the context string and Paging, so positional calls cannot be copied across.
   */
  public abstract BeanList<UserBean> getCompareUser(UserBean user, OrgUnitBean orgUnit, boolean includeSubOrgUnits, EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, String context, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<EntitlementBean> getCompareEntitlement(EntitlementBean entitlement, EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Returns a HashMap keyed by EnvironmentBean; lookups depend on its equals and hashCode.
   */
  public abstract HashMap<EnvironmentBean, BeanList<RequestBean>> checkCompareAnalisys(EnvironmentBean sourceEnvironment, EnvironmentBean targetEnvironment, DAO dao)
    throws BackendException;
}
