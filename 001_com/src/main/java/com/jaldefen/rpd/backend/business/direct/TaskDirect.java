/*
 * Exposes task operations as a service facade. Each public method builds a TaskDAO bound to the
 * caller's DAO connection, forwards its arguments unchanged to the matching TaskDAO method, and
 * returns the DAO's result where there is one. A DAO exception is first passed to
 * ExceptionChecker.check with the connection's logger; if that call returns, a BackendException
 * with code 0 is thrown, so a failed DAO call never returns a value. The methods keep no state of
 * their own between calls. Access rules come from AuthorizedBy annotations that list authorities
 * per method, and several methods declare none.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.rpd.common.interfaces.ITaskDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.Map;

@Direct(name="rpd.TaskEJB")
public class TaskDirect extends ArcDirect
  implements ITaskDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Corp\n5725-T18\n(C)Copyright Sample Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Corp.\n\n";

  /**
   * Requires RPD/MODIFY_TASK, and the hier flag is passed as is to deleteTask.
   */
  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void delete(TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException
  {
    // Each call makes a fresh TaskDAO that takes its logger from connDao, so DAO logging and the
    // error handling below share one logger.
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    // Binds the new TaskDAO to the caller's connection before use. connDao is dereferenced here
    // and on the line above, outside the try block, so a null connDao surfaces as a
    // NullPointerException rather than a BackendException; every method in this class follows the
    // same pattern.
    dao.setDAO(connDao);
    try
    {
      dao.deleteTask(taskBean, envBean, hier);
    } catch (Exception ex) {
      // Catches any Exception from the DAO, checked or runtime. The second argument to check is
      // null here, whereas TaskIncompDirect and UserDirect pass their DAO instance.
      ExceptionChecker.check(ex, null, connDao.getLogger());
      // Reached only when check returns normally; code 0 is the same for every method and failure,
      // and the caught exception is not attached to it here.
      throw new BackendException(0);
    }
  }

  /**
   * Lists "*" as its authority, like findRisk. A null task_scope or paging reaches findTask
   * unchanged.
   */
  @Override
  @AuthorizedBy(auths={"*"})
  public BeanList<TaskBean> find(TaskBean taskBean, TaskBean taskBeanStart, EnvironmentBean envBean, Long task_scope, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> bL = dao.findTask(taskBean, taskBeanStart, envBean, task_scope, paging);
      return bL;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Needs RPD/MODIFY_TASK; code_scope is a String here, while find and findInHier take a Long
   * task_scope.
   */
  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public TaskBean insert(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String code_scope, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      // The returned reference is whatever insertTask returned, which replaces the argument, so
      // callers should use the return value and not assume it is the bean they passed in.
      taskBean = dao.insertTask(taskBean, taskParentBean, envBean, code_scope);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
    // Safe to return after the try because the catch block always ends in a throw.
    return taskBean;
  }

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void update(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, DAO connDao) throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.updateTask(taskBean, taskParentBean, envBean);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Delegates to findParentPath and declares no AuthorizedBy annotation.
   */
  @Override
  public BeanList<TaskBean> findParent(TaskBean taskBean, EnvironmentBean envBean, DAO connDao) throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> bL = dao.findParentPath(taskBean, envBean);
      return bL;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Delegates to findTaskChildren, passing scope and paging unchanged; no AuthorizedBy annotation
   * is declared.
   */
  @Override
  public BeanList<TaskBean> findInHier(TaskBean taskBean, EnvironmentBean envBean, Long task_scope, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> bL = dao.findTaskChildren(taskBean, envBean, task_scope, paging);
      return bL;
    }
    catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Lists RPD/MODIFY_TASK and EASYONBOARDING/MODIFY_ONBOARDING, whereas removeProfiles lists only
   * RPD/MODIFY_TASK.
   */
  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK", "EASYONBOARDING/MODIFY_ONBOARDING"})
  public void addProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      // The whole profile list goes to addProfile in one call, together with the hier flag.
      dao.addProfile(blProfileBean, taskBean, envBean, hier);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void removeProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.removeProfile(blProfileBean, taskBean, envBean, hier);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Lists two FIND authorities, mirroring the two authorities on addProfiles; eBean filters and
   * paging limits the DAO result.
   */
  @Override
  @AuthorizedBy(auths={"RPD/FIND_TASK", "EASYONBOARDING/FIND_ONBOARDING"})
  public BeanList<EntitlementBean> findProfile(EntitlementBean eBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<EntitlementBean> result = dao.findProfile(eBean, taskBean, envBean, hier, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Both task beans reach the DAO's findIncomp in the same order as received here.
   */
  @Override
  @AuthorizedBy(auths={"RPD/FIND_TASK"})
  public BeanList<TaskBean> findIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> result = dao.findIncomp(incompTaskBean, taskBean, envBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"RPD/FIND_TASK"})
  public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<DomainBean> result = dao.findDomain(domainBean, taskBean, envBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void addApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.addApplication(applicationBean, taskBean, envBean, hier);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  @AuthorizedBy(auths={"RPD/MODIFY_TASK"})
  public void removeApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.removeApplication(applicationBean, taskBean, envBean, hier);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Uses a raw BeanList. result starts as null but is either set by findProperties or left behind
   * by a throw, so the value returned is exactly what the DAO gave, including a null. No
   * AuthorizedBy annotation is declared.
   */
  @Override
  public BeanList findProperties(TaskPropertyBean propBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    BeanList result = null;
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      result = dao.findProperties(propBean, taskBean, envBean, paging);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }return result;
  }

  /**
   * propBl is a raw BeanList, so nothing here checks its element type before it reaches
   * addProperties; no AuthorizedBy annotation is declared.
   */
  @Override
  public void addProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.addProperties(propBl, taskBean, envBean);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Mirrors addProperties, passing the raw list to removeProperties with no authority declared.
   */
  @Override
  public void removeProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      dao.removeProperties(propBl, taskBean, envBean);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Open to "*", unlike the FIND_TASK authority on the other find methods that take a TaskBean and
   * a Paging.
   */
  @Override
  @AuthorizedBy(auths={"*"})
  public BeanList<RiskBean> findRisk(RiskBean riskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<RiskBean> result = dao.findRisk(riskBean, taskBean, envBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * This method and the three after it delegate to the TaskDAO method of the same name, passing
   * the filter beans and paging unchanged; none declares AuthorizedBy.
   */
  @Override
  public BeanList<TaskBean> findTaskByEntitlement(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, EntitlementBean entitlementBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> result = dao.findTaskByEntitlement(filterTaskBean, filterEnvironmentBean, entitlementBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  public BeanList<TaskBean> findTaskByGroup(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, HierarchyBean hierarchyBean, GroupBean groupBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      // Returns the DAO result directly without a local variable; error handling is the same as in
      // the other methods.
      return dao.findTaskByGroup(filterTaskBean, filterEnvironmentBean, hierarchyBean, groupBean, paging);
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  public BeanList<TaskBean> findTaskByUser(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> result = dao.findTaskByUser(filterTaskBean, filterEnvironmentBean, userBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  @Override
  public BeanList<TaskBean> findTasksOfUserGroups(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<TaskBean> result = dao.findTasksOfUserGroups(filterTaskBean, filterEnvironmentBean, userBean, paging);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Takes only the task and the connection, with no environment, filter or paging, unlike the
   * other lookups.
   */
  @Override
  public BeanList<EntitlementBean> findEntitlement(TaskBean taskBean, DAO connDao) throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      BeanList<EntitlementBean> result = dao.findEntitlement(taskBean);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }

  /**
   * Returns the Map keyed by Long exactly as calculateEntitlementImpact builds it; the toAdd and
   * toRemove lists pass through as given.
   */
  @Override
  public Map<Long, TaskBean> calculateEntitlementImpact(UserBean user, EnvironmentBean environment, GroupBean organizationalUnit, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove, DAO connDao)
    throws BackendException
  {
    TaskDAO dao = new TaskDAO(connDao.getLogger());
    dao.setDAO(connDao);
    try
    {
      Map<Long, TaskBean> result = dao.calculateEntitlementImpact(user, environment, organizationalUnit, toAdd, toRemove);
      return result;
    } catch (Exception ex) {
      ExceptionChecker.check(ex, null, connDao.getLogger());
      throw new BackendException(0);
    }
  }
}
