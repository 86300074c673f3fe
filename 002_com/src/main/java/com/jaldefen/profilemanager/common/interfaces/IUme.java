/*
 * Declares two createUME overloads; both return a UserBean and declare BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public abstract interface IUme
  extends IEjb
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  public abstract UserBean createUME(UserBean user, UserBean otherUser, String text1, String text2, String text3)
    throws BackendException;

  /**
   * Inserts a GroupBean after the first UserBean. With six parameters against five, the argument
   * count alone picks this overload.
   */
  public abstract UserBean createUME(UserBean user, GroupBean group, UserBean otherUser, String text1, String text2, String text3)
    throws BackendException;
}
