/*
 * Runs login-time account checks on a Pwdmanagement record, driven by string values in a
 * configuration map. Failures surface as AccountException codes, while softer conditions set the
 * public field warning to 101 (change needed) or 102 (expiry near), and day holds the days left,
 * for the caller to read afterwards. checkAccount runs the wrong-password limit, expiry and
 * inactivity checks in that order only when ACCOUNT_CHECK is "1". verifyPwd compares a SHA1 digest
 * from Encrypter with the stored value and, on mismatch, counts the failure and commits it before
 * throwing, while updatePersonAccess resets the counter after a successful login. Nothing in this
 * class clears warning, so a value set once stays on the instance.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;

import common.errorhandling.AccountException;
import common.errorhandling.PMSecurityException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class VerifyPwd extends SQLH
{

  /**
   * Set to 101 or 102 by the expiry and forced-change checks and never reset here.
   */
  public int warning;
  /**
   * Days until expiry, written as a side effect of getDayForExpire.
   */
  public long day;


  /**
   *
   * @param pwdManagement
   * @param hM
   * @throws common.errorhandling.PMSecurityException
   */
  private void checkPwdVioletion(Pwdmanagement pwdManagement, HashMap hM) throws PMSecurityException
  {
    String pwd_violetion = (String) hM.get("ACCOUNT_PWD_VIOLATION");

    if (pwd_violetion == null)
    {
      return;
    }

    // A non-numeric value makes parseInt throw NumberFormatException; null and limits of 0 or less
    // disable the check.
    int tentativiPwd = Integer.parseInt(pwd_violetion);

    if (tentativiPwd <= 0)
    {
      return;
    }

    // A null counter counts as 0. With a limit of 3, the third recorded failure already blocks the
    // account with code 5.
    long userWrongPwd = pwdManagement.getNumberloginerror() == null ? 0 : pwdManagement.getNumberloginerror();
    if (userWrongPwd >= tentativiPwd)
    {
      throw new AccountException(5);
    }
  }



  /**
   *
   * @param pwdManagement
   * @throws PMSecurityException
   */
  protected void checkDisabled(Pwdmanagement pwdManagement) throws PMSecurityException
  {
    // Unboxing the flag requires getDisabled to return non-null.
    Boolean disabled = pwdManagement.getDisabled();

    if (disabled)
    {
      throw new AccountException(4);
    }
  }



  /**
   *
   * @param pwdManagement
   * @param hM
   * @throws PMSecurityException
   */
  private void checkInactivePeriod(Pwdmanagement pwdManagement, HashMap hM) throws PMSecurityException
  {

    String inactive_period = (String) hM.get("ACCOUNT_MAX_INACTIVE_PERIOD");

    if (inactive_period == null)
    {
      return;
    }

    // A limit of 0 or less disables the inactivity check; otherwise the account is blocked with
    // code 6 once lastLogin plus this many days has passed.
    int ggInactivePeriod = Integer.parseInt(inactive_period);

    // periodo di inattività definito a zero
    if (ggInactivePeriod <= 0)
    {
      return;
    }

    Date lastLogin = pwdManagement.getLastlogin();

    boolean isExp = isExpired(lastLogin, ggInactivePeriod);

    if (isExp)
    {
      throw new AccountException(6);
    }
  }



  /**
   *
   * @param pwdManagement
   * @param hM
   * @throws common.errorhandling.PMSecurityException
   */
  private void checkPwdExpired(Pwdmanagement pwdManagement, HashMap hM) throws PMSecurityException
  {
    String pwd_life = (String) hM.get("ACCOUNT_PWD_LIFE");

    if (pwd_life == null)
    {
      return;
    }

    int passLifeDay = Integer.parseInt(pwd_life);

    // controllo di eventuali anomalie
    if (passLifeDay <= 0)
    {
      return;
    }

    // la durata definita sull'account, se minore, sostituisce quella configurata
    long long_pa_pwd_life = pwdManagement.getPwdlife();

    // An account-specific life replaces the configured one only if it is positive and shorter,
    // e.g. 90 configured and 30 on the account gives 30.
    if (long_pa_pwd_life > 0)
    {
      if (long_pa_pwd_life > 0 && long_pa_pwd_life < passLifeDay)
      {
        passLifeDay = (int) long_pa_pwd_life;
      }
    }

    Date lastChangePwd = pwdManagement.getLastchangepwd();

    boolean isExp = isExpired(lastChangePwd, passLifeDay);

    if (isExp == true)
    {
      // If the map allows changing an expired password, only warning 101 is set; otherwise code 3
      // is thrown.
      boolean pwd_exp_force_change = stringToBoolean((String) hM.get("ACCOUNT_PWD_EXPIRED_FORCE_CHANGE"));

      /**
       * password scaduta ma modificabile: si segnala con il warning invece di bloccare
       */
      if (pwd_exp_force_change)
      {
        warning = 101;
      }
      else
      {
        throw new AccountException(3);
      }
    }
    else
    {
      String warning_pwd_exp = (String) hM.get("ACCOUNT_PWD_EXPIRE_WARNING");

      // A missing or "0" warning window means no advance warning is given.
      if (warning_pwd_exp == null || warning_pwd_exp.equals("0"))
      {
        return;
      }

      int int_warning_pwd_exp = Integer.parseInt(warning_pwd_exp);
      boolean exp = getDayForExpire(lastChangePwd, passLifeDay, int_warning_pwd_exp);

      if (exp)
      {
        warning = 102;
      }
    }
  }



  /**
   *
   * @param pwdManagement
   */
  protected void checkForceChangePwd(Pwdmanagement pwdManagement)
  {
    // controllo che la pwd sia stata generata dall'amministrazione  
    Boolean forseChangePwd = pwdManagement.getForcechangepwd();

    // An administrator-forced change sets warning 101 without blocking; the flag must be non-null
    // to unbox.
    if (forseChangePwd)
    {
      warning = 101;
    }
  }



  /**
   *
   * @param pwdManagement
   * @param hM
   * @throws PMSecurityException
   */
  protected void checkAccount(Pwdmanagement pwdManagement, HashMap hM) throws PMSecurityException
  {

    String account_check = (String) hM.get("ACCOUNT_CHECK");

    // controllo dei parametri dell'account      
    if (account_check != null && account_check.equals("1"))
    {
      checkPwdVioletion(pwdManagement, hM);
      checkPwdExpired(pwdManagement, hM);
      checkInactivePeriod(pwdManagement, hM);
    }
  }



  /**
   *
   * @param pwdManagement
   * @param password
   * @throws PMSecurityException
   */
  protected void verifyPwd(Pwdmanagement pwdManagement, String password) throws PMSecurityException
  {

    Encrypter enc = new Encrypter();
    String algPwd = "SHA1";
    String pwdEncrypted = enc.encrypt(password, algPwd);
    GregorianCalendar aToday = new GregorianCalendar();

    // A match returns with no changes; a null stored password always counts as a mismatch.
    if (pwdManagement.getPassword() != null)
    {
      if (pwdManagement.getPassword().equals(pwdEncrypted))
      {
        return;
      }
    }

    if (pwdManagement.getNumberloginerror() == null)
    {
      pwdManagement.setNumberloginerror(new Long(0));
    }

    // The counter and time of failure are saved and committed before the exception, so they
    // persist even though the call fails.
    pwdManagement.setNumberloginerror(pwdManagement.getNumberloginerror() + 1);
    pwdManagement.setLastwronglogin(aToday.getTime());
    cntSQL.cmdHome.saveORupdate(pwdManagement);
    cntSQL.cmdHome.commit();

    throw new AccountException(2);
  }



  /**
   *
   * @param pwdManagement
   */
  protected void updatePersonAccess(Pwdmanagement pwdManagement) throws PMSecurityException
  {

    GregorianCalendar aToday = new GregorianCalendar();
    // Resets the failure counter and stamps the login time; it saves the record but does not
    // commit.
    pwdManagement.setNumberloginerror(new Long(0));
    pwdManagement.setLastlogin(aToday.getTime());
    cntSQL.cmdHome.saveORupdate(pwdManagement);
  }



  /**
   *
   * @param inputDate
   * @param gg
   * @return true se inputDate più gg giorni è già passata
   */
  private boolean isExpired(Date inputDate, int gg)
  {

    GregorianCalendar tmp = new GregorianCalendar();
    tmp.setTime(inputDate);
    GregorianCalendar currentDate = new GregorianCalendar();
    // Adding to DAY_OF_YEAR rolls over into later years, and the result is expired only if it lies
    // strictly before now.
    tmp.add(GregorianCalendar.DAY_OF_YEAR, gg);
    return tmp.getTime().before(currentDate.getTime());
  }



  /**
   *
   * @param inputDate
   * @param passLifeDay
   * @param warning_pwd_exp
   * @return true se mancano al più warning_pwd_exp giorni alla scadenza
   */
  private boolean getDayForExpire(Date inputDate, int passLifeDay, int warning_pwd_exp)
  {
    GregorianCalendar gCexpirePwd = new GregorianCalendar();
    gCexpirePwd.setTime(inputDate);
    GregorianCalendar gCtoday = new GregorianCalendar();
    gCexpirePwd.add(GregorianCalendar.DAY_OF_YEAR, passLifeDay);
    // Difference in day-of-year plus 365 per year ahead. Example: expiry on day 5 of next year,
    // today day 360, gives 5-360+365 = 10, which triggers the warning for any window of 10 or
    // more.
    this.day = gCexpirePwd.get(GregorianCalendar.DAY_OF_YEAR) - gCtoday.get(GregorianCalendar.DAY_OF_YEAR);
    int year = gCexpirePwd.get(GregorianCalendar.YEAR) - gCtoday.get(GregorianCalendar.YEAR);

    if (year > 0)
    {
      this.day += year * 365;
    }

    if (this.day <= warning_pwd_exp)
    {
      return true;
    }

    return false;
  }



  /**
   *
   * @param value
   * @return true per "1" o "true"
   */
  @Override
  protected boolean stringToBoolean(String value)
  {
    // Null gives false and "1" gives true; otherwise the Boolean constructor gives true only for
    // "true" in any letter case.
    if (value == null)
    {
      return false;
    }

    if (value.equalsIgnoreCase("1"))
    {
      return true;
    }

    
    return new Boolean(value);
  }
}
