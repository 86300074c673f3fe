/*
 * Declares three paged lookups for users, entitlements and groups, each tied to an
 * EnvironmentBean. Every method takes identityId and sessionId strings and returns a typed
 * BeanList. IIncompDirect has matching methods that take a DAO instead.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IIncomp
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * searchOnInheritance is a plain boolean passed alongside the OrgUnitBean; this is the only
   * method here with a boolean switch.
   */
  public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, EnvironmentBean environmentBean, boolean searchOnInheritance, Paging paging, String identityId, String sessionId) throws BackendException;
  /**
   * Unlike the other two lookups, this one takes no org-unit or hierarchy bean, only the
   * entitlement filter and the environment.
   */
  public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;
  /**
   * Groups are paired with a HierarchyBean here, where users are paired with an OrgUnitBean.
   */
  public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;
}
