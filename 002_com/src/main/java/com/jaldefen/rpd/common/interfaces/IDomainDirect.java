/*
 * Mirrors IDomain for callers holding a DAO, and extends IDirect. Each method keeps IDomain's
 * beans and return type but replaces the two or three context strings with a single DAO argument.
 * The three-string and two-string forms therefore end in the same shape. It covers domain create,
 * update, delete and paged find, adding and removing profiles, applications and remediations, and
 * paged lookups of those plus tasks. All methods declare BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface IDomainDirect extends IDirect
{
  /**
   * Licence notice text; as an interface constant it is inherited by every implementing type and
   * sub-interface.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * Returns a DomainBean; the other write methods return nothing.
   */
  public abstract DomainBean insert(DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void update(DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void delete(DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  /**
   * The find methods take a bean of the returned type first and a Paging value before the DAO.
   */
  public abstract BeanList<DomainBean> find(DomainBean domain, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  public abstract void removeProfile(BeanList<EntitlementBean> profiles, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void addProfile(BeanList<EntitlementBean> profiles, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void removeApplication(BeanList<ApplicationBean> applications, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void addApplication(BeanList<ApplicationBean> applications, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract BeanList<ApplicationBean> findApplication(ApplicationBean application, DomainBean domain, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Tasks are only looked up here; no method adds them to or removes them from a domain.
   */
  public abstract BeanList<TaskBean> findTask(TaskBean task, DomainBean domain, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  /**
   * Remediations are passed as a whole BeanList, so one call covers several.
   */
  public abstract void addRemediation(BeanList<RemediationBean> remediations, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract void removeRemediation(BeanList<RemediationBean> remediations, DomainBean domain, EnvironmentBean environment, DAO dao)
    throws BackendException;

  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediation, DomainBean domain, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;

  public abstract BeanList<EntitlementBean> findProfile(EntitlementBean profile, DomainBean domain, EnvironmentBean environment, Paging paging, DAO dao)
    throws BackendException;
}
