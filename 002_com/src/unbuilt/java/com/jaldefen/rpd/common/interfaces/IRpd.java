/*
 * Declares two checks that each return an IncompInfo: checkOUIs for an OrgUnitBean and checkUserIs
 * for a UserBean, both within an EnvironmentBean and with token and realm strings.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

import common.errorhandling.PMSecurityException;

@Deprecated
public abstract interface IRpd
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public abstract IncompInfo checkOUIs(OrgUnitBean orgUnitPar, EnvironmentBean environmentPar, String token, String realm)
    throws PMSecurityException;
  
  public abstract IncompInfo checkUserIs(UserBean user, EnvironmentBean environmentPar, String token, String realm)
    throws PMSecurityException;
}
