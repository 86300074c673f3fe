/*
 * Declares operations named for login, refresh, tokens, represented sessions, application user-ID
 * and password handling, resource and org-unit child queries, and entitlement checks. Almost every
 * input and most outputs are plain Strings. Every method declares BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract interface ISecApi
  extends IEjb
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  public abstract String loginSAML_1_0(String text1, String text2, String text3)
    throws BackendException;

  /**
   * login and refresh are the only methods here that also declare WarningException, so callers of
   * these two have a second exception type to deal with.
   */
  public abstract String login(String text1, String text2, String text3)
    throws BackendException, WarningException;

  public abstract String loginDN(String text1, String text2)
    throws BackendException;

  public abstract String loginUserId(String text1, String text2)
    throws BackendException;

  public abstract String loginInternalToken(String text1, String text2)
    throws BackendException;

  public abstract String getApplicationAuth(String text1, String text2, String text3)
    throws BackendException;

  public abstract String refresh(String text)
    throws BackendException, WarningException;

  /**
   * The list parameter is typed ArrayList, not List, so a caller holding another List
   * implementation must first copy it into an ArrayList.
   */
  public abstract List<String> getResources(String text1, ArrayList<String> list, String text2, String text3, String text4)
    throws BackendException;

  /**
   * The wildcard return type lets callers read elements as AbstractBean. The compiler rejects
   * passing any non-null value where the unknown element type is expected.
   */
  public abstract BeanList<? extends AbstractBean> findUserResources(String text1, BeanList<EntitlementBean> entitlements, String text2, String text3, String text4, AbstractBean bean)
    throws BackendException;

  /**
   * Returns nested ArrayLists of Strings. The boolean is the only argument here that is not a
   * String.
   */
  public abstract ArrayList<ArrayList<String>> getOUChildren(String text1, String text2, String text3, boolean flag)
    throws BackendException;

  public abstract String startRepresented(String text1, String text2)
    throws BackendException;

  public abstract String stopRepresented(String text)
    throws BackendException;

  public abstract String getInternalToken(String text)
    throws BackendException;

  /**
   * Returns a primitive boolean, whereas isEntitlementAuth below returns a ResultObjBean.
   */
  public abstract boolean checkUserIDandPwdApplication(String text1, String text2, String text3, String text4)
    throws BackendException;

  public abstract List<String> checkAccountApplication(String text1, String text2)
    throws BackendException;

  /**
   * Takes five Strings, all positional, so a swapped pair still compiles.
   */
  public abstract void changeUserIDorPwdApplication(String text1, String text2, String text3, String text4, String text5)
    throws BackendException;

  public abstract void setUserIDandPwdApplication(String text1, String text2, String text3, String text4)
    throws BackendException;

  public abstract ResultObjBean isEntitlementAuth(String text1, String text2, String text3, String text4)
    throws BackendException;

  public abstract HashMap<String, String> getExtInfo(String text)
    throws BackendException;

  public abstract List<String> getRealms(String text)
    throws BackendException;
}
