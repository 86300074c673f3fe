/*
 * Declares operations that read and write rights. These cover service attributes owned by an
 * entitlement, a user or a PwdCfgBean, rights lookups, entitlement-service values, and checks of a
 * user's entitlements. Most methods end with two trailing strings, and all declare
 * BackendException; searches also take a Paging and return a BeanList. Many names are overloaded
 * by the owner type passed or by an extra Map of accounts keyed by Long, so the static argument
 * types pick the method at compile time. IRightsDirect carries the DAO-based counterparts.
 */
package com.jaldefen.profilemanager.common.interfaces;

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
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.HashMap;
import java.util.Map;

public abstract interface IRights
  extends IEjb
{
  /**
   * Implicitly public, static and final, as all interface fields are.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * This overload takes one entitlement. The six-parameter findProfileRights further down adds a
   * second EntitlementBean before the Paging.
   */
  public abstract BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean attribute, EntitlementBean entitlement, Paging paging, String text1, String text2)
    throws BackendException;

  /**
   * Unlike the profile and person searches, this one takes no owner bean, only the attribute
   * template and Paging.
   */
  public abstract BeanList<ServiceAttributeBean> findRights(ServiceAttributeBean attribute, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean attribute, EntitlementBean entitlement, UserBean user, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findServiceAttrLookup(ServiceAttributeBean attribute, Paging paging, String text1, String text2)
    throws BackendException;

  @Deprecated
  public abstract BeanList<RightsLookupBean> findServiceAttrLookup(String text1, Paging paging, String text2, String text3)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean lookup, Paging paging, String text1, String text2)
    throws BackendException;

  /**
   * This overload differs from the one above by a leading String, giving five parameters, so the
   * argument count alone selects it.
   */
  public abstract BeanList<RightsLookupBean> findServiceAttributeLookup(String text1, RightsLookupBean lookup, Paging paging, String text2, String text3)
    throws BackendException;

  /**
   * Returns a HashMap keyed by EntitlementBean, so how results group depends on EntitlementBean's
   * equals and hashCode. The overload below adds a Map of AccountBean keyed by Long.
   */
  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean user, BeanList<EntitlementBean> entitlements, String text1, String text2)
    throws BackendException;

  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean user, BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, String text1, String text2)
    throws BackendException;

  /**
   * An overload further down takes a PwdCfgBean in the second position, with otherwise matching
   * parameters. Passing null as the second argument therefore needs a cast to choose one.
   */
  public abstract void insertOrUpdateRight(BeanList<ServiceAttributeBean> attributes, EntitlementBean entitlement, String text1, String text2)
    throws BackendException;

  public abstract void insertOrUpdateUserRight(BeanList<UserRightsBean> userRights, UserBean user, String text1, String text2)
    throws BackendException;

  /**
   * This overload and the five-parameter PwdCfgBean one below both start with a BeanList, whose
   * type arguments are erased. They are told apart by the second and third parameters, so null in
   * both positions needs a cast.
   */
  public abstract void insertOrUpdateUserRight(BeanList<UserRightsBean> userRights, UserBean user, Map<Long, AccountBean> accounts, String text1, String text2)
    throws BackendException;

  public abstract void deleteRights(BeanList<ServiceAttributeBean> attributes, EntitlementBean entitlement, String text1, String text2)
    throws BackendException;

  /**
   * Returns EntitlementBeans rather than attributes; the EntitlementBean argument is the search
   * template.
   */
  public abstract BeanList<EntitlementBean> findUserProfiles(EntitlementBean entitlement, UserBean user, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findPwdCfgRights(ServiceAttributeBean attribute, PwdCfgBean pwdCfg, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract void insertOrUpdateRight(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, String text1, String text2)
    throws BackendException;

  public abstract void deleteRights(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, String text1, String text2)
    throws BackendException;

  /**
   * Shares its name with the findPersonRights above. It is distinguished only by a PwdCfgBean in
   * place of the EntitlementBean in the second position.
   */
  public abstract BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean attribute, PwdCfgBean pwdCfg, UserBean user, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract void insertOrUpdateUserRight(BeanList<ServiceAttributeBean> attributes, PwdCfgBean pwdCfg, UserBean user, String text1, String text2)
    throws BackendException;

  /**
   * Takes the entitlement first and a list of EntitlementServiceBean second, reversing the order
   * used by the other rights writers here.
   */
  public abstract void insertEntitlementRights(EntitlementBean entitlement, BeanList<EntitlementServiceBean> services, String text1, String text2)
    throws BackendException;

  public abstract void deleteEntitlementRights(ServiceAttributeBean attribute, EntitlementBean entitlement, String text1, String text2)
    throws BackendException;

  public abstract BeanList<EntitlementServiceBean> findEntitlementRightsValues(ServiceAttributeBean attribute, EntitlementBean entitlement, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean attribute, EntitlementBean entitlement, EntitlementBean otherEntitlement, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract void insertRightsLookup(BeanList<RightsLookupBean> lookups, String text1, String text2)
    throws BackendException;

  /**
   * The flag is a boxed Boolean, so callers may pass null as well as true or false. The overload
   * above omits it altogether.
   */
  public abstract void insertRightsLookup(BeanList<RightsLookupBean> lookups, Boolean flag, String text1, String text2)
    throws BackendException;

  public abstract void deleteRightsLookup(BeanList<RightsLookupBean> lookups, String text1, String text2)
    throws BackendException;

  public abstract BeanList<RightsLookupBean> findContentLookup(RightsLookupBean lookup, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract RightsLookupBean insertContentLookup(RightsLookupBean lookup, String text1, String text2)
    throws BackendException;

  /**
   * Has exactly the parameter list and return type of the accounts form of checkService, but a
   * different name, so each must be called by name.
   */
  public abstract HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkRightsForAssignment(UserBean user, BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, String text1, String text2)
    throws BackendException;
}
