package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.TargetBean;

/**
 * Static helpers that bind a new TargetDAO to the caller's DAO on each call, so every operation
 * shares the caller's connection and logger.
 */
public final class TargetAction {
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * This method find all targets 
   * 
   * @param sql
   *          DAO
   * @param targetBean
   * 		    targetBean used to filter the search, optional if null it will be
   *            ignored
   * @param paging
   *            paging
   * @return BeanList
   * @throws Exception
   */
  public static BeanList<TargetBean> findTarget(DAO sql, TargetBean targetBean, Paging paging) throws Exception {

    // The DAO is checked first because its logger is needed to build the TargetDAO.
    if (sql == null)
      throw new Exception("DAO parameter is null");

    // A null filter becomes an empty TargetBean, so the search runs without filtering instead of
    // failing.
    if (targetBean == null)
      targetBean = new TargetBean();

    TargetDAO tDAO = new TargetDAO(sql.getLogger());
    tDAO.setDAO(sql);

    return tDAO.find(targetBean, paging);
  }

  /**
   * Insert a Target
   * 
   * @param sql
   *          DAO
   * @param targetBean
   * 		    TargetBean
   * @throws Exception
   */
  public static TargetBean insertTarget(DAO sql, TargetBean targetBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    // Insert, delete and update reject a null bean, unlike find, which treats null as "no filter".
    if (targetBean == null)
      throw new Exception("TargetBean is null");

    TargetDAO tDAO = new TargetDAO(sql.getLogger());
    tDAO.setDAO(sql);

    return tDAO.insert(targetBean);

  }

  /**
   * This method delete a Target
   * 
   * @param sql
   *          DAO
   * @param targetBean
   * @throws Exception
   */
  public static void deleteTarget(DAO sql, TargetBean targetBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (targetBean == null)
      throw new Exception("TargetBean is null");

    TargetDAO tDAO = new TargetDAO(sql.getLogger());
    tDAO.setDAO(sql);

    tDAO.delete(targetBean);
  }

  /**
   * This method update a Target
   * 
   * @param sql
   *          DAO
   * @param targetBean
   *          TargetBean
   * @throws Exception
   */
  public static TargetBean updateTarget(DAO sql, TargetBean targetBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (targetBean == null)
      throw new Exception("TargetBean is null");

    TargetDAO tDAO = new TargetDAO(sql.getLogger());
    tDAO.setDAO(sql);

    // updateAB returns a general type, so the cast assumes it hands back the TargetBean it was
    // given.
    return (TargetBean) tDAO.updateAB(targetBean);
  }
}
