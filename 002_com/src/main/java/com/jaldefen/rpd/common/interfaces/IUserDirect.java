/*
 * Declares the DAO-based forms of the three IUser searches, each taking a DAO connDao in place of
 * token and realm, and extends IDirect. Every method throws BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface IUserDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * findTask and findDomain keep IUser's argument order, with the DAO last.
   */
  public abstract BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  public abstract BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
  
  /**
   * Unlike IUser.findIncompUser, this form adds a String codeScope before the DAO, so callers of
   * this form must also supply codeScope.
   */
  public abstract BeanList<UserBean> findIncompUser(UserBean userBean, OrgUnitBean orgUnitBean, boolean hier, EnvironmentBean envBean, Paging paging, String codeScope, DAO connDao)
    throws BackendException;
}
