/*
 * Declares create, change, remove and paged search of RiskTypeBean records within an
 * EnvironmentBean, with each call carrying String token and realm values instead of a DAO. The
 * three writing methods also take codOper, which find does not; every method throws
 * BackendException.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.toolkit.common.BackendException;

public abstract interface IRiskType
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * insert returns a RiskTypeBean, while update and delete return nothing.
   */
  public abstract RiskTypeBean insert(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token, String realm)
    throws BackendException;
  
  public abstract void update(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token, String realm)
    throws BackendException;
  
  public abstract void delete(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token, String realm)
    throws BackendException;
  
  public abstract BeanList<RiskTypeBean> find(RiskTypeBean riskTypeBean, EnvironmentBean envBean, Paging paging, String token, String realm)
    throws BackendException;
}
