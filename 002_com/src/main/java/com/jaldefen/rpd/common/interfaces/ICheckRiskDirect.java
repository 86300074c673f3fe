/*
 * Mirrors ICheckRisk for callers that hold a DAO, and also extends IDirect. Each method swaps the
 * three context strings for a DAO argument and keeps the other parameters and return types. The
 * checks cover a user, a group, an org unit, one entitlement in two overloads, and a list of
 * entitlements, while alignEnvironment returns nothing. All of them declare BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.List;

public abstract interface ICheckRiskDirect extends IDirect
{
  /**
   * Licence notice text; as an interface constant it is inherited by every implementing type and
   * sub-interface.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * The only method returning RiskInfoFull; checkUser takes identical arguments and returns
   * RiskInfo.
   */
  public abstract RiskInfoFull checkUserFull(UserBean user, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract RiskInfo checkUser(UserBean user, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, DAO dao)
    throws BackendException;

  /**
   * Deprecated, so callers get a compiler warning; checkGroup takes the same entitlement list and
   * DAO.
   */
  @Deprecated
  public abstract RiskInfo checkOu(OrgUnitBean orgUnit, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract RiskInfo checkGroup(GroupBean group, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract RiskInfo checkEntitlement(EntitlementBean entitlement, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract RiskInfo checkEntitlement(EntitlementBean entitlement, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract RiskInfo checkEntitlementList(BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao)
    throws BackendException;

  /**
   * Takes only the environment and the DAO, with no bean to check, and returns nothing.
   */
  public abstract void alignEnvironment(EnvironmentBean environment, DAO dao)
    throws BackendException;
}
