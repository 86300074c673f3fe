/*
 * Declares create, update, delete and paged find for EnvironmentBean records, each with two
 * context strings and BackendException. Both insert overloads take a source EnvironmentBean, an
 * int task mode, an int domain mode and a domain list, and both return an EnvironmentBean.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IEnvironment
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  /**
   * This deprecated overload also takes a task list; the other insert overload has no task list.
   */
  @Deprecated
  public abstract EnvironmentBean insert(EnvironmentBean environment, EnvironmentBean sourceEnvironment, int taskMode, BeanList<TaskBean> tasks, int domainMode, BeanList<DomainBean> domains, String context1, String context2)
    throws BackendException;

  public abstract EnvironmentBean insert(EnvironmentBean environment, EnvironmentBean sourceEnvironment, int taskMode, int domainMode, BeanList<DomainBean> domains, String context1, String context2)
    throws BackendException;

  public abstract void update(EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  public abstract void delete(EnvironmentBean environment, String context1, String context2)
    throws BackendException;

  /**
   * Returns BeanList<?>, so the signature fixes no element type and callers must cast.
   */
  public abstract BeanList<?> find(EnvironmentBean environment, Paging paging, String context1, String context2)
    throws BackendException;
}
