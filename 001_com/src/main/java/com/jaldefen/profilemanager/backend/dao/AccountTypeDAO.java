package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.PwdmanagementType;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

/**
 * This class is the DAO layer that manages the AccountTypeBean objects into the DB.
 */
public class AccountTypeDAO extends SQLH {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public AccountTypeDAO(ILogger logger) {
    super(logger);
  }

  /**
   * Find for AccountTypeBean objects
   * 
   * @param bean
   *          sample
   * @param paging
   *          pagine info
   * @return BeanList<AccountTypeBean>
   * @throws BackendException
   */
  public BeanList<AccountTypeBean> find(AccountTypeBean bean, Paging paging) throws BackendException {
    // A null sample becomes an empty bean, so the search runs with no filter and returns every
    // account type.
    if (bean == null)
      bean = new AccountTypeBean();
    PwdmanagementType findBean = (PwdmanagementType) converter.AB2HB(bean);
    // Results always come back sorted by name; the second argument is passed through to the
    // ordering helper as is.
    findBean.addOrder("name", 0);
    BeanList<AccountTypeBean> result = null;

    // With no paging every matching row is loaded at once; with paging only the requested page is
    // fetched.
    if (paging == null)
      result = converter.list2BeanList(cntSQL.cmdHome.findByCriteria(findBean));
    else
      result = converter.list2BeanList(cntSQL.cmdHome.findByCriteria(findBean, paging));

    return result;
  }

  /**
   * Insert a new AccountTypeBean
   * 
   * @param bean
   *          to insert
   * @return inserted bean
   * @throws BackendException
   */
  public AccountTypeBean insert(AccountTypeBean bean) throws BackendException {
    // A new account type must have no id and must have a name; the error code tells the caller
    // which rule failed.
    if (bean == null)
      throw new DBMSException(311); // Bean non
    // è corretto
    if (bean.getId() != null)
      throw new DBMSException(325); // i dati
    // settati non
    // sono
    // corretti
    if (bean.getName() == null)
      throw new DBMSException(318); // Attributi
    // richiesti
    // non
    // impostati

    PwdmanagementType logicalBean = new PwdmanagementType();
    logicalBean.setName(bean.getName());
    // This is a lookup by name only; a positive id on the returned bean means the name is already
    // taken.
    logicalBean = (PwdmanagementType) cntSQL.cmdHome.checkID(logicalBean, false);
    if (logicalBean.getId() > 0)
      throw new DBMSException(330); // dati già
    // presenti
    // nel DB

    PwdmanagementType insertBean = (PwdmanagementType) converter.AB2HB(bean);
    // The row is written from the caller's bean, so every field it carries is stored, not only the
    // name.
    PwdmanagementType res = cntSQL.cmdHome.saveORupdate(insertBean);
    return (AccountTypeBean) converter.HB2AB(res);
  }

  /**
   * Delete an AccountTypeBean
   * 
   * @param bean
   *          to delete
   * @throws BackendException
   */
  public void delete(AccountTypeBean bean) throws BackendException {
    if (bean == null)
      throw new DBMSException(311); // Bean non
    // è corretto
    if (bean.getId() == null) {
      if (bean.getName() == null)
        throw new DBMSException(318); // Attributi
      // richiesti
      // non
      // impostati
      PwdmanagementType logicalBean = new PwdmanagementType();
      logicalBean.setName(bean.getName());
      logicalBean = (PwdmanagementType) cntSQL.cmdHome.checkID(logicalBean, false);

      // An unknown name or id is not an error here: nothing is deleted and the method returns
      // normally.
      if (logicalBean.getId() > 0) {
        cntSQL.cmdHome.delete(logicalBean);
      }
    } else {
      PwdmanagementType physicalBean = (PwdmanagementType) converter.AB2HB(bean);
      physicalBean = (PwdmanagementType) cntSQL.cmdHome.checkID(physicalBean, false);
      if (physicalBean.getId() > 0) {
        cntSQL.cmdHome.delete(physicalBean);
      }
    }
  }

  /**
   * Modify an AccountTypeBean
   * 
   * @param bean
   *          to modify
   * @return updated bean
   * @throws BackendException
   */
  public AccountTypeBean modify(AccountTypeBean bean) throws BackendException {
    if (bean == null)
      throw new DBMSException(311); // Bean non
    // è corretto
    if (bean.getId() == null)
      throw new DBMSException(318); // Attributi
    // richiesti
    // non
    // impostati
    if (bean.getName() == null)
      throw new DBMSException(318); // Attributi
    // richiesti
    // non
    // impostati
    PwdmanagementType modifyBean = new PwdmanagementType();
    modifyBean.setId(bean.getId());
    // The row must already exist by id; a non-positive id after the lookup means it was not found.
    modifyBean = (PwdmanagementType) cntSQL.cmdHome.checkID(modifyBean, false);
    if (modifyBean.getId() <= 0)
      throw new DBMSException(721); // dati non
    // presenti
    // nel DB

    PwdmanagementType logicalBean = new PwdmanagementType();
    logicalBean.setName(bean.getName());
    // The new name may only match the row being modified; a different row with that name means a
    // duplicate.
    logicalBean = (PwdmanagementType) cntSQL.cmdHome.checkID(logicalBean, false);
    // Both ids are primitive values, so the comparison is by value.
    if (logicalBean.getId() > 0 && logicalBean.getId() != modifyBean.getId())
      throw new DBMSException(721); // dati già
    // presenti
    // nel DB

    modifyBean = (PwdmanagementType) converter.AB2HB(bean);
    AccountTypeBean result = (AccountTypeBean) converter.HB2AB((PwdmanagementType) cntSQL.cmdHome.saveORupdate(modifyBean));
    return result;
  }
}
