/*
 * Stores password configurations and the data attached to them: named settings, dictionary
 * entries, and the applications, people and accounts linked to one configuration. Each public
 * method first rejects a null PwdCfgBean with PMSecurityException(310). It then converts the
 * incoming bean with converter.AB2HB, resolves the configuration through cntSQL.cmdHome.checkID,
 * and works through the inherited SQLH helpers, logging START and STOP around the work. Search
 * results come back through ConverterImplWrapper.List2BeanList. A new configuration gets its full
 * set of default settings when it is inserted, and updatePwdCfgProperties depends on that because
 * it only changes settings that already exist.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.Pwddictionary;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

/**
 * Data access object for password configurations; cntSQL, converter and logExt are used from SQLH,
 * and its only own field is the default settings table.
 */
public class PwdCfgDAO
  extends SQLH
{
  /**
   * Saves a new configuration, then one setting row per entry of pwdCfgDefault, and returns the
   * stored configuration converted back to a bean.
   */
  public PwdCfgBean insertPwdCfg(PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    
    // The object returned by insertHB replaces the converted one, so the default settings and the
    // returned bean are both built from the stored configuration.
    pwdcfg = (Pwdcfg)insertHB(pwdcfg);
    
    generatePwdCfgDefProp(pwdcfg);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return (PwdCfgBean)converter.HB2AB(pwdcfg);
  }
  
  /**
   * Only the id of the converted bean is checked here; updateHB receives the converted object
   * itself, not anything returned by checkID.
   */
  public void updatePwdCfg(PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    cntSQL.cmdHome.checkID(pwdcfg, true);
    
    updateHB(pwdcfg);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Lists the setting rows of one configuration, using the name and value of propBean as extra
   * criteria next to the configuration.
   */
  public BeanList findPwdCfgProperties(PropertyBean propBean, PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    pwdcfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdcfg, true);
    // A null propBean is replaced by a new PropertyBean so its name and value can still be read
    // below.
    if (propBean == null) {
      propBean = new PropertyBean();
    }
    Pwdcfgcnt pwdcfgCnt = new Pwdcfgcnt();
    pwdcfgCnt.setPwdcfg(pwdcfg);
    pwdcfgCnt.setName(propBean.getName());
    pwdcfgCnt.setValue(propBean.getValue());
    
    List listProps = cntSQL.cmdHome.findByCriteria(pwdcfgCnt);
    BeanList result = ConverterImplWrapper.List2BeanList(listProps);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }
  
  /**
   * Changes the values of existing settings, matched by name within the resolved configuration; a
   * null or empty list returns before any logging or lookup.
   */
  public void updatePwdCfgProperties(BeanList blProperties, PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if ((blProperties == null) || (blProperties.isEmpty())) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    pwdcfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdcfg, true);
    
    for (int i = 0; i < blProperties.size(); i++)
    {
      PropertyBean propertyBean = (PropertyBean)blProperties.get(i);
      Pwdcfgcnt pwdcfgCnt = new Pwdcfgcnt();
      pwdcfgCnt.setName(propertyBean.getName());
      pwdcfgCnt.setPwdcfg(pwdcfg);
      
      // checkID with false is followed by an id test, so a name with no stored row for this
      // configuration is skipped. For example, given PWD_MIN_LENGTH and a name with no row, only
      // PWD_MIN_LENGTH is updated and nothing new is created.
      pwdcfgCnt = (Pwdcfgcnt)cntSQL.cmdHome.checkID(pwdcfgCnt, false);
      if (pwdcfgCnt.getId() > 0L)
      {
        pwdcfgCnt.setValue(propertyBean.getValue());
        updateHB(pwdcfgCnt);
      }
    }
    // updateRefresh runs only after the settings of the configuration with id 1 change; for any
    // other id it is skipped.
    if (pwdcfg.getId() == 1L) {
      updateRefresh();
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Removes a configuration after pointing its applications at the configuration with id 1.
   */
  public void deletePwdCfg(PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    // Here checkID uses false, and an id below 1 means no stored configuration, so the method
    // returns without touching applications or deleting anything.
    pwdcfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdcfg, false);
    if (pwdcfg.getId() < 1L) {
      return;
    }
    Application application = new Application();
    application.setPwdcfg(pwdcfg);
    List<?> listApplication = cntSQL.cmdHome.findByCriteria(application);
    // pwdPM carries only the id 1; every application found for the configuration being deleted
    // gets it as its configuration before the delete.
    Pwdcfg pwdPM = new Pwdcfg();
    pwdPM.setId(1L);
    for (int i = 0; i < listApplication.size(); i++) {
      ((Application)listApplication.get(i)).setPwdcfg(pwdPM);
    }
    cntSQL.cmdHome.delete(pwdcfg);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Inserts dictionary entries under one configuration and returns what insertHB gave back, in
   * input order; null or empty input returns null rather than an empty list.
   */
  public BeanList insertDictionary(BeanList blDB, PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if ((blDB == null) || (blDB.isEmpty())) {
      return null;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    // Any exception while resolving the configuration is logged and replaced by
    // PMSecurityException(611), so callers see that code instead of the original type.
    try
    {
      pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    }
    catch (Exception ex)
    {
      Log.getLog(dbUser, logExt).error("ERROR " + ex.toString(), ex);
      throw new PMSecurityException(611);
    }
    BeanList bl = new BeanList();
    for (int i = 0; i < blDB.size(); i++)
    {
      Pwddictionary pwdDictionay = (Pwddictionary)converter.AB2HB((DictionaryBean)blDB.get(i));
      pwdDictionay.setPwdcfg(pwdCfg);
      
      // The list holds the insertHB results directly, not beans converted back with HB2AB as
      // insertPwdCfg does.
      bl.add(insertHB(pwdDictionay));
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    
    return bl;
  }
  
  /**
   * Updates each dictionary entry with the resolved configuration attached; unlike insert and
   * delete, a failure in checkID here is not wrapped into code 611.
   */
  public void updateDictionary(BeanList blDB, PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if ((blDB == null) || (blDB.isEmpty())) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    
    pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    for (int i = 0; i < blDB.size(); i++)
    {
      Pwddictionary pwdDictionay = (Pwddictionary)converter.AB2HB((DictionaryBean)blDB.get(i));
      pwdDictionay.setPwdcfg(pwdCfg);
      updateHB(pwdDictionay);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Deletes each listed dictionary entry after attaching the resolved configuration; checkID
   * failures become code 611 as in insertDictionary.
   */
  public void deleteDictionary(BeanList blDB, PwdCfgBean pwdCfgBean)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if ((blDB == null) || (blDB.isEmpty())) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    try
    {
      pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    }
    catch (Exception ex)
    {
      Log.getLog(dbUser, logExt).error("ERROR " + ex.toString(), ex);
      throw new PMSecurityException(611);
    }
    for (int i = 0; i < blDB.size(); i++)
    {
      Pwddictionary pwdDictionay = (Pwddictionary)converter.AB2HB((DictionaryBean)blDB.get(i));
      pwdDictionay.setPwdcfg(pwdCfg);
      deleteHB(pwdDictionay);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Pages through the dictionary entries of one configuration, filtered by the fields of
   * dictionaryBean; a null dictionaryBean is replaced by an empty one, and paging goes unchanged
   * to findByCriteria.
   */
  public BeanList findDictionary(DictionaryBean dictionaryBean, PwdCfgBean pwdCfgBean, Paging paging)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if (dictionaryBean == null) {
      dictionaryBean = new DictionaryBean();
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    
    Pwddictionary pwdDictionary = (Pwddictionary)converter.AB2HB(dictionaryBean);
    pwdDictionary.setPwdcfg(pwdCfg);
    
    List listDictionary = cntSQL.cmdHome.findByCriteria(pwdDictionary, paging);
    BeanList result = ConverterImplWrapper.List2BeanList(listDictionary);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }
  
  /**
   * Pages through people linked to the configuration, using as criteria a Pwdmanagement that
   * carries the configuration and the converted UserBean, with objReturn set to "person".
   */
  public BeanList findUser(UserBean userBean, PwdCfgBean pwdCfgBean, Paging paging)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if (userBean == null) {
      userBean = new UserBean();
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    
    Person person = (Person)converter.AB2HB(userBean);
    Pwdmanagement pwdMan = new Pwdmanagement();
    pwdMan.setPwdcfg(pwdCfg);
    pwdMan.setPerson(person);
    pwdMan.setObjReturn("person");
    
    List listUser = cntSQL.cmdHome.findByCriteria(pwdMan, paging);
    BeanList result = ConverterImplWrapper.List2BeanList(listUser);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }
  
  /**
   * Pages through applications whose configuration is the resolved one, filtered by the fields of
   * appBean, which becomes an empty bean when null.
   */
  public BeanList findApplication(ApplicationBean appBean, PwdCfgBean pwdCfgBean, Paging paging)
    throws Exception
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if (appBean == null) {
      appBean = new ApplicationBean();
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Pwdcfg pwdCfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    pwdCfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdCfg, true);
    
    Application application = (Application)converter.AB2HB(appBean);
    application.setPwdcfg(pwdCfg);
    
    List listApplication = cntSQL.cmdHome.findByCriteria(application, paging);
    BeanList result = ConverterImplWrapper.List2BeanList(listApplication);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }
  
  /**
   * Inserts one Pwdcfgcnt per row of pwdCfgDefault, with its name from column 0 and its value from
   * column 1, so each new configuration gets 30 settings.
   */
  private void generatePwdCfgDefProp(Pwdcfg pwdcfg)
  {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    // The table is set by a field initializer at construction, so it is already filled here even
    // though it is declared further down.
    for (int i = 0; i < pwdCfgDefault.length; i++)
    {
      Pwdcfgcnt pwdcfgcnt = new Pwdcfgcnt();
      pwdcfgcnt.setPwdcfg(pwdcfg);
      
      pwdcfgcnt.setName(pwdCfgDefault[i][0]);
      pwdcfgcnt.setValue(pwdCfgDefault[i][1]);
      insertHB(pwdcfgcnt);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
  
  /**
   * Pages through the accounts of a configuration, optionally limited by organisational unit; hier
   * and code_scope are only passed on to ouTotalCheck.
   */
  public BeanList findAccount(AccountBean accountBean, OrgUnitBean ouBean, PwdCfgBean pwdCfgBean, boolean hier, Paging p, String code_scope)
    throws BackendException
  {
    if (pwdCfgBean == null) {
      throw new PMSecurityException(310);
    }
    if (accountBean == null) {
      accountBean = new AccountBean();
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    
    Pwdcfg pwdcfg = (Pwdcfg)converter.AB2HB(pwdCfgBean);
    // As in insertDictionary, a failed lookup of the configuration is logged and reported as
    // PMSecurityException(611).
    try
    {
      pwdcfg = (Pwdcfg)cntSQL.cmdHome.checkID(pwdcfg, true);
    }
    catch (Exception ex)
    {
      Log.getLog(dbUser, logExt).error("ERROR " + ex.toString(), ex);
      throw new PMSecurityException(611);
    }
    Pwdmanagement account = (Pwdmanagement)converter.AB2HB(accountBean);
    OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
    // The person inside the converted account is the one that carries the unit criteria; a new
    // Person is used when the account has none.
    Person user = account.getPerson();
    if (user == null) {
      user = new Person();
    }
    // The owner of the person is set to null before it is used as a search criterion.
    user.setOwner(null);
    // There are three cases for the unit. With no ouBean, an organizationalUnit criterion with
    // code 6 is added. When ouTotalCheck returns null, one with code 5 is added. Otherwise the
    // checked unit becomes the person's unit.
    if (ouBean == null)
    {
      user.addCriteria("organizationalUnit", "", 6);
    }
    else
    {
      ou = ouTotalCheck(ouBean, code_scope, hier);
      if (ou == null) {
        user.addCriteria("organizationalUnit", "", 5);
      } else {
        user.setOrganizationalUnit(ou);
      }
    }
    // The account criteria tie the configuration and the person together, so findByCriteria
    // filters on both at once.
    account.setPwdcfg(pwdcfg);
    account.setPerson(user);
    
    List<?> listAccount = cntSQL.cmdHome.findByCriteria(account, p);
    BeanList bl = ConverterImplWrapper.List2BeanList(listAccount);
    
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }
  
  /**
   * Converts the bean and passes it to the SQLH version of ouTotalCheck with the same scope code
   * and hier flag.
   */
  private OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier)
    throws BackendException
  {
    OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
    return super.ouTotalCheck(ou, code_scope, hier);
  }
  
  /**
   * Default settings as name and value string pairs, read only by generatePwdCfgDefProp; a pair
   * added here becomes a setting of every configuration inserted afterwards.
   */
  private String[][] pwdCfgDefault = { { "ACCOUNT_CREATION_DISABLE", "0" }, 
    { "ACCOUNT_CREATION_FORCE_CHANGE_PWD", "0" }, 
    { "ACCOUNT_CREATION_CHECK_PWD", "0" }, 
    { "ACCOUNT_CREATION_ENCRYPTED_PWD", "0" }, 
    { "ENABLE_PWD_NULL", "0" }, 
    { "ACCOUNT_CHECK", "0" }, 
    { "ACCOUNT_DISABLE_PERIOD", "0" }, 
    { "ACCOUNT_PWD_LIFE", "0" }, 
    { "ACCOUNT_PWD_VIOLATION", "0" }, 
    { "ACCOUNT_MAX_INACTIVE_PERIOD", "0" }, 
    { "ACCOUNT_PWD_EXPIRE_WARNING", "0" }, 
    { "ACCOUNT_PWD_EXPIRED_FORCE_CHANGE", "0" }, 
    { "PROPAGA_PWD", "0" }, 
    { "PROPAGA_PWD_ALG", "SHA-1" }, 
    { "ACCOUNT_EXPIRE_TIME", "0" }, 
    { "ACCOUNT_EXPIRED_BLOCK", "0" }, 
    { "ACCOUNT_EXPIRED_BLOCK_CODE", "0" }, 
    { "PWD_CHECK_BUILD", "0" }, 
    { "PWD_MIN_LENGTH", "0" }, 
    { "PWD_MAX_LENGTH", "0" }, 
    { "PWD_UPPER_CASE", "0" }, 
    { "PWD_LOWER_CASE", "0" }, 
    { "PWD_SPECIAL_CHAR", "0" }, 
    { "PWD_NUM_CHAR", "0" }, 
    { "PWD_CHECK_PD", "0" }, 
    { "PWD_EXTENDED_SPECIAL_CHAR", "0" }, 
    { "ACCOUNT_NO_LAST_N_PWD", "0" }, 
    { "PWD_DEFAULT", "" }, 
    { "PWD_SPECIAL_CHAR_ALLOWED", "11111111111111111111111111111111" }, 
    { "PWD_DICTIONARY", "0" } };
}
