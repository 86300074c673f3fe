/*
 * Declares a single paged domain lookup that takes a domain, a group and an environment bean. It
 * also takes identity and session strings for the caller, and it returns a BeanList of DomainBean.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IGroup
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Unlike IGroupDirect.findDomain, this takes identityId and sessionId strings rather than a DAO.
   */
  public BeanList<DomainBean> findDomain(DomainBean domainInput, GroupBean groupInput, EnvironmentBean environmentInput, Paging paging, String identityId, String sessionId) throws BackendException;
}
