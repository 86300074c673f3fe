/*
 * Mirrors ITaskIncomp, with a DAO connDao as the last argument in place of codOper, token and
 * realm, and extends IDirect. Method names, their order and the remaining arguments match one for
 * one, and every method throws BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface ITaskIncompDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * Add and remove share one argument list: a BeanList of RemediationBean, the target
   * TaskIncompBean, the EnvironmentBean and the DAO.
   */
  public abstract void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * As in ITaskIncomp, the pair is named by two TaskBeans plus incompLevel rather than by a
   * TaskIncompBean.
   */
  public abstract void modifyTaskIncomp(TaskBean taskBean, TaskBean incompTaskBean, Long incompLevel, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  /**
   * Takes a DomainBean first and a TaskIncompBean second, with Paging before the DAO.
   */
  public abstract BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
}
