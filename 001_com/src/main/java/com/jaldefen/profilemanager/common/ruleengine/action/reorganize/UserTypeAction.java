package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;

/**
 * Static helpers for user types that all go through PersonDAO, built on the caller's DAO and
 * logger for each call.
 */
public final class UserTypeAction {
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  
  /**
   * This method can be used to find userTypes
   * 
   * @param sql
   *          DAO
   * @param userTypeBean
   *          UserTypeBean used to filter the search, optional if null it will be
   *          ignored
   * @param paging
   *          paging
   * @return BeanList
   * @throws Exception
   */
  public static BeanList<UserTypeBean> findUserType(DAO sql, UserTypeBean userTypeBean, Paging paging) throws Exception {
    
    if(sql == null)
      throw new Exception("DAO parameter is null");
    
    // A null filter becomes an empty UserTypeBean, so every user type matching the paging is
    // returned.
    if(userTypeBean == null)
      userTypeBean = new UserTypeBean();
    
    PersonDAO uDAO = new PersonDAO(sql.getLogger());
    uDAO.setDAO(sql);
  
    // The search goes through the generic findAB instead of a method specific to user types.
    return uDAO.findAB(userTypeBean, paging);
  }
  
  /**
   * This method can be used to insert an userType
   * 
   * @param sql
   *          DAO
   * @param userTypeBean
   *          UserTypeBean
   * @throws Exception
   */
  public static UserTypeBean insertUserType(DAO sql, UserTypeBean userTypeBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    // Insert, delete and update reject a null bean before any DAO is created.
    if (userTypeBean == null)
      throw new Exception("UserTypeBean is null");

    PersonDAO uDAO = new PersonDAO(sql.getLogger());
    uDAO.setDAO(sql);

    return uDAO.insertUserType(userTypeBean);
  }
  
  /**
   * This method can be used to delete an userType
   * 
   * @param sql
   *          DAO
   * @param userTypeBean
   *          UserTypeBean
   * @throws Exception
   */
  public static void deleteUserType(DAO sql, UserTypeBean userTypeBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (userTypeBean == null)
      throw new Exception("UserTypeBean is null");

    PersonDAO uDAO = new PersonDAO(sql.getLogger());
    uDAO.setDAO(sql);

    // Deletion uses the generic deleteAB, while insert and update use methods specific to user
    // types.
    uDAO.deleteAB(userTypeBean);
  }
  
  /**
   * This method can be used to update an userType
   * 
   * @param sql
   *          DAO
   * @param userTypeBean
   *          UserTypeBean
   * @throws Exception
   */
  public static void updateUserType(DAO sql, UserTypeBean userTypeBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (userTypeBean == null)
      throw new Exception("UserTypeBean is null");

    PersonDAO uDAO = new PersonDAO(sql.getLogger());
    uDAO.setDAO(sql);

    // Unlike insertUserType, this returns nothing, so callers get no updated bean back.
    uDAO.updateUserType(userTypeBean);
  }

}
