package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.MethodUtils;

/**
 * Static helpers for accounts; each call binds a new AccountDAO to the caller's DAO and logger.
 */
public final class _AccountAction {
  public static final String COPYRIGHT =
      "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
          + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * This method find a Account
   * 
   * @param sql
   *          DAO
   * @param accountBean
   * 		  accountBean used to filter the search, optional if null it will be
   *            ignored
   * @param paging
   *            paging
   * @return BeanList
   * @throws Exception
   */
  public static BeanList<AccountBean> findAccount(DAO sql, AccountBean accountBean, Paging paging) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    // A null filter becomes an empty AccountBean, so the search is limited only by paging.
    if (accountBean == null)
      accountBean = new AccountBean();

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    return aDAO.findAccount(accountBean, paging);
  }

  /**
   * This method can be used to insert an Account
   * 
   * @param sql
   *          DAO
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static AccountBean addAccount(DAO sql, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    // There is no null check on accountBean here, so a null bean reaches addAccount and the lines
    // after it.
    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    // The false flag is passed through to addAccount unchanged.
    final AccountBean aTmp = aDAO.addAccount(accountBean, false);

    // Only the id and block from the stored copy are written back, so the caller's other fields
    // stay as they were.
    accountBean.setId(aTmp.getId());
    accountBean.setBlock(aTmp.getBlock());
    return accountBean;
  }

  /**
   * This method can be used to update an Account
   * 
   * @param sql
   *          DAO
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static AccountBean updateAccount(DAO sql, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    return aDAO.updateAccount(accountBean);
  }
  
  /**
   * This method can be used to update an Account list
   * 
   * @param sql
   *          DAO
   * @param accountBeanList
   *          list of AccountBean
   * @param accountBeanWithValuesSet
   *          AccountBean holding the values to set
   * @throws Exception
   */
  public static void updateAccount(DAO sql, BeanList<AccountBean> accountBeanList, 
      AccountBean accountBeanWithValuesSet) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    // Only null is rejected; an empty list still goes on to the DAO.
    if(accountBeanList == null)
      throw new Exception("List of AccountBean is null or empty");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);
    
    aDAO.updateAccount(accountBeanList, accountBeanWithValuesSet);
  }
    
  /**
   * This method can be used to update an Account
   * 
   * @param sql
   *          DAO
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static AccountBean updateAccountIgnoreNull(DAO sql, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);
    
    // The owner must be given either by person id or by password-config name.
    if (accountBean.getPerson_id() == null && accountBean.getPwdcfg_name() == null)
      throw new Exception("Pwdcfg Id or name null");


    // The account must be given either by id or by code.
    if (accountBean.getId() == null && accountBean.getCode() == null)
      throw new Exception("Account Id or Code null");

    AccountBean filterAccount = new AccountBean();
    filterAccount.setId(accountBean.getId());
    filterAccount.setCode(accountBean.getCode());
    // The person id goes into the person_id field of the filter, next to pwdcfg_name.
    filterAccount.setPerson_id(accountBean.getPerson_id());
    filterAccount.setPwdcfg_name(accountBean.getPwdcfg_name());

    // Asking for a page of 2 is enough to tell one match from several without loading more.
    BeanList<AccountBean> bl = findAccount(sql, filterAccount, new Paging(2));
    if(bl != null && !bl.isEmpty()) {
      // More than one match means the filter is ambiguous, so nothing is updated.
      if(bl.size() > 1)
        throw new Exception("Account not unique");

      AccountBean oldAccount = bl.get(0);
      // Non-null values from the caller overwrite the stored account; null fields keep their
      // stored values.
      copyBeanIgnoreNull(accountBean, oldAccount);
      
      // The merged stored bean is written, not the caller's partial one.
      return aDAO.updateAccount(oldAccount);
    }
    else
      throw new Exception("Account not found");
  }
  
  /**
   * Copies every non-null property of source onto dest through its get/set pair, found by field
   * name. Example: field "code" uses getCode and setCode.
   */
  private static void copyBeanIgnoreNull(AccountBean source, AccountBean dest) {
    Field field[]= AccountBean.class.getDeclaredFields();
    for(int i=0 ; i<field.length ; i++) {
      try {
        // Static fields are skipped because they are not per-bean properties.
        if(Modifier.isStatic(field[i].getModifiers()))
          continue;
        
        String name = field[i].getName();
        // The first letter is upper-cased to build the accessor name, matching the get/set naming.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        
        Object srcValue = MethodUtils.invokeMethod(source, "get" + name, (Object[]) null);
        if(srcValue != null) {
          MethodUtils.invokeMethod(dest, "set"+name, srcValue);
        }
      }
      catch(ReflectiveOperationException e) {
        //ignore
      }
    }
  }

  /**
   * This method can be used to delete an Account
   * 
   * @param sql
   *          DAO
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static void deleteAccount(DAO sql, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    aDAO.deleteAccount(accountBean);
  }

  /**
   * This method can be used to change Account Password
   * 
   * @param sql
   *          DAO
   * @param oldPwd
   *          Old Password
   * @param newPwd
   *          New Password
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static void changePwd(DAO sql, String oldPwd, String newPwd, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    // The old password is passed with true; the DAO's order is new password then old, not the
    // order of this method's parameters.
    aDAO.changePwd(accountBean, newPwd, oldPwd, true);
  }

  /**
   * This method can be used to set a new Password In Account
   * 
   * @param sql
   *          DAO
   * @param newPwd
   *          New Password
   * @param accountBean
   *          AccountBean
   * @throws Exception
   */
  public static void changePwd(DAO sql, String newPwd, AccountBean accountBean) throws Exception {

    // An empty string stands in for the old password when only a new one is being set.
    changePwd(sql, "", newPwd, accountBean);
  }
  
  /**
   * This method check Account 
   * 
   * @param sql
   * @param uBean
   * @param accountBean
   * @return
   * @throws Exception
   */
  public static BeanList<EntitlementBean> matchAccount(DAO sql, UserBean uBean, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    // uBean is not checked for null and is passed as is; the true flag is passed through
    // unchanged.
    return aDAO.findMatchAccount(uBean, accountBean, true);
  }

  /**
   * This method check Account 
   * 
   * @param sql
   * @param accountBean
   * @return
   * @throws Exception
   */
  public static BeanList<EntitlementBean> unMatchAccount(DAO sql, AccountBean accountBean) throws Exception {

    if (sql == null)
      throw new Exception("DAO parameter is null");

    if (accountBean == null)
      throw new Exception("AccountBean is null");

    AccountDAO aDAO = new AccountDAO(sql.getLogger());
    aDAO.setDAO(sql);

    return aDAO.findUnMatchAccount(accountBean);
  }
}
