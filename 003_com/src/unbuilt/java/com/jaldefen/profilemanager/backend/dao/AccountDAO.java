/*
 * Manages password accounts, each a Pwdmanagement tying a Person to a Pwdcfg, through the
 * inherited cntSQL.cmdHome store: search, creation, bulk and single updates, password changes,
 * scheduled expiry handling and random password generation. Public methods convert incoming beans
 * with converter.AB2HB, reload stored rows with checkID, apply rules from the key/value map
 * returned by getPwdCfgCntPM, save with saveORupdate and convert back. The configuration with id 1
 * acts as a master: updates to a master account push its block onto the person's other accounts
 * and refresh the external user store through getExtDBMgr. When a new non-master account is added
 * and the person's master account is disabled, the master's block is merged into the new account.
 * Block state is kept as a string in attr2 and is parsed into a Block and written back, with the
 * disabled flag derived from its enable value.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.encrypter.IEncrypter;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.utility.Encrypter;
import com.jaldefen.profilemanager.backend.utility.SintassiPwd;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AccountDAO
  extends SQLH
{
  public AccountDAO()
  {
    this.logExt = null;
  }
  
  /**
   * Hands logExt to SQLH, which the Log.getLog calls below then read back as this.logExt.
   */
  public AccountDAO(String logExt)
  {
    super(logExt);
  }
  
  /**
   * Runs a criteria search built from the non-null fields of account, limited by paging. A null
   * account raises code 310 before any query runs. A failing query is logged and reported as code
   * 701.
   */
  public BeanList findAccount(AccountBean account, Paging paging, String code_scope)
    throws BackendException
  {
    if (account == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    

    BeanList bl = null;
    
    

    Pwdmanagement pwdMan = (Pwdmanagement)this.converter.AB2HB(account);
    

    List<?> list = null;
    try
    {
      list = this.cntSQL.cmdHome.findByCriteria(pwdMan, paging);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);
      throw new PMSecurityException(701);
    }
    // The raw list from the store, which may carry paging data along with the rows, is turned into
    // a BeanList in one step.
    bl = ConverterImplWrapper.List2BeanList(list);
    

    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return bl;
  }
  
  /**
   * Creates an account for an existing person and configuration and returns it as a bean, or
   * returns null for a null input. The configuration, person and duplicate lookups each map any
   * failure to code 611. A clash with an existing account raises 706. Creation defaults come from
   * buildAccount.
   */
  public AbstractBean addAccount(AccountBean accountBean)
    throws BackendException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    
    if (accountBean == null)
    {
      Log.getLog(dbUser, this.logExt).debug("STOP ");
      return null;
    }
    Pwdmanagement pwdMan = (Pwdmanagement)this.converter.AB2HB(accountBean);
    

    Pwdcfg pwdCfg = pwdMan.getPwdcfg();
    try
    {
      // The configuration and the person are replaced by the objects that checkID returns. Later
      // steps (the password rules, the master lookup, the audit entry) use these reloaded copies,
      // not the converted ones.
      pwdCfg = (Pwdcfg)this.cntSQL.cmdHome.checkID(pwdCfg, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    Person p = pwdMan.getPerson();
    try
    {
      p = (Person)this.cntSQL.cmdHome.checkID(p, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    

    // Probe made of only the configuration and person pair, with false passed to checkID, to find
    // an account that already exists for that pair.
    Pwdmanagement pwdManTmp = new Pwdmanagement();
    pwdManTmp.setPwdcfg(pwdMan.getPwdcfg());
    pwdManTmp.setPerson(pwdMan.getPerson());
    try
    {
      pwdManTmp = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdManTmp, false);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    // A probe id above 1 means an account for this person and configuration is already stored, so
    // creation stops with code 706 before anything is written.
    if (pwdManTmp.getId() > 1L) {
      throw new PMSecurityException(706);
    }
    Block currentBlock = accountBean.getBlock();
    if (currentBlock == null) {
      currentBlock = new Block();
    }
    // Seeds attr2 from the caller's block, or from an empty Block when none was sent, so that
    // buildAccount's changeBlocco starts from the requested state.
    pwdMan.setAttr2(currentBlock.getInsert());
    

    // Hashes the supplied password, applies the creation-time block, forced change flag, last
    // login and expiry cap. The returned object replaces pwdMan.
    pwdMan = buildAccount(p, pwdMan, pwdCfg);
    

    // Only non-master accounts inherit from the master. The master account of the same person is
    // looked up by pairing configuration id 1 with the person.
    if (pwdCfg.getId() != 1L)
    {
      Pwdmanagement pwdMaster = new Pwdmanagement();
      

      Pwdcfg pwdCfgMaster = new Pwdcfg();
      pwdCfgMaster.setId(1L);
      
      pwdMaster.setPwdcfg(pwdCfgMaster);
      pwdMaster.setPerson(p);
      try
      {
        pwdMaster = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdMaster, true);
      }
      catch (Exception e)
      {
        Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
      }
      if (pwdMaster.getDisabled())
      {
        Block masterBlock = new Block();
        // currentBlock is re-parsed from pwdMan's attr2 because buildAccount has rewritten it. The
        // master block is then merged in, and the disabled flag and attr2 are recomputed from the
        // merged result.
        masterBlock.parse(pwdMaster.getAttr2());
        currentBlock.parse(pwdMan.getAttr2());
        currentBlock.merge(masterBlock);
        pwdMan.setDisabled(Boolean.valueOf(currentBlock.getEnable() > 0));
        pwdMan.setAttr2(currentBlock.getInsert());
      }
    }
    // The audit entry (event 49) is written only after the save succeeds, using the configuration
    // name and the person code.
    pwdMan = (Pwdmanagement)this.cntSQL.cmdHome.saveORupdate(pwdMan);
    writeToAccount(49, pwdCfg.getName(), p.getCode());
    
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return this.converter.HB2AB(pwdMan);
  }
  
  /**
   * Applies the same set of values to every account in accountBeanList and returns the saved
   * accounts as beans. A null or empty list returns an empty BeanList without logging. Null fields
   * in accountBeanWithSettedValues leave the stored values unchanged (see setValueOnAccountBean).
   */
  public BeanList updateAccount(BeanList accountBeanList, AccountBean accountBeanWithSettedValues)
    throws BackendException
  {
    String dbUser = this.cntSQL.getRealmDB();
    BeanList result = new BeanList();
    if ((accountBeanList == null) || (accountBeanList.isEmpty())) {
      return result;
    }
    Log.getLog(dbUser, this.logExt).debug("START ");
    

    int listSize = accountBeanList.size();
    // Only the first account is used to read the configuration. Its Pwdcfg and expiry settings are
    // applied to every account in the loop, even when another account was stored under a different
    // configuration.
    AccountBean accountBean = (AccountBean)accountBeanList.get(0);
    Pwdmanagement pwdMan = (Pwdmanagement)this.converter.AB2HB(accountBean);
    

    // accountBeanWithSettedValues is changed in place when its expiry is capped, so the caller's
    // bean sees the adjusted date.
    Date expireDate = accountBeanWithSettedValues.getExpire();
    try
    {
      pwdMan = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdMan, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    Pwdcfg pwdCfg = pwdMan.getPwdcfg();
    HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);
    String ggValiditaAccount = (String)hM.get("ACCOUNT_EXPIRE_TIME");
    if (ggValiditaAccount != null)
    {
      // ACCOUNT_EXPIRE_TIME is a count of days, and zero or less disables the cap. A non-numeric
      // value makes Integer.parseInt throw NumberFormatException.
      int iGGValAccount = Integer.parseInt(ggValiditaAccount);
      if (iGGValAccount > 0)
      {
        // Field 5 is Calendar.DATE. With 30 days the limit is now plus 29 days. A missing expiry
        // becomes now plus 30 days, a requested expiry 45 days out is cut to now plus 30, and one
        // 10 days out is kept. The limit carries the current time of day, so before() compares
        // full timestamps.
        Calendar maxExpDate = Calendar.getInstance();
        maxExpDate.add(5, iGGValAccount - 1);
        if (expireDate == null)
        {
          maxExpDate.add(5, 1);
          accountBeanWithSettedValues.setExpire(maxExpDate.getTime());
        }
        else
        {
          Calendar cValDate = Calendar.getInstance();
          cValDate.setTime(expireDate);
          if (maxExpDate.before(cValDate)) {
            maxExpDate.add(5, 1);
            accountBeanWithSettedValues.setExpire(maxExpDate.getTime());
          }
        }
      }
    }
    for (int i = 0; i < listSize; i++)
    {
      accountBean = (AccountBean)accountBeanList.get(i);
      if (accountBean == null) {
        // A null entry aborts the whole call with code 310. Accounts saved in earlier iterations
        // stay saved.
        throw new PMSecurityException(310);
      }
      pwdMan = (Pwdmanagement)this.converter.AB2HB(accountBean);
      try
      {
        pwdMan = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdMan, true);
      }
      catch (Exception e)
      {
        Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
      }
      pwdMan.setPwdcfg(pwdCfg);
      
      pwdMan = setValueOnAccountBean(pwdMan, accountBeanWithSettedValues);
      // For a master account, the account code is forced to the person code, and the incoming
      // block is applied to each of the person's non-master accounts through changeBlocco. A null
      // block leaves their parsed state as it was.
      if (pwdMan.getPwdcfg().getId() == 1L)
      {
        Block extBlock = accountBeanWithSettedValues.getBlock();
        pwdMan.setCode(pwdMan.getPerson().getCode());
        Person p = pwdMan.getPerson();
        Iterator<?> iter = p.getPwdmanagements().iterator();
        while (iter.hasNext())
        {
          Pwdmanagement pwdManApp = (Pwdmanagement)iter.next();
          if (pwdManApp.getPwdcfg().getId() != 1L) {
            changeBlocco(pwdManApp, extBlock);
          }
        }
      }
      Bean b = this.cntSQL.cmdHome.saveORupdate(pwdMan);
      // The external store is refreshed from the person after each master save, so it sees the
      // code and block changes made just above.
      if (pwdCfg.getId() == 1L)
      {
        UserBean userBean = (UserBean)ConverterImplWrapper.HB2AB(pwdMan.getPerson());
        getExtDBMgr().update(userBean, null);
      }
      result.add(ConverterImplWrapper.HB2AB(b));
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return result;
  }
  
  /**
   * Updates one stored account from accountBean, keeping its password, block string, person and
   * configuration from the stored row. Block changes come only through accountBean's Block. A null
   * bean raises 310, a failed lookup raises 611, and a stored row without a valid configuration or
   * person raises code 0.
   */
  public void updateAccount(AccountBean accountBean)
    throws BackendException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    if (accountBean == null) {
      throw new PMSecurityException(310);
    }
    Pwdmanagement pwdMan = (Pwdmanagement)this.converter.AB2HB(accountBean);
    Pwdmanagement pwdManTmp = new Pwdmanagement();
    // The lookup uses only the id, so the stored values fetched here are independent of the other
    // fields in the incoming bean.
    pwdManTmp.setId(pwdMan.getId());
    try
    {
      pwdManTmp = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdManTmp, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    if ((pwdManTmp.getPwdcfg() == null) || (pwdManTmp.getPwdcfg().getId() < 1L)) {
      throw new PMSecurityException(0);
    }
    if ((pwdManTmp.getPerson() == null) || (pwdManTmp.getPerson().getId() < 1L)) {
      throw new PMSecurityException(0);
    }
    // These four fields are copied from the stored row, so this method cannot change the password,
    // person or configuration. attr2 is reset to the stored block before changeBlocco applies the
    // requested one.
    pwdMan.setPassword(pwdManTmp.getPassword());
    pwdMan.setAttr2(pwdManTmp.getAttr2());
    pwdMan.setPerson(pwdManTmp.getPerson());
    pwdMan.setPwdcfg(pwdManTmp.getPwdcfg());
    Pwdcfg pwdCfg = pwdManTmp.getPwdcfg();
    // != compares the two Date references, so the expiry cap runs whenever they are different
    // objects, even if they hold the same time. The cap works as in the bulk update: at most now
    // plus the configured number of days.
    if (pwdMan.getExpire() != pwdManTmp.getExpire())
    {
      HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);
      String ggValiditaAccount = (String)hM.get("ACCOUNT_EXPIRE_TIME");
      if (ggValiditaAccount != null)
      {
        int iGGValAccount = Integer.parseInt(ggValiditaAccount);
        if (iGGValAccount > 0)
        {
          Calendar maxExpDate = Calendar.getInstance();
          maxExpDate.add(5, iGGValAccount - 1);
          if (pwdMan.getExpire() == null)
          {
            maxExpDate.add(5, 1);
            pwdMan.setExpire(maxExpDate.getTime());
          }
          else
          {
            Calendar cValDate = Calendar.getInstance();
            cValDate.setTime(pwdMan.getExpire());
            if (maxExpDate.before(cValDate))
            {
              maxExpDate.add(5, 1);
              pwdMan.setExpire(maxExpDate.getTime());
            }
          }
        }
      }
    }
    // For a master account, its requested block is also pushed onto each of the person's other
    // accounts, and the code is forced to the person code.
    if (pwdManTmp.getPwdcfg().getId() == 1L)
    {
      Block extBlock = accountBean.getBlock();
      pwdMan.setCode(pwdManTmp.getPerson().getCode());
      Person p = pwdManTmp.getPerson();
      Iterator<?> iter = p.getPwdmanagements().iterator();
      while (iter.hasNext())
      {
        Pwdmanagement pwdManApp = (Pwdmanagement)iter.next();
        if (pwdManApp.getPwdcfg().getId() != 1L) {
          changeBlocco(pwdManApp, extBlock);
        }
      }
    }
    // Runs after the copy of attr2 from the stored row, so the requested block is merged over the
    // stored state rather than over the caller's attr2.
    changeBlocco(pwdMan, accountBean.getBlock());
    
    this.cntSQL.cmdHome.saveORupdate(pwdMan);
    if (pwdManTmp.getPwdcfg().getId() == 1L)
    {
      UserBean userBean = (UserBean)ConverterImplWrapper.HB2AB(pwdMan.getPerson());
      getExtDBMgr().update(userBean, null);
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");
  }
  
  private Pwdmanagement setValueOnAccountBean(Pwdmanagement pwdMan, AccountBean accountBeanWithSettedValues)
  {
    Long tmpLong = accountBeanWithSettedValues.getNumberLoginError();
    if (tmpLong != null) {
      pwdMan.setNumberloginerror(tmpLong);
    }
    Block newBlock = accountBeanWithSettedValues.getBlock();
    Block block;
    if (newBlock != null)
    {
      block = new Block();
      block.parse(pwdMan.getAttr2());
      newBlock.copyTo(block);
      pwdMan.setAttr2(block.getInsert());
      pwdMan.setDisabled(Boolean.valueOf(block.getEnable() > 0));
    }
    Boolean tmpBool = accountBeanWithSettedValues.getForceChangePwd();
    if (tmpBool != null) {
      pwdMan.setForcechangepwd(tmpBool);
    }
    Date tmpDate = accountBeanWithSettedValues.getLastlogin();
    if (tmpDate != null) {
      pwdMan.setLastlogin(tmpDate);
    }
    tmpDate = accountBeanWithSettedValues.getLastWrongLogin();
    if (tmpDate != null) {
      pwdMan.setLastwronglogin(tmpDate);
    }
    tmpDate = accountBeanWithSettedValues.getExpire();
    if (tmpDate != null) {
      pwdMan.setExpire(tmpDate);
    }
    return pwdMan;
  }
  
  /**
   * Reloads the account and its configuration and person, then delegates to the private changePwd.
   * A null bean returns quietly, and a failed lookup raises 611. The Pwdmanagement that the
   * private changePwd returns is not saved by this method.
   */
  public void changePwd(AccountBean accountBean, String newPwd, String oldPwd, boolean isAdm)
    throws BackendException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    if (accountBean == null)
    {
      Log.getLog(dbUser, this.logExt).debug("STOP ");
      return;
    }
    Pwdmanagement pwdMan = null;
    Pwdcfg pwdCfg = null;
    Person p = null;
    

    pwdMan = (Pwdmanagement)this.converter.AB2HB(accountBean);
    try
    {
      pwdMan = (Pwdmanagement)this.cntSQL.cmdHome.checkID(pwdMan, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbUser, this.logExt).error("ERROR ", e);throw new PMSecurityException(611);
    }
    pwdCfg = pwdMan.getPwdcfg();
    p = pwdMan.getPerson();
    changePwd(p, pwdMan, pwdCfg, newPwd, oldPwd, isAdm);
    
    Log.getLog(dbUser, this.logExt).debug("STOP ");
  }
  
  /**
   * Sets the password hash, history, life, change date and login error count on pwdMan from the
   * configuration map, and returns the same object. oldPwd is passed through but the shown body
   * never reads it. isAdm selects whether syntax and history checks can be skipped and whether the
   * forced change flag comes from configuration.
   */
  private Pwdmanagement changePwd(Person p, Pwdmanagement pwdMan, Pwdcfg pwdCfg, String newPwd, String oldPwd, boolean isAdm)
    throws PMSecurityException
  {
    // Clears the password first, so when a null password is allowed and none is given, the stored
    // password ends up null.
    pwdMan.setPassword(null);
    HashMap hM = getPwdCfgCntPM(pwdCfg);
    boolean canPwdBeNull = stringToBoolean((String)hM.get("ENABLE_PWD_NULL"));
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    String pwdEnc = null;
    String pwdEncUpper = null;
    // Code 41 is raised when the configuration forbids empty passwords (ENABLE_PWD_NULL false or
    // missing) and no new password is given.
    if ((!canPwdBeNull) && (newPwd == null)) {
      throw new PMSecurityException(41);
    }
    if (newPwd != null)
    {
      Encrypter enc = new Encrypter();
      boolean b = stringToBoolean((String)hM.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));
      newPwd = newPwd.trim();
      // When pre-encrypted passwords are accepted, a non-null result of isEncrypted is used as
      // both hashes. This also skips the syntax checks and the history update below.
      if (b)
      {
        pwdEnc = enc.isEncrypted(newPwd);
        pwdEncUpper = pwdEnc;
      }
      // Two SHA hashes are computed: the one from the upper-cased text feeds the history check and
      // the history string, and the one from the text as typed is stored as the password.
      if (pwdEnc == null)
      {
        pwdEncUpper = enc.encrypt(newPwd.toUpperCase(), "SHA");
        pwdEnc = enc.encrypt(newPwd, "SHA");
        // An id below 1 means a new account, which has no history yet. Syntax is checked only if
        // ACCOUNT_CREATION_CHECK_PWD is set.
        if (pwdMan.getId() < 1L)
        {
          boolean account_creation_checkPwd = stringToBoolean((String)hM.get("ACCOUNT_CREATION_CHECK_PWD"));
          if (account_creation_checkPwd)
          {
            SintassiPwd sP = new SintassiPwd(hM);
            sP.setSQLH(this);
            sP.checkSintax(p, newPwd, pwdCfg);
          }
        }
        else
        {
          boolean accountCheckPwd = stringToBoolean((String)hM.get("ACCOUNT_CREATION_CHECK_PWD"));
          // A user changing their own password is always checked for syntax and against recent
          // history. An administrator is checked only when ACCOUNT_CREATION_CHECK_PWD is set. A
          // passed check clears the forced change flag, though an administrator call sets it again
          // further down.
          if ((!isAdm) || (accountCheckPwd))
          {
            SintassiPwd sP = new SintassiPwd(hM);
            sP.setSQLH(this);
            sP.checkSintax(p, newPwd, pwdCfg);
            sP.checkLastNPwd(pwdMan, pwdEncUpper);
            pwdMan.setForcechangepwd(Boolean.FALSE);
          }
          pwdEnc = enc.encrypt(newPwd, "SHA");
          String lastNPwd = pwdMan.getLastnpwd();
          if (lastNPwd == null) {
            lastNPwd = "";
          }
          // The newest hash is prepended, so the history string lists hashes newest first.
          lastNPwd = pwdEncUpper + lastNPwd;
          
          String no_last_n_pwd_str = (String)hM.get("ACCOUNT_NO_LAST_N_PWD");
          if (no_last_n_pwd_str == null) {
            no_last_n_pwd_str = "0";
          }
          // The history is cut to the larger of 255 and ACCOUNT_NO_LAST_N_PWD times 28 characters.
          // For example, 5 gives 140, so 255 is kept, and 10 gives 280. A non-numeric value makes
          // new Integer throw NumberFormatException.
          int no_last_n_pwd = new Integer(no_last_n_pwd_str).intValue() * 28;
          
          int max = 255;
          if (no_last_n_pwd > 255) {
            max = no_last_n_pwd;
          }
          if (lastNPwd.length() > max) {
            lastNPwd = lastNPwd.substring(0, max);
          }
          pwdMan.setLastnpwd(lastNPwd);
        }
      }
    }
    // This runs after the check branch, so for administrator calls the configured
    // ACCOUNT_CREATION_FORCE_CHANGE_PWD overrides the false set there.
    if (isAdm)
    {
      boolean forceChangePwd = stringToBoolean((String)hM.get("ACCOUNT_CREATION_FORCE_CHANGE_PWD"));
      
      pwdMan.setForcechangepwd(new Boolean(forceChangePwd));
    }
    pwdMan.setPassword(pwdEnc);
    // ACCOUNT_PWD_LIFE must be present and numeric, or Long.valueOf throws NumberFormatException
    // after the hash has already been set on pwdMan.
    pwdMan.setPwdlife(Long.valueOf((String)hM.get("ACCOUNT_PWD_LIFE")));
    
    Date currentDate = Calendar.getInstance().getTime();
    pwdMan.setLastchangepwd(currentDate);
    
    pwdMan.setNumberloginerror(Long.valueOf(0L));
    

    // With PROPAGA_PWD on, a second form of the password is kept in attr1. A missing algorithm
    // raises 919.
    boolean b = stringToBoolean((String)hM.get("PROPAGA_PWD"));
    if (b)
    {
      String implementAlg = (String)hM.get("PROPAGA_PWD_ALG");
      if (implementAlg == null) {
        throw new PMSecurityException(919);
      }
      // "SHA-1" reuses the stored hash with a {sha} prefix. Any other value is taken as the class
      // name of an IEncrypter, which is given the trimmed clear text.
      if (implementAlg.equalsIgnoreCase("SHA-1"))
      {
        pwdMan.setAttr1("{sha}" + pwdEnc);
      }
      else
      {
        IEncrypter classAlg = null;
        try
        {
          // A class that cannot be linked raises 919. Any other failure, including a class that
          // cannot be found or cannot be instantiated, raises 918.
          classAlg = (IEncrypter)Class.forName(implementAlg).newInstance();
        }
        catch (NoClassDefFoundError ex)
        {
          Log.getLog(dbUser, this.logExt).error("ERROR ", ex);throw new PMSecurityException(919);
        }
        catch (Exception ex)
        {
          Log.getLog(dbUser, this.logExt).error("ERROR ", ex);throw new PMSecurityException(918);
        }
        pwdMan.setAttr1(classAlg.encrypt(newPwd));
      }
    }
    pwdMan.setPerson(p);
    pwdMan.setPwdcfg(pwdCfg);
    
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return pwdMan;
  }
  
  /**
   * Fills a new account with creation defaults and returns it unsaved. An empty code takes the
   * person's code. The password already on pwdMan is passed to changePwd as the new password, in
   * administrator mode, so for a new account syntax is checked only when configured.
   */
  public Pwdmanagement buildAccount(Person p, Pwdmanagement pwdMan, Pwdcfg pwdCfg)
    throws PMSecurityException
  {
    if ((pwdMan.getCode() == null) || (pwdMan.getCode().equals(""))) {
      pwdMan.setCode(p.getCode());
    }
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    pwdMan = changePwd(p, pwdMan, pwdCfg, pwdMan.getPassword(), null, true);
    
    HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);
    boolean disabled = stringToBoolean((String)hM.get("ACCOUNT_CREATION_DISABLE"));
    
    Block block = new Block();
    // With ACCOUNT_CREATION_DISABLE on, a block is set before changeBlocco runs. Without it an
    // empty Block is applied, which only re-parses attr2 and refreshes the disabled flag.
    if (disabled) {
      block.setBlocco(0, 9);
    }
    changeBlocco(pwdMan, block);
    

    // Set again here because changeBlocco runs after changePwd and leaves the flag untouched, so
    // the final value is the configured one.
    boolean forceChangePwd = stringToBoolean((String)hM.get("ACCOUNT_CREATION_FORCE_CHANGE_PWD"));
    pwdMan.setForcechangepwd(new Boolean(forceChangePwd));
    
    Date currentDate = Calendar.getInstance().getTime();
    pwdMan.setLastlogin(currentDate);
    
    // The same day cap as in the updates: a missing expiry becomes now plus ACCOUNT_EXPIRE_TIME
    // days, and a later one is pulled back to that date.
    String ggValiditaAccount = (String)hM.get("ACCOUNT_EXPIRE_TIME");
    if (ggValiditaAccount != null)
    {
      int iGGValAccount = Integer.parseInt(ggValiditaAccount);
      if (iGGValAccount > 0)
      {
        Calendar maxExpDate = Calendar.getInstance();
        maxExpDate.add(5, iGGValAccount - 1);
        if (pwdMan.getExpire() == null)
        {
          maxExpDate.add(5, 1);
          pwdMan.setExpire(maxExpDate.getTime());
        }
        else
        {
          Calendar cValDate = Calendar.getInstance();
          cValDate.setTime(pwdMan.getExpire());
          if (maxExpDate.before(cValDate)) {
            maxExpDate.add(5, 1);
            pwdMan.setExpire(maxExpDate.getTime());
          }
        }
      }
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return pwdMan;
  }
  
  /**
   * Merges blocco over the block parsed from attr2, or keeps the parsed block when blocco is null.
   * It then writes the result back to attr2 and sets disabled when its enable value is above zero.
   * It changes the object only and never saves it.
   */
  private void changeBlocco(Pwdmanagement pwdManagement, Block blocco)
    throws PMSecurityException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    
    Block currentBlock = new Block();
    currentBlock.parse(pwdManagement.getAttr2());
    if (blocco != null) {
      blocco.copyTo(currentBlock);
    }
    pwdManagement.setDisabled(Boolean.valueOf(currentBlock.getEnable() > 0));
    pwdManagement.setAttr2(currentBlock.getInsert());
    // An audit entry (event 8) is written only when the resulting block is active. It records the
    // block's find value and the string "personCode|configurationName", so the account needs a
    // person and a configuration.
    if (currentBlock.getEnable() > 0) {
      writeToAccount(8, currentBlock.getFind(), pwdManagement.getPerson().getCode() + "|" + pwdManagement.getPwdcfg().getName());
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");
  }
  
  /**
   * Applies each configuration's ACCOUNT_EXPIRED_BLOCK action to accounts whose expiry matches the
   * cutoff. "1" blocks them, "2" deletes them, and any other value, or "0" or a missing key, does
   * nothing. It returns the largest count reported for any one configuration, not a total.
   */
  public int updatePwdAccount_forScheduler()
    throws PMSecurityException
  {
    Pwdcfg cfgH = new Pwdcfg();
    // The cutoff is taken once, so every configuration in this run is compared with the same
    // instant.
    Date date = Calendar.getInstance().getTime();
    List<?> cfgHList = this.cntSQL.cmdHome.findByCriteria(cfgH);
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    
    int result = 0;
    List<?> lista = null;
    for (int i = 0; i < cfgHList.size(); i++)
    {
      cfgH = (Pwdcfg)cfgHList.get(i);
      HashMap<String, String> hM = getPwdCfgCntPM(cfgH);
      String onExpireAction = (String)hM.get("ACCOUNT_EXPIRED_BLOCK");
      if ((onExpireAction != null) && (!onExpireAction.equals("0")))
      {
        String blockCode = (String)hM.get("ACCOUNT_EXPIRED_BLOCK_CODE");
        Block blocco = new Block();
        // ACCOUNT_EXPIRED_BLOCK_CODE must be numeric once an action is set, or Integer.parseInt
        // throws NumberFormatException. The same code appears inside the attr2 pattern below.
        blocco.setBlocco(2, Integer.parseInt(blockCode));
        Paging paging = new Paging();
        paging.setPageSize(1000);
        int j;
        if (onExpireAction.equals("1"))
        {
          int up = 0;
          Pwdmanagement pwdman = new Pwdmanagement();
          pwdman.addCriteria("expire", date, 12);
          pwdman.addCriteria("attr2", "__" + blockCode + "___", 10);
          pwdman.setPwdcfg(cfgH);
          try
          {
            lista = this.cntSQL.cmdHome.findByCriteria(pwdman, paging);
            j = 1;
          }
          catch (Exception ex)
          {
            Log.getLog(dbUser, this.logExt).error("ERROR FIND CONFIGURATION ERROR \n" + ex.toString(), ex);throw new PMSecurityException(704);
          }
          // the first element of the result holds the paging data, the accounts follow
          j = 1;
          while (j < lista.size())
          {
            // For the master configuration, every account of each matched person is blocked,
            // including the master account itself, and the external store is refreshed from the
            // master. Other configurations block only the matched account.
            if (cfgH.getId() == 1L)
            {
              Pwdmanagement pwdManTmp = (Pwdmanagement)lista.get(j);
              Person p = pwdManTmp.getPerson();
              Iterator<?> iter = p.getPwdmanagements().iterator();
              while (iter.hasNext())
              {
                Pwdmanagement pwdManApp = (Pwdmanagement)iter.next();
                changeBlocco(pwdManApp, blocco);
                if (pwdManApp.getPwdcfg().getId() == 1L)
                {
                  UserBean userBean = (UserBean)ConverterImplWrapper.HB2AB(pwdManApp.getPerson());
                  getExtDBMgr().update(userBean, null);
                }
              }
            }
            else
            {
              changeBlocco((Pwdmanagement)lista.get(j), blocco);
            }
            j++;
          }
          // The count comes from the Paging element at index 0, so it is what the query reported,
          // not the number of loop passes.
          up = ((Paging)lista.get(0)).getCount();
          Log.getLog(dbUser, this.logExt).debug("Modificati : " + up + " utenti sulla configurazione:" + cfgH.getName());
          if (up > result) {
            result = up;
          }
        }
        else if ((onExpireAction.equals("2")) && (cfgH.getId() == 1L))
        {
          // For the master configuration, deleting means deleting the whole person, each one
          // preceded by audit event 43 with the person code.
          int del = 0;
          Pwdmanagement pwdman = new Pwdmanagement();
          pwdman.addCriteria("expire", date, 12);
          
          pwdman.setPwdcfg(cfgH);
          try
          {
            lista = this.cntSQL.cmdHome.findByCriteria(pwdman, paging);
            j = 1;
          }
          catch (Exception ex)
          {
            Log.getLog(dbUser, this.logExt).error("ERROR FIND CONFIGURATION ERROR \n" + ex.toString(), ex);throw new PMSecurityException(704);
          }
          j = 1;
          while (j < lista.size())
          {
            pwdman = (Pwdmanagement)lista.get(j);
            writeToAccount(43, pwdman.getPerson().getCode(), "");
            this.cntSQL.cmdHome.delete(pwdman.getPerson());
            
            j++;
          }
          del = ((Paging)lista.get(0)).getCount();
          Log.getLog(dbUser, this.logExt).debug("Cancellati: " + del + " utenti sul PM.");
          if (del > result) {
            result = del;
          }
        }
        else if ((onExpireAction.equals("2")) && (cfgH.getId() != 1L))
        {
          // For other configurations, only the matched account is deleted, after audit event 50.
          // The query gets null paging, yet index 0 is still read as the Paging element.
          int del = 0;
          Pwdmanagement pwdman = new Pwdmanagement();
          pwdman.addCriteria("expire", date, 12);
          pwdman.setPwdcfg(cfgH);
          try
          {
            lista = this.cntSQL.cmdHome.findByCriteria(pwdman, null);
            j = 1;
          }
          catch (Exception ex)
          {
            Log.getLog(dbUser, this.logExt).error("FIND CONFIGURATION ERROR \n" + ex.toString(), ex);throw new PMSecurityException(704);
          }
          j = 1;
          while (j < lista.size())
          {
            pwdman = (Pwdmanagement)lista.get(j);
            writeToAccount(50, cfgH.getName(), pwdman.getPerson().getCode());
            this.cntSQL.cmdHome.delete(pwdman);
            j++;
          }
          del = ((Paging)lista.get(0)).getCount();
          Log.getLog(dbUser, this.logExt).debug("Cancellati: " + del + " account sulla configurazione:" + cfgH.getName());
          if (del > result) {
            result = del;
          }
        }
      }
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");return result;
  }
  
  /**
   * Generates a password that satisfies the configuration's syntax rules. It returns null when the
   * configuration allows empty passwords. A null bean raises 310, and a failed lookup raises 611
   * without logging.
   */
  public String getRandomPwd(PwdCfgBean pwdCfgB)
    throws BackendException
  {
    if (pwdCfgB == null) {
      throw new PMSecurityException(310);
    }
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser).debug("START ");
    
    String passwd = null;
    Pwdcfg pwdCfg = (Pwdcfg)this.converter.AB2HB(pwdCfgB);
    try
    {
      pwdCfg = (Pwdcfg)this.cntSQL.cmdHome.checkID(pwdCfg, true);
    }
    catch (Exception e)
    {
      throw new PMSecurityException(611);
    }
    try
    {
      HashMap<String, String> pwdCfgCnt = getPwdCfgCntPM(pwdCfg);
      boolean canPwdBeNull = stringToBoolean((String)pwdCfgCnt.get("ENABLE_PWD_NULL"));
      if (!canPwdBeNull)
      {
        SintassiPwd sP = new SintassiPwd(pwdCfgCnt);
        
        passwd = sP.generatePass();
      }
    }
    catch (PMSecurityException pme)
    {
      // Errors from password generation are logged and rethrown unchanged, so callers see the
      // generator's own error code.
      Log.getLog(dbUser, this.logExt).error("ERROR Criteri di creazione password errati");throw pme;
    }
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return passwd;
  }
}
