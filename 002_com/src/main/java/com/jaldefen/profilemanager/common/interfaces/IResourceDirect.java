/*
 * Declares the same resource, family, type, org-unit and user operations as IResource. Each takes
 * a DAO as its last argument in place of the trailing strings, and the interface extends IDirect
 * instead of IEjb. Searches still take a Paging. The org-unit and user searches also keep one
 * String, placed just before the Paging. Every method declares BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface IResourceDirect
  extends IDirect
{
  /**
   * An implicitly static, final interface constant, shared by every implementation and read
   * without an instance.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * Mutators receive only the bean and the DAO, so an implementation has nothing else to draw on
   * here.
   */
  public abstract ResourceBean insert(ResourceBean resource, DAO dao)
    throws BackendException;

  public abstract void update(ResourceBean resource, DAO dao)
    throws BackendException;

  public abstract void delete(ResourceBean resource, DAO dao)
    throws BackendException;

  /**
   * Family and type searches follow the same bean, Paging, DAO order as this one.
   */
  public abstract BeanList<ResourceBean> find(ResourceBean resource, Paging paging, DAO dao)
    throws BackendException;

  public abstract ResourceFamilyBean insertFamily(ResourceFamilyBean family, DAO dao)
    throws BackendException;

  public abstract void updateFamily(ResourceFamilyBean family, DAO dao)
    throws BackendException;

  public abstract void deleteFamily(ResourceFamilyBean family, DAO dao)
    throws BackendException;

  public abstract BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean family, Paging paging, DAO dao)
    throws BackendException;

  public abstract ResourceTypeBean insertType(ResourceTypeBean type, DAO dao)
    throws BackendException;

  public abstract void updateType(ResourceTypeBean type, DAO dao)
    throws BackendException;

  public abstract void deleteType(ResourceTypeBean type, DAO dao)
    throws BackendException;

  public abstract BeanList<ResourceTypeBean> findType(ResourceTypeBean type, Paging paging, DAO dao)
    throws BackendException;

  /**
   * The single String sits between the beans and the Paging. In IResource, two strings follow the
   * Paging instead, so argument order has to change when forwarding from one form to the other.
   */
  public abstract BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnit, ResourceBean resource, String text, Paging paging, DAO dao)
    throws BackendException;

  /**
   * The user searches keep the two booleans and the same leading beans as in IResource. Only the
   * tail changes, to String, Paging, DAO.
   */
  public abstract BeanList<UserBean> findUser(UserBean user, OrgUnitBean orgUnit, EntitlementBean entitlement, AbstractBean bean, boolean flag1, boolean flag2, String text, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<UserBean> findUserByIntOU(UserBean user, OrgUnitBean orgUnit, EntitlementBean entitlement, OrgUnitBean intOrgUnit, boolean flag1, boolean flag2, String text, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, AbstractBean bean, BeanList<EntitlementBean> entitlements, boolean flag1, boolean flag2, String text, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<UserBean> findUserByIntOUAndProfile(UserBean user, OrgUnitBean orgUnit, OrgUnitBean intOrgUnit, BeanList<EntitlementBean> entitlements, boolean flag1, boolean flag2, String text, Paging paging, DAO dao)
    throws BackendException;
}
