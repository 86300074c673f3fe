/*
 * Mirrors the RiskTypeBean create, change, remove and paged search of IRiskType, but each method
 * takes a DAO in place of codOper, token and realm, and the interface extends IDirect. Every
 * method throws BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public abstract interface IRiskTypeDirect
  extends IDirect
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * Only insert hands back a RiskTypeBean; the other writers return void.
   */
  public abstract RiskTypeBean insert(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void update(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  public abstract void delete(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao)
    throws BackendException;
  
  /**
   * Paging comes just before the DAO, as in the other find methods of the Direct interfaces.
   */
  public abstract BeanList<RiskTypeBean> find(RiskTypeBean riskTypeBean, EnvironmentBean envBean, Paging paging, DAO connDao)
    throws BackendException;
}
