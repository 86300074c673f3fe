/*
 * Answers per-user lookups by building a DAO on the caller's connection for each call and
 * forwarding the arguments. Domain and task lookups go through UserDAO, and the user search goes
 * through ConflictDAO. A failure goes to ExceptionChecker.check with the DAO and the logger, then
 * becomes BackendException(0) if check returns. None of the methods declares AuthorizedBy.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IUserDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="rpd.UserEJB")
public class UserDirect extends ArcDirect
  implements IUserDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Corp\n5725-T18\n(C)Copyright Sample Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Corp.\n\n";

  @Override
  public BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    // connDao is dereferenced before the try, so a null connection fails with
    // NullPointerException, not BackendException.
    UserDAO dao = new UserDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      BeanList<DomainBean> blDomain = dao.findDomain(domainBean, userBean, envBean, paging);
      return blDomain;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  public BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    UserDAO dao = new UserDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      BeanList<TaskBean> blTask = dao.findTask(taskBean, userBean, envBean, paging);
      return blTask;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  public BeanList<UserBean> findIncompUser(UserBean userBean, OrgUnitBean ou, boolean hier, EnvironmentBean envBean, Paging paging, String code_scope, DAO connDao)
    throws BackendException
  {
    // Uses ConflictDAO rather than UserDAO, even though this method belongs to the user facade.
    ConflictDAO dao = new ConflictDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      // ConflictDAO.findUser takes its arguments in a different order from this method: envBean
      // before hier, and code_scope before paging. Keep the two in step if either signature
      // changes.
      BeanList<UserBean> bL = dao.findUser(userBean, ou, envBean, hier, code_scope, paging);
      return bL;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }
}
