/*
 * Exposes operations on task incompatibilities, their remediations and domains. Each method
 * creates a TaskIncompDAO on the caller's connection, forwards its arguments and returns the DAO's
 * result where there is one. A failure is handed to ExceptionChecker.check together with the DAO
 * instance and the logger, and then becomes BackendException(0) if check returns. Modifying
 * remediations requires RPD/MODIFY_TASK, while the find methods list "*".
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.TaskIncompDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.interfaces.ITaskIncompDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="rpd.TaskIncompEJB")
public class TaskIncompDirect extends ArcDirect
  implements ITaskIncompDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Corp\n5725-T18\n(C)Copyright Sample Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Corp.\n\n";

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException
  {
    // connDao is used before the try, so a null connection throws NullPointerException instead of
    // BackendException.
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      dao.addRemediation(blRemediationBean, taskIncompBean, envBean);
    } catch (Exception ex) {
      // Unlike TaskDirect, this passes the DAO itself to check, as every method in this class
      // does.
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"*"})
  public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    BeanList<RemediationBean> bl = new BeanList();
    try {
      // The caller receives exactly what findRemediation returns, including a null, because a
      // failure throws before the return.
      bl = dao.findRemediation(remediationBean, taskIncompBean, envBean, paging);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }return bl;
  }

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException
  {
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      dao.removeRemediation(blRemediationBean, taskIncompBean, envBean);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"*"})
  public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      // Delegates to the DAO's generic find method, not one named after this method.
      BeanList<TaskIncompBean> bl = dao.find(taskIncompBean, envBean, paging);
      return bl;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"*"})
  public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      BeanList<DomainBean> bl = dao.findDomain(domainBean, taskIncompBean, envBean, paging);
      return bl;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * The incompatible task arrives typed as TaskBean, not TaskIncompBean, and incompLevel is a
   * Long, so a null level reaches the DAO unchanged. No AuthorizedBy annotation is declared.
   */
  @Override
  public void modifyTaskIncomp(TaskBean taskBean, TaskBean taskIncompBean, Long incompLevel, EnvironmentBean envBean, DAO connDao)
    throws BackendException
  {
    TaskIncompDAO dao = new TaskIncompDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try {
      dao.modifyTaskIncomp(taskBean, taskIncompBean, incompLevel, envBean);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, dao, connDao.getLogger());
      throw new BackendException(0);
    }
  }
}
