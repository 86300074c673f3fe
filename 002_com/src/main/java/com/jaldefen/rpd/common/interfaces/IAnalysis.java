/*
 * Declares three analysis calls on a request within an environment: start, stop, and lookup of
 * matching requests. Each takes a RequestBean and an EnvironmentBean plus context strings, and
 * each declares BackendException; IAnalysisDirect repeats them with a DAO in place of the strings.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IAnalysis
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  public abstract void startAnalysis(RequestBean request, EnvironmentBean environment, String context1, String context2, String context3) throws BackendException;

  public abstract void stopAnaysis(RequestBean request, EnvironmentBean environment, String context1, String context2, String context3) throws BackendException;

  /**
   * Only the lookup returns data, as a BeanList of RequestBean, and it takes two context strings
   * where start and stop take three.
   */
  public abstract BeanList<RequestBean> findRequest(RequestBean request, EnvironmentBean environment, String context1, String context2) throws BackendException;
}
