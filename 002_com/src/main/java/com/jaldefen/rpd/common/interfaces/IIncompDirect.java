/*
 * Declares the DAO-based forms of the three IIncomp lookups for users, entitlements and groups.
 * Each method takes a caller-supplied DAO as its last parameter and extends the IDirect contract.
 * The parameters otherwise match IIncomp, with the one difference noted on findUser.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IIncompDirect extends IDirect
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * findUser keeps identityId next to the DAO and drops only sessionId; the other two methods here
   * drop both identity and session strings.
   */
  public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, EnvironmentBean environmentBean, boolean searchOnInheritance, Paging paging, String identityId, DAO dao) throws BackendException;
  public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, EnvironmentBean environmentBean, Paging paging, DAO dao) throws BackendException;
  public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EnvironmentBean environmentBean, Paging paging, DAO dao) throws BackendException;
}
