/*
 * Declares the entitlement operations reached through IEjb: searching entitlements in many ways,
 * creating, changing and deleting them, linking children, properties and dependencies, listing
 * related users, groups, org units, applications and job role families, and publishing, reverting
 * and signing off entries. Every method ends with a userId and a lang string and can throw
 * BackendException, and many also take a context string just before them. The searches return a
 * BeanList and take a Paging argument, except the last three methods, which take no Paging.
 * IEntitlementDirect declares a largely matching set that takes a DAO in place of these strings.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.List;

public interface IEntitlement extends IEjb {
   /**
    * Notice text only; as an interface field it is implicitly public static final and is inherited
    * by every implementing class.
    */
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   /**
    * Three overloads share this name: here the boolean flag follows the Paging, the next one has
    * no flag, and in the TaskBean one the flag comes before the Paging, so check positions when
    * moving between overloads.
    */
   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, Paging paging, boolean flag, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, TaskBean task, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Argument order is flag then Paging, as in the TaskBean overload of findEntitlement, not
    * Paging then flag as in the first overload.
    */
   BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlement, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   /**
    * The result comes back as a returned EntitlementBean, while deleteEntitlement returns nothing.
    */
   EntitlementBean insertEntitlement(EntitlementBean entitlement, String context, String userId, String lang) throws BackendException;

   EntitlementBean updateEntitlement(EntitlementBean entitlement, String context, String userId, String lang) throws BackendException;

   /**
    * A BeanList overload for several entitlements is declared further down with the same context,
    * userId and lang arguments.
    */
   void deleteEntitlement(EntitlementBean entitlement, String context, String userId, String lang) throws BackendException;

   /**
    * Child comes before parent and both are EntitlementBean, so a swapped pair still compiles; the
    * same order holds for the list overload, findEntitlementChild and removeEntitlementChild.
    */
   void addEntitlementChild(EntitlementBean child, EntitlementBean parent, String context, String userId, String lang) throws BackendException;

   void addEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, String context, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findEntitlementChild(EntitlementBean child, EntitlementBean parent, Paging paging, String userId, String lang) throws BackendException;

   void removeEntitlementChild(EntitlementBean child, EntitlementBean parent, String context, String userId, String lang) throws BackendException;

   void removeEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, String context, String userId, String lang) throws BackendException;

   /**
    * Takes only the entitlement, whereas the IEntitlementDirect form also takes a separate parent
    * bean ahead of it.
    */
   BeanList<EntitlementBean> findEntitlementParent(EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * The filter string sits between the entitlement and the Paging; the IEntitlementDirect form of
    * findProperties has no filter.
    */
   BeanList<PropertyBean> findProperties(PropertyBean property, EntitlementBean entitlement, String filter, Paging paging, String userId, String lang) throws BackendException;

   void addProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, String context, String userId, String lang) throws BackendException;

   void removeProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, String context, String userId, String lang) throws BackendException;

   /**
    * The two entitlements are passed as beans here, while the IEntitlementDirect counterpart takes
    * two Long ids in the same first, second order.
    */
   int checkHierarchy(EntitlementBean first, EntitlementBean second, String context, String userId, String lang) throws BackendException;

   /**
    * One boolean covers both directions, whereas IEntitlementDirect declares a separate
    * publishEntitlement, which also takes a userId, and unPublishEntitlement.
    */
   void setPublishedEntitlement(EntitlementBean entitlement, boolean published, String context, String userId, String lang) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, GroupBean group, HierarchyBean hierarchy, Paging paging, String userId, String lang) throws BackendException;

   /**
    * The option is the boxed Boolean, so callers can pass null, which no primitive boolean
    * parameter in this interface can receive.
    */
   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, Boolean option, GroupBean group, HierarchyBean hierarchy, Paging paging, String userId, String lang) throws BackendException;

   /**
    * The only OrgUnitBean search here, and it is deprecated, while both findGroup overloads are
    * not.
    */
   @Deprecated
   BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnit, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * The two findGroup overloads differ by the second and third argument: a HierarchyBean and
    * entitlement here, an entitlement and UserBean in the next one.
    */
   BeanList<GroupBean> findGroup(GroupBean group, HierarchyBean hierarchy, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * IEntitlementDirect names its counterpart findGroups and orders the arguments group, user,
    * entitlement.
    */
   BeanList<GroupBean> findGroup(GroupBean group, EntitlementBean entitlement, UserBean user, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Both arguments are EntitlementBean, entitlement first and profile second, so the compiler
    * won't flag a swapped pair; findEntitlementByProfile uses the same order.
    */
   BeanList<EntitlementBean> findProfile(EntitlementBean entitlement, EntitlementBean profile, Paging paging, String userId, String lang) throws BackendException;

   BeanList<ApplicationBean> findApplication(ApplicationBean application, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findEntitlementPublished(EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Six findUserByProfile overloads exist: they take either one profile or a BeanList of
    * profiles, and only those with a GroupBean, HierarchyBean and Boolean option are not
    * deprecated.
    */
   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, EntitlementBean profile, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, EntitlementBean profile, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Non-deprecated single-profile form; the Boolean option follows the primitive flag and may be
    * null.
    */
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, EntitlementBean profile, boolean flag, Boolean option, Paging paging, String userId, String lang) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, BeanList<EntitlementBean> profiles, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, BeanList<EntitlementBean> profiles, boolean flag, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Non-deprecated list form, matching the single-profile form except for the BeanList of
    * profiles.
    */
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, BeanList<EntitlementBean> profiles, boolean flag, Boolean option, Paging paging, String userId, String lang) throws BackendException;

   /**
    * List form of deleteEntitlement, with the same context, userId and lang arguments as the
    * single form.
    */
   void deleteEntitlement(BeanList<EntitlementBean> entitlements, String context, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findByProperty(EntitlementBean entitlement, PropertyBean property, Paging paging, String userId, String lang) throws BackendException;

   BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean objExt, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean entitlement, EntitlementBean profile, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Takes no context string, unlike update and delete; the same holds for signOffEntitlement.
    */
   void revertEntitlementHistory(EntitlementBean entitlement, String userId, String lang) throws BackendException;

   void signOffEntitlement(EntitlementBean entitlement, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findDependency(EntitlementBean dependency, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Takes a java.util.List rather than a BeanList and carries a Paging argument, which the
    * IEntitlementDirect form of addDependency and removeDependency does not have.
    */
   void addDependency(List<EntitlementBean> dependencies, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   void removeDependency(List<EntitlementBean> dependencies, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * targets is declared as List<AbstractBean>; Java generics are invariant, so a list typed with
    * a subclass of AbstractBean won't match this parameter without a cast or copy.
    */
   void addUser(List<UserBean> users, EntitlementBean entitlement, List<AbstractBean> targets, boolean flag, String context, String userId, String lang) throws BackendException;

   /**
    * insertFamily returns the resulting bean, while updateFamily and deleteFamily return nothing.
    */
   JobRoleFamilyBean insertFamily(JobRoleFamilyBean family, String context, String userId, String lang) throws BackendException;

   void updateFamily(JobRoleFamilyBean family, String context, String userId, String lang) throws BackendException;

   void deleteFamily(JobRoleFamilyBean family, String context, String userId, String lang) throws BackendException;

   BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean family, Paging paging, String userId, String lang) throws BackendException;

   BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permission, EntitlementBean entitlement, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Child before parent, both EntitlementBean, as in findEntitlementChild.
    */
   BeanList<EntitlementBean> findFlatFulfilledChilds(EntitlementBean child, EntitlementBean parent, Paging paging, String userId, String lang) throws BackendException;

   /**
    * Takes no Paging, like the next two methods.
    */
   BeanList<PwdCfgBean> findConfigurationsByRoles(UserBean user, BeanList<EntitlementBean> roles, String userId, String lang) throws BackendException;

   BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean user, GroupBean group, String userId, String lang) throws BackendException;

   /**
    * Returns a single UserBean rather than a BeanList.
    */
   UserBean findUserByEmployment(EntitlementBean entitlement, UserBean user, String userId, String lang) throws BackendException;
}
