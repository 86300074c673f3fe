/*
 * Declares the DAO-based form of the group-scoped domain lookup. The method mirrors
 * IGroup.findDomain, except that a caller-supplied DAO replaces the identity and session strings.
 * The interface extends IDirect.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IGroupDirect extends IDirect
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * The parameters match IGroup.findDomain up to paging; the final DAO takes the place of
   * identityId and sessionId.
   */
  public BeanList<DomainBean> findDomain(DomainBean domainInput, GroupBean groupInput, EnvironmentBean environmentInput, Paging paging, DAO dao) throws BackendException;
}
