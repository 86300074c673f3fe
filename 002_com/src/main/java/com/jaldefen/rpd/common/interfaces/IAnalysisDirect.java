/*
 * Mirrors IAnalysis for callers holding a DAO, and extends IDirect. The DAO replaces the context
 * strings: start and lookup also take an IdeasApplications value, while stop takes only the
 * request, the environment and the DAO. All three declare BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.IDirect;

public abstract interface IAnalysisDirect extends IDirect
{
  /**
   * Licence notice text; as an interface constant it is inherited by every implementing type and
   * sub-interface.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

  public abstract void startAnalysis(RequestBean request, EnvironmentBean environment, IdeasApplications application, DAO dao) throws BackendException;

  public abstract void stopAnaysis(RequestBean request, EnvironmentBean environment, DAO dao) throws BackendException;

  public abstract BeanList<RequestBean> findRequest(RequestBean request, EnvironmentBean environment, IdeasApplications application, DAO dao) throws BackendException;
}
