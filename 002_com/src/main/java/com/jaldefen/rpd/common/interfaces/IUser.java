/*
 * Declares paged searches keyed on a UserBean within an EnvironmentBean and reached with a token
 * and realm: tasks, domains, and the users returned by findIncompUser. Every method throws
 * BackendException, and IUserDirect declares the same three methods with a DAO.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IUser
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public abstract BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
  
  public abstract BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
  
  /**
   * findIncompUser also takes an OrgUnitBean and a boolean hier, and it is the only method here
   * that returns UserBeans.
   */
  public abstract BeanList<UserBean> findIncompUser(UserBean userBean, OrgUnitBean orgUnitBean, boolean hier, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
}
