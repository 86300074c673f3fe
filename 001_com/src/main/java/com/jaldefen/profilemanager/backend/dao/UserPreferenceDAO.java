/*
 * Stores, reads and removes per-user preference records identified by a composite key of user id
 * and pid. find, insert and delete turn the incoming PreferenceBean into the persistent bean with
 * the inherited converter, then set the composite key from its userid and pid before calling
 * cmdHome. modify builds a fresh bean holding only the key, loads it through checkID and copies
 * just the preferences onto it. deleteUserPreferencesbyPid removes matching records with a single
 * HQL bulk delete.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.UserPreferenceBean;
import com.jaldefen.profilemanager.backend.hbean.UserPreferenceKey;
import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import org.hibernate.Query;

public class UserPreferenceDAO extends SQLH {
  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public UserPreferenceDAO(ILogger logger) {
    super(logger);
  }

  /**
   * A null input is searched as an empty bean; when the lookup fails with error code 721, the
   * caller's own bean is returned unchanged instead of a converted result.
   */
  public PreferenceBean find(PreferenceBean bean) throws BackendException {

    if ( bean == null ) {
      bean = new PreferenceBean();
    }

    UserPreferenceBean findBean = (UserPreferenceBean) converter.AB2HB(bean);
    // The key object is built from the values the converter produced, so it reflects the input's
    // userid and pid.
    findBean.setCompositeKey(new UserPreferenceKey(findBean.getUserid(), findBean.getPid()));
    try {
      UserPreferenceBean res = (UserPreferenceBean) cntSQL.cmdHome.findUniqueByCriteria(findBean);
      return (PreferenceBean) converter.HB2AB(res);
    }
    catch (DBMSException e) {
      // nessuna preferenza trovata: restituisco il bean in input
      if ( e.getErrorCode() == 721 ) {
        return bean;
      }
      else {
        throw e;
      }
    }
  }

  /**
   * The checks run in a fixed order and decide which code is thrown: a null bean gives 311, a
   * missing pid 325, missing preferences 318.
   */
  public PreferenceBean insert(PreferenceBean bean) throws BackendException {

    if ( bean == null ) {
      throw new DBMSException(311);
    }

    if ( bean.getPid() == null ) {
      throw new DBMSException(325);
    }

    if ( bean.getPreferences() == null ) {
      throw new DBMSException(318);
    }

    UserPreferenceBean insertBean = (UserPreferenceBean) converter.AB2HB(bean);
    insertBean.setCompositeKey(new UserPreferenceKey(insertBean.getUserid(), insertBean.getPid()));
    UserPreferenceBean res = (UserPreferenceBean) cntSQL.cmdHome.saveORupdate(insertBean, false);
    return (PreferenceBean) converter.HB2AB(res);
  }

  public PreferenceBean modify(PreferenceBean bean) throws BackendException {
    if ( bean == null ) {
      throw new DBMSException(311);
    }

    if ( bean.getPid() == null ) {
      throw new DBMSException(318);
    }
    if ( bean.getUserid() == null ) {
      throw new DBMSException(318);
    }
    UserPreferenceBean modifyBean = new UserPreferenceBean();
    modifyBean.setPid(bean.getPid());
    modifyBean.setUserid(bean.getUserid());
    modifyBean.setCompositeKey(new UserPreferenceKey(bean.getUserid(), bean.getPid()));

    // checkID resolves the stored record for this userid and pid; an id not above zero is reported
    // as 721, the same code find treats as no record.
    modifyBean = (UserPreferenceBean) cntSQL.cmdHome.checkID(modifyBean, false);

    if ( modifyBean.getId() > 0 ) {
      // Only the preferences of the input bean are copied; its other fields do not reach the
      // update.
      modifyBean.setPreferences(bean.getPreferences());
    }
    else {
      throw new DBMSException(721);
    }
    PreferenceBean result = (PreferenceBean) converter.HB2AB((UserPreferenceBean) cntSQL.cmdHome.saveORupdate(modifyBean));
    return result;
  }

  public void delete(PreferenceBean bean) throws BackendException {
    if ( bean == null ) {
      throw new DBMSException(311);
    }

    if ( bean.getPid() == null ) {
      throw new DBMSException(325);
    }
    if ( bean.getUserid() == null ) {
      throw new DBMSException(318);
    }

    UserPreferenceBean deleteBean = (UserPreferenceBean) converter.AB2HB(bean);
    deleteBean.setCompositeKey(new UserPreferenceKey(deleteBean.getUserid(), deleteBean.getPid()));

    cntSQL.cmdHome.delete(deleteBean);
  }

  public void deleteUserPreferencesbyPid(String processName) throws BackendException {

    long t1 = System.currentTimeMillis();
    String hqlSel = null;
    Query q = null;

    try {

      // The pid is matched with LIKE, so a processName holding wildcards such as % may delete the
      // preferences of several pids at once.
      hqlSel = "DELETE from com.jaldefen.profilemanager.backend.hbean.UserPreferenceBean ubean  where ubean.compositeKey.pid like :processName";

      q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
      if ( q != null ) {
        q.setString("processName", processName);
        int count = q.executeUpdate();
        // The commit runs only when at least one row was removed; an empty match just logs and
        // commits nothing.
        if ( count > 0 ) {
          cntSQL.cmdHome.commit();
          logger.info("Deleted Pref.Records deleted count=" + count);
        }
        else
          logger.info("No Orphans User Preferences." + processName);
      }
    }
    catch (Exception e) {
      logger.error("Failed in User Preferences deletion for process Activity." + processName, e);
      throw e;
    }

    logger.debug(" Time: " + (System.currentTimeMillis() - t1));

  }

}
