/*
 * Declares the same four TargetBean operations as ITarget, with a DAO in place of the two trailing
 * strings, and extends IDirect rather than IEjb.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface ITargetDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * The search keeps the bean, Paging order and appends the DAO last.
   */
  public abstract BeanList<TargetBean> find(TargetBean target, Paging paging, DAO dao)
    throws BackendException;

  /**
   * modify, delete and insert each return a TargetBean, as in ITarget.
   */
  public abstract TargetBean modify(TargetBean target, DAO dao)
    throws BackendException;

  public abstract TargetBean delete(TargetBean target, DAO dao)
    throws BackendException;

  public abstract TargetBean insert(TargetBean target, DAO dao)
    throws BackendException;
}
