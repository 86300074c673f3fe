/*
 * Declares DAO-based counterparts of the IRights operations, with a DAO replacing the trailing
 * strings; the interface extends IDirect. Most signatures match IRights after that swap, with a
 * few exceptions. insertRightsLookup has a two-String form beside its list form and no Boolean
 * form. deleteRightsLookup takes only two Strings, and insertContentLookup takes a String rather
 * than a bean. The PwdCfgBean person-rights search is named findAccountRights. Every method
 * declares BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;
import java.util.Map;

public abstract interface IRightsDirect
  extends IDirect
{
  /**
   * An interface constant, implicitly static and final, shared by all implementations.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  public abstract BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean attribute, EntitlementBean entitlement, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findRights(ServiceAttributeBean attribute, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean attribute, EntitlementBean entitlement, UserBean user, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Deprecated, so calls draw a compiler warning. Both findServiceAttrLookup overloads take three
   * parameters with different first types, so a literal null first argument is ambiguous without a
   * cast.
   */
  @Deprecated
  public abstract BeanList<RightsLookupBean> findServiceAttrLookup(String text, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findServiceAttrLookup(ServiceAttributeBean attribute, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean lookup, Paging paging, DAO dao)
    throws BackendException;

  /**
   * This is the only method here with a parameter after the DAO. That trailing String alone
   * separates it from the overload above.
   */
  public abstract BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean lookup, Paging paging, DAO dao, String text)
    throws BackendException;

  /**
   * Results are keyed by EntitlementBean in a HashMap, so grouping follows that class's equals and
   * hashCode. The overload below adds the Long-keyed account map.
   */
  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean user, BeanList<EntitlementBean> entitlements, DAO dao)
    throws BackendException;

  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean user, BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, DAO dao)
    throws BackendException;

  /**
   * Same parameters as the accounts form of checkService; only the name differs.
   */
  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkRightsForAssignment(UserBean user, BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, DAO dao)
    throws BackendException;

  public abstract void insertOrUpdateRight(BeanList<ServiceAttributeBean> attributes, EntitlementBean entitlement, DAO dao)
    throws BackendException;

  public abstract void insertOrUpdateUserRight(BeanList<UserRightsBean> userRights, UserBean user, DAO dao)
    throws BackendException;

  /**
   * This overload and the PwdCfgBean form further down both take four parameters starting with an
   * erased BeanList. A call with null as the second and third arguments needs casts to pick one.
   */
  public abstract void insertOrUpdateUserRight(BeanList<UserRightsBean> userRights, UserBean user, Map<Long, AccountBean> accounts, DAO dao)
    throws BackendException;

  public abstract void deleteRights(BeanList<ServiceAttributeBean> attributes, EntitlementBean entitlement, DAO dao)
    throws BackendException;

  public abstract BeanList<EntitlementBean> findUserProfiles(EntitlementBean entitlement, UserBean user, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findPwdCfgRights(ServiceAttributeBean attribute, PwdCfgBean pwdCfg, Paging paging, DAO dao)
    throws BackendException;

  public abstract void insertOrUpdateRight(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, DAO dao)
    throws BackendException;

  public abstract void deleteRights(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, DAO dao)
    throws BackendException;

  /**
   * Takes the same argument types as the PwdCfgBean form of IRights.findPersonRights, with a DAO
   * in place of the strings, but under the name findAccountRights.
   */
  public abstract BeanList<ServiceAttributeBean> findAccountRights(ServiceAttributeBean attribute, PwdCfgBean pwdCfg, UserBean user, Paging paging, DAO dao)
    throws BackendException;

  public abstract void insertOrUpdateUserRight(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, UserBean user, DAO dao)
    throws BackendException;

  public abstract void insertEntitlementRights(EntitlementBean entitlement, BeanList<EntitlementServiceBean> services, DAO dao)
    throws BackendException;

  public abstract void deleteEntitlementRights(ServiceAttributeBean attribute, EntitlementBean entitlement, DAO dao)
    throws BackendException;

  public abstract BeanList<EntitlementServiceBean> findEntitlementRightsValues(ServiceAttributeBean attribute, EntitlementBean entitlement, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean attribute, EntitlementBean entitlement, EntitlementBean otherEntitlement, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Takes two Strings instead of a BeanList of RightsLookupBean. The overload below takes the
   * list, so both input forms share this name.
   */
  public abstract void insertRightsLookup(String text1, String text2, DAO dao)
    throws BackendException;

  public abstract void insertRightsLookup(BeanList<RightsLookupBean> lookups, DAO dao)
    throws BackendException;

  /**
   * In this interface deleteRightsLookup exists only in this two-String form; there is no list
   * form.
   */
  public abstract void deleteRightsLookup(String text1, String text2, DAO dao)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findContentLookup(RightsLookupBean lookup, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Receives a single String rather than a RightsLookupBean, yet still returns a RightsLookupBean.
   */
  public abstract RightsLookupBean insertContentLookup(String text, DAO dao)
    throws BackendException;
}
