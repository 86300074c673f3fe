/*
 * Declares risk checks for a user, a group, an org unit, a single entitlement or a list of
 * entitlements, each evaluated within an EnvironmentBean and three context strings, plus
 * alignEnvironment, which returns nothing. The user checks and one checkEntitlement overload take
 * two entitlement lists plus a BeanList of UserRightsBean; the group, org unit and other overloads
 * take a single BeanList of entitlements. Results are RiskInfo, except checkUserFull, which
 * returns RiskInfoFull. ICheckRiskDirect repeats each signature with a DAO in place of the context
 * strings.
 */
package com.jaldefen.rpd.common.interfaces;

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

import java.util.List;

public abstract interface ICheckRisk
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * Takes the same arguments as checkUser but returns RiskInfoFull rather than RiskInfo.
   */
  public abstract RiskInfoFull checkUserFull(UserBean user, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract RiskInfo checkUser(UserBean user, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  /**
   * Marked deprecated, so the compiler warns at each call site; checkGroup takes the same shape of
   * arguments with a GroupBean.
   */
  @Deprecated
  public abstract RiskInfo checkOu(OrgUnitBean orgUnit, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract RiskInfo checkGroup(GroupBean group, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  /**
   * The two checkEntitlement overloads differ in how the other entitlements are passed: here as
   * two plain lists with user rights, below as one BeanList.
   */
  public abstract RiskInfo checkEntitlement(EntitlementBean entitlement, List<EntitlementBean> firstEntitlements, List<EntitlementBean> secondEntitlements, BeanList<UserRightsBean> userRights, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract RiskInfo checkEntitlement(EntitlementBean entitlement, BeanList<EntitlementBean> entitlements, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract RiskInfo checkEntitlementList(BeanList<EntitlementBean> entitlements, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract void alignEnvironment(EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;
}
