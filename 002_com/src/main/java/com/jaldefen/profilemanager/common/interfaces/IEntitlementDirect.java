/*
 * Declares entitlement operations that run against a DAO passed in by the caller as the last
 * argument of every method, instead of the context, userId and lang strings used by IEntitlement.
 * Most methods match an IEntitlement method by name and bean arguments; the findEntitlement
 * overloads that take a list of applications, findEntitlementId, getEntitlementsWithIncomp and
 * findGroups have no IEntitlement counterpart. Publishing is split into publishEntitlement, the
 * only method here that takes a userId, and unPublishEntitlement. Several user searches take a
 * filter string before the DAO.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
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

import common.direct.IDirect;

import java.util.Collection;
import java.util.List;

public interface IEntitlementDirect extends IDirect {
   /**
    * Notice text only, implicitly public static final like any interface field.
    */
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   /**
    * Same argument order as the first IEntitlement findEntitlement, with the flag after the
    * Paging.
    */
   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, Paging paging, boolean flag, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * Adds a list of ApplicationBean between the entitlement and the Paging; IEntitlement has no
    * overload with it.
    */
   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, List<ApplicationBean> applications, Paging paging, DAO dao) throws BackendException;

   /**
    * Order here is applications, task, flag, then Paging, so the flag comes before the Paging as
    * in findEntitlementNoHier.
    */
   BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlement, List<ApplicationBean> applications, TaskBean task, boolean flag, Paging paging, DAO dao) throws BackendException;

   /**
    * Takes the same arguments as the applications overload of findEntitlement but returns
    * List<Long> instead of beans.
    */
   List<Long> findEntitlementId(EntitlementBean entitlement, List<ApplicationBean> applications, Paging paging, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlement, boolean flag, Paging paging, DAO dao) throws BackendException;

   /**
    * Accepts any Collection of Long ids, for example a List or Set, and takes no Paging.
    */
   BeanList<EntitlementBean> getEntitlementsWithIncomp(Collection<Long> entitlementIds, DAO dao) throws BackendException;

   EntitlementBean insertEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

   EntitlementBean updateEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

   void deleteEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

   /**
    * Child before parent, both EntitlementBean, so a swapped pair compiles; the list overload and
    * removeEntitlementChild keep this order.
    */
   void addEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException;

   void addEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findEntitlementChild(EntitlementBean child, EntitlementBean parent, Paging paging, DAO dao) throws BackendException;

   void removeEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException;

   void removeEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException;

   /**
    * Parent comes before the entitlement and both are EntitlementBean; the IEntitlement form takes
    * only the entitlement.
    */
   BeanList<EntitlementBean> findEntitlementParent(EntitlementBean parent, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * No filter string here, unlike the IEntitlement findProperties.
    */
   BeanList<PropertyBean> findProperties(PropertyBean property, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   void addProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, DAO dao) throws BackendException;

   void removeProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, DAO dao) throws BackendException;

   /**
    * The ids are boxed Long values, so null can be passed; they keep the first, second order of
    * the IEntitlement bean form.
    */
   int checkHierarchy(Long firstId, Long secondId, DAO dao) throws BackendException;

   /**
    * The one method in this interface that still takes a userId; unPublishEntitlement below takes
    * none.
    */
   void publishEntitlement(EntitlementBean entitlement, String userId, DAO dao) throws BackendException;

   void unPublishEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

   /**
    * Deprecated OrgUnitBean form; the two overloads after it take a GroupBean and HierarchyBean
    * pair instead.
    */
   @Deprecated
   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, OrgUnitBean orgUnit, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, GroupBean group, HierarchyBean hierarchy, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   /**
    * The boxed Boolean option sits right after the entitlement, ahead of the group, while the
    * primitive flag follows the HierarchyBean.
    */
   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, Boolean option, GroupBean group, HierarchyBean hierarchy, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   /**
    * Argument order is group, user, entitlement, which differs from the IEntitlement findGroup
    * overload that orders them group, entitlement, user.
    */
   BeanList<GroupBean> findGroups(GroupBean group, UserBean user, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   @Deprecated
   BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnit, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * Same argument order as the IEntitlement findGroup with a HierarchyBean.
    */
   BeanList<GroupBean> findGroup(GroupBean group, HierarchyBean hierarchy, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * Both arguments are EntitlementBean, entitlement then profile, as in findEntitlementByProfile.
    */
   BeanList<EntitlementBean> findProfile(EntitlementBean entitlement, EntitlementBean profile, Paging paging, DAO dao) throws BackendException;

   BeanList<ApplicationBean> findApplication(ApplicationBean application, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findEntitlementPublished(EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * Six overloads mirror IEntitlement findUserByProfile, each adding a filter string before the
    * DAO; only those taking a GroupBean, HierarchyBean and Boolean option are not deprecated.
    */
   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, EntitlementBean profile, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, EntitlementBean profile, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   /**
    * Non-deprecated single-profile form; the option follows the primitive flag.
    */
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, EntitlementBean profile, boolean flag, Boolean option, Paging paging, String filter, DAO dao) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, OrgUnitBean orgUnit, BeanList<EntitlementBean> profiles, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   @Deprecated
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, BeanList<EntitlementBean> profiles, boolean flag, Paging paging, String filter, DAO dao) throws BackendException;

   /**
    * Non-deprecated list form, matching the single-profile form apart from the BeanList.
    */
   BeanList<UserBean> findUserByProfile(UserBean user, GroupBean group, HierarchyBean hierarchy, BeanList<EntitlementBean> profiles, boolean flag, Boolean option, Paging paging, String filter, DAO dao) throws BackendException;

   void deleteEntitlement(BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findByProperty(EntitlementBean entitlement, PropertyBean property, Paging paging, DAO dao) throws BackendException;

   BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean objExt, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean entitlement, EntitlementBean profile, Paging paging, DAO dao) throws BackendException;

   /**
    * Takes only the entitlement and the DAO, like signOffEntitlement.
    */
   void revertEntitlementHistory(EntitlementBean entitlement, DAO dao) throws BackendException;

   void signOffEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findDependency(EntitlementBean dependency, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * No Paging argument here, unlike the IEntitlement addDependency and removeDependency.
    */
   void addDependency(List<EntitlementBean> dependencies, EntitlementBean entitlement, DAO dao) throws BackendException;

   void removeDependency(List<EntitlementBean> dependencies, EntitlementBean entitlement, DAO dao) throws BackendException;

   /**
    * targets is List<AbstractBean>; with invariant generics a list declared with a subclass
    * element type won't match it directly.
    */
   void addUser(List<UserBean> users, EntitlementBean entitlement, List<AbstractBean> targets, boolean flag, DAO dao) throws BackendException;

   /**
    * Returns the resulting bean, while updateFamily and deleteFamily return nothing.
    */
   JobRoleFamilyBean insertFamily(JobRoleFamilyBean family, DAO dao) throws BackendException;

   void updateFamily(JobRoleFamilyBean family, DAO dao) throws BackendException;

   void deleteFamily(JobRoleFamilyBean family, DAO dao) throws BackendException;

   BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean family, Paging paging, DAO dao) throws BackendException;

   BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permission, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

   /**
    * Child before parent, both EntitlementBean.
    */
   BeanList<EntitlementBean> findFlatFulfilledChilds(EntitlementBean child, EntitlementBean parent, Paging paging, DAO dao) throws BackendException;

   /**
    * Not deprecated here, while the IEntitlement findUser with the same bean arguments is
    * deprecated.
    */
   BeanList<UserBean> findUser(UserBean user, EntitlementBean entitlement, Paging paging, String filter, DAO dao) throws BackendException;

   /**
    * Takes no Paging, like the next two methods.
    */
   BeanList<PwdCfgBean> findConfigurationsByRoles(UserBean user, BeanList<EntitlementBean> roles, DAO dao) throws BackendException;

   BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean user, GroupBean group, DAO dao) throws BackendException;

   /**
    * Returns one UserBean rather than a BeanList.
    */
   UserBean findUserByEmployment(EntitlementBean entitlement, UserBean user, DAO dao) throws BackendException;
}
