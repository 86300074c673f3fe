/*
 * Declares management of DomainBean records inside an EnvironmentBean: create, update, delete and
 * paged find. It also covers adding and removing profiles, applications and remediations on a
 * domain, and paged lookups of a domain's applications, tasks, remediations and profiles. Every
 * method takes the environment, ends in context strings and declares BackendException. Insert,
 * update, delete and the remediation add and remove take three strings; the other methods take
 * two. IDomainDirect carries the same operations with a DAO instead.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IDomain
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * Only insert returns a DomainBean; update and delete return nothing.
   */
  public abstract DomainBean insert(DomainBean domain, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract void update(DomainBean domain, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract void delete(DomainBean domain, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract BeanList<DomainBean> find(DomainBean domain, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Profiles are passed as a BeanList of EntitlementBean, the same type that findProfile returns.
   */
  public abstract void removeProfile(BeanList<EntitlementBean> profiles, DomainBean domain, EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  public abstract void addProfile(BeanList<EntitlementBean> profiles, DomainBean domain, EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  /**
   * Application add and remove take whole BeanLists, so one call covers several applications.
   */
  public abstract void removeApplication(BeanList<ApplicationBean> applications, DomainBean domain, EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  public abstract void addApplication(BeanList<ApplicationBean> applications, DomainBean domain, EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  public abstract BeanList<ApplicationBean> findApplication(ApplicationBean application, DomainBean domain, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Tasks only have a lookup here; this interface declares no method that adds or removes tasks.
   */
  public abstract BeanList<TaskBean> findTask(TaskBean task, DomainBean domain, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Remediation add and remove take three context strings, unlike the profile and application
   * pairs, which take two.
   */
  public abstract void addRemediation(BeanList<RemediationBean> remediations, DomainBean domain, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract void removeRemediation(BeanList<RemediationBean> remediations, DomainBean domain, EnvironmentBean environment, String context1, String context2, String context3)
    throws BackendException;

  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediation, DomainBean domain, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;

  /**
   * Like the other find methods, this takes a bean of the returned type first, then the domain,
   * the environment and a Paging value.
   */
  public abstract BeanList<EntitlementBean> findProfile(EntitlementBean profile, DomainBean domain, EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;
}
