/*
 * Declares operations on TaskIncompBean records reached with a token and realm. They attach and
 * detach RemediationBean lists, run paged searches for remediations, TaskIncompBean records and
 * domains, and call modifyTaskIncomp, which takes two TaskBeans and a Long incompLevel. Only
 * addRemediation and removeRemediation take codOper, and every method throws BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface ITaskIncomp
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * Remediations arrive as a BeanList, so several can be attached or detached against one
   * TaskIncompBean in a single call.
   */
  public abstract void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, String codOper, String token, String realm)
    throws BackendException;
  
  public abstract void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, String codOper, String token, String realm)
    throws BackendException;
  
  public abstract BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
  
  /**
   * findTaskIncomp uses a TaskIncompBean as its own filter, with no second bean to scope it.
   */
  public abstract BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
  
  /**
   * Names the pair by two TaskBeans and incompLevel rather than by a TaskIncompBean, and takes no
   * codOper although it returns void like the writers. incompLevel is a boxed Long, so null passes
   * the compiler.
   */
  public abstract void modifyTaskIncomp(TaskBean taskBean, TaskBean incompTaskBean, Long incompLevel, EnvironmentBean envBean, String token, String realm)
    throws BackendException;
  
  public abstract BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
}
