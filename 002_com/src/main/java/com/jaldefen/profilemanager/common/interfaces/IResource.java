/*
 * Declares the operations on resources, resource families and resource types, together with
 * searches for org units and users tied to them. Every method declares BackendException. Each of
 * the three bean kinds has the same four operations: insert, update, delete and find. The bean is
 * the single data argument; mutators add three trailing strings, and searches add a Paging and two
 * trailing strings. IResourceDirect has the same operations with a DAO in place of the trailing
 * strings.
 */
package com.jaldefen.profilemanager.common.interfaces;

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
import com.jaldefen.toolkit.interfaces.IEjb;

/**
 * Extending IEjb means any implementation must also provide whatever methods IEjb declares.
 */
public abstract interface IResource
  extends IEjb
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * Of the three mutators, only insert returns a bean. Update and delete are void, so within this
   * interface any state after them can only be read back through find.
   */
  public abstract ResourceBean insert(ResourceBean resource, String text1, String text2, String text3) throws BackendException;

  public abstract void update(ResourceBean resource, String text1, String text2, String text3)
    throws BackendException;

  public abstract void delete(ResourceBean resource, String text1, String text2, String text3)
    throws BackendException;

  /**
   * A search takes a ResourceBean and a Paging and returns a BeanList. It has two trailing
   * strings, where the mutators have three.
   */
  public abstract BeanList<ResourceBean> find(ResourceBean resource, Paging paging, String text1, String text2) throws BackendException;

  public abstract ResourceFamilyBean insertFamily(ResourceFamilyBean family, String text1, String text2, String text3)
    throws BackendException;

  public abstract void updateFamily(ResourceFamilyBean family, String text1, String text2, String text3)
    throws BackendException;

  public abstract void deleteFamily(ResourceFamilyBean family, String text1, String text2, String text3)
    throws BackendException;

  public abstract BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean family, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract ResourceTypeBean insertType(ResourceTypeBean type, String text1, String text2, String text3)
    throws BackendException;

  public abstract void updateType(ResourceTypeBean type, String text1, String text2, String text3)
    throws BackendException;

  public abstract void deleteType(ResourceTypeBean type, String text1, String text2, String text3)
    throws BackendException;

  public abstract BeanList<ResourceTypeBean> findType(ResourceTypeBean type, Paging paging, String text1, String text2)
    throws BackendException;

  /**
   * This is the only search here that combines two bean kinds, an OrgUnitBean and a ResourceBean.
   */
  public abstract BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnit, ResourceBean resource, Paging paging, String text1, String text2)
    throws BackendException;

  /**
   * The four user searches share the same tail: flag1, flag2, Paging, text1, text2. They differ
   * only in the two parameters before it. findUser takes an EntitlementBean and an AbstractBean;
   * the IntOU forms take a second OrgUnitBean named intOrgUnit in place of the AbstractBean.
   */
  public abstract BeanList<UserBean> findUser(UserBean user, OrgUnitBean orgUnit, EntitlementBean entitlement, AbstractBean bean, boolean flag1, boolean flag2, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<UserBean> findUserByIntOU(UserBean user, OrgUnitBean orgUnit, EntitlementBean entitlement, OrgUnitBean intOrgUnit, boolean flag1, boolean flag2, Paging paging, String text1, String text2)
    throws BackendException;

  /**
   * The two ByProfile variants take a BeanList of entitlements instead of one EntitlementBean.
   * Because every argument is positional, swapping flag1 and flag2 compiles silently.
   */
  public abstract BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, AbstractBean bean, BeanList<EntitlementBean> entitlements, boolean flag1, boolean flag2, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<UserBean> findUserByIntOUAndProfile(UserBean user, OrgUnitBean orgUnit, OrgUnitBean intOrgUnit, BeanList<EntitlementBean> entitlements, boolean flag1, boolean flag2, Paging paging, String text1, String text2)
    throws BackendException;
}
