/*
 * Declares the environment operations that run against a caller-supplied DAO: two insert
 * overloads, plus update, delete and a paged find. Every method takes the DAO as its last
 * parameter and reports failure only through BackendException. Because it extends IDirect, an
 * implementer must also satisfy that interface's contract.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IEnvironmentDirect extends IDirect
{
  /**
   * Interface fields are implicitly public static final, so every implementer inherits this notice
   * string and cannot change it.
   */
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Deprecated; unlike the next overload it also takes a task list and a boolean all.
   */
  @Deprecated
  public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean parentBean, int parentId, BeanList<TaskBean> tasks, int insertMode, BeanList<DomainBean> domains, boolean all, DAO daoInput) throws BackendException;
  public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean parentBean, int parentId, int insertMode, BeanList<DomainBean> domains, DAO daoInput) throws BackendException;
  public void update(EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  public void delete(EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  /**
   * The wildcard element type gives callers no compile-time element type, so any use of the
   * elements needs a cast.
   */
  public BeanList<?> find(EnvironmentBean environmentBean, Paging paging, DAO daoInput) throws BackendException;
}
