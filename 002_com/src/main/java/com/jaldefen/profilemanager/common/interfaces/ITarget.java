/*
 * Declares find, modify, delete and insert for TargetBean, each taking two trailing strings and
 * declaring BackendException. Unlike IResource, every mutator here returns a TargetBean.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public abstract interface ITarget
  extends IEjb
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * Only the search takes a Paging, and only it returns a BeanList.
   */
  public abstract BeanList<TargetBean> find(TargetBean target, Paging paging, String text1, String text2)
    throws BackendException;

  public abstract TargetBean modify(TargetBean target, String text1, String text2)
    throws BackendException;

  public abstract TargetBean delete(TargetBean target, String text1, String text2)
    throws BackendException;

  public abstract TargetBean insert(TargetBean target, String text1, String text2)
    throws BackendException;
}
