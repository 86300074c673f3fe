package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.HashUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Password and account checks run at login; each failed check throws AuthorizationException with a
 * numeric code, while soft outcomes are left in the warning field for the caller.
 */
public class VerifyPwd extends SQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
	"5725-T18\n" + //$NON-NLS-1$
	"(C)Copyright Example Vendor 2014-2016.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	public VerifyPwd(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Stays 0 unless a check sets it: 101 means the password must be changed, 102 means it will
	 * expire soon. Nothing here resets it, so a reused instance keeps the last value.
	 */
	public int warning=0;
	/**
	 * Written only by getDayForExpire and holds the days left before expiry from the last run.
	 */
	public long day;
	
	/**
	 * verifica n tentativi 
	 * @param pwdManagement - questo controllo viene eseguito solo se la variabile di configurazione  
	 * Account.Check e' = a "1" e la variabile di conf. Account.Pwd_violation e' > 0
	 * @throws BackendException 
	 */
	protected void checkPwdViolation(Pwdmanagement pwdManagement, HashMap accountParams) throws BackendException {

		String pwd_violetion = (String) accountParams.get("ACCOUNT_PWD_VIOLATION");
		if (pwd_violetion == null)
			return;
		// A non-numeric value throws NumberFormatException; a value of zero or less turns the
		// check off.
		int tentativiPwd = Integer.parseInt(pwd_violetion);
		if (tentativiPwd <= 0) return;
		
		long userWrongPwd = pwdManagement.getNumberloginerror() == null ? 0 : pwdManagement.getNumberloginerror();
		
		// 5: too many wrong password attempts
		if (userWrongPwd >= tentativiPwd)
			throw new AuthorizationException(5);
		
	}

	/*
	check in the db if the user is in the disabled period or is disabled
	*/
	protected void checkDisabled(Pwdmanagement pwdManagement) throws BackendException {
		// Only the value 1 counts as disabled; a null getDisabled() throws NullPointerException.
		Boolean disabled = pwdManagement.getDisabled().longValue() == 1 ? Boolean.TRUE : Boolean.FALSE;
		// 4: person disabled
		if (disabled.booleanValue())
			throw new AuthorizationException(4);
		// A past expire date is reported with the same code 4 as a disabled account, so callers
		// cannot tell the two apart.
		if (pwdManagement.getExpire() != null) {
			Calendar expireTime = Calendar.getInstance();
            expireTime.setTime(pwdManagement.getExpire());
            Calendar currentType = Calendar.getInstance();
            if( currentType.after(expireTime) )
            	throw new AuthorizationException(4);
		}
	}
	
	/**
	 * Il controllo deve essere eseguito se solo se il campo  value dal parametro di conf. Account.Max_InactivePeriod > 0
	 * e solo se e' valorizzato il campo LastLogin
	 * @throws BackendException 
	 */
	private void checkInactivePeriod(Pwdmanagement pwdManagement, HashMap accountParams) throws BackendException {

		String inactive_period = (String) accountParams.get("ACCOUNT_MAX_INACTIVE_PERIOD");
		if (inactive_period == null)
			return;
		int ggInactivePeriod = Integer.parseInt(inactive_period);
		if (ggInactivePeriod <= 0) return;
		
		Date lastLogin = pwdManagement.getLastlogin();
		
		boolean isExp = false;
		// An account that has never logged in is never rejected for inactivity.
		if (lastLogin != null)
			isExp = isExpired(lastLogin, ggInactivePeriod);

		// 6: inactive period exceeded
		if (isExp)
			throw new AuthorizationException(6);
	}
	
	/**
	 * Il controllo viene eseguito solo se il campo value dal parametro di conf. 
	 * Account.Pwd_Life e' > 0.
	 * Se PA_PwdLife e' > 0 e minore di Account.Pwd_Life, viene usato PA_PwdLife
	 * al posto di Account.Pwd_Life.
	 * @throws BackendException 
	 */
	private void checkPwdExpired(Pwdmanagement pwdManagement, HashMap accountParams) throws BackendException {

		String pwd_life = (String) accountParams.get("ACCOUNT_PWD_LIFE");
		if (pwd_life == null) 
           return;
		int passLifeDay = Integer.parseInt(pwd_life);
		if (passLifeDay <= 0) return;
		
		long long_pa_pwd_life= pwdManagement.getPwdlife();

		// The per-account life can only shorten the configured life, never extend it: config 90
		// and account 30 give 30 days, config 30 and account 90 give 30.
		if (long_pa_pwd_life>0)
		{
			if ( (long_pa_pwd_life>0) && (long_pa_pwd_life<passLifeDay) )
				passLifeDay = (int)long_pa_pwd_life;
		}
		
		Date lastChangePwd = pwdManagement.getLastchangepwd();
		
		// lastChangePwd is not null-checked, so a missing change date fails here once the check is
		// enabled.
		boolean isExp = isExpired(lastChangePwd, passLifeDay);
		if (isExp) {
			// With forced change on, an expired password still lets the login through and sets
			// warning 101 so the user is sent to change it.
			boolean pwd_exp_force_change = stringToBoolean((String) accountParams.get("ACCOUNT_PWD_EXPIRED_FORCE_CHANGE"));
			if (pwd_exp_force_change)
				warning = 101;
			else
				// 3: password expired
				throw new AuthorizationException(3);
		}
		else {
			String warning_pwd_exp = (String) accountParams.get("ACCOUNT_PWD_EXPIRE_WARNING");
			// A missing or "0" warning window turns off the early warning.
			if (warning_pwd_exp == null || warning_pwd_exp.equals("0"))
				return;
			int int_warning_pwd_exp = Integer.parseInt(warning_pwd_exp);
			if (getDayForExpire(lastChangePwd, passLifeDay, int_warning_pwd_exp)) {
				warning = 102;
			}
		}
	}
	
	/**
	 * Sets warning 101 if the user must change password
	 */
	protected void checkForceChangePwd(Pwdmanagement pwdManagement) {
		
		Boolean forseChangePwd =  pwdManagement.getForcechangepwd()==1? Boolean.TRUE : Boolean.FALSE;
		if (forseChangePwd.booleanValue())
			this.warning = 101;

	}
	
	/**
	 * Nothing runs unless ACCOUNT_CHECK is exactly "1". The checks run in this order, so too many
	 * wrong attempts is reported before expiry and inactivity.
	 */
	protected void checkAccount(Pwdmanagement pwdManagement, HashMap accountParams) throws BackendException
	{
		String account_check = (String) accountParams.get("ACCOUNT_CHECK");
		if (account_check != null && account_check.equals("1")) {
			checkPwdViolation(pwdManagement, accountParams);
			checkPwdExpired(pwdManagement, accountParams);
			checkInactivePeriod(pwdManagement, accountParams);
		}
	}
	
	
	/**
	 * Verifica che la password sia corretta
	 * @param pwdManagement
	 * @param password
	 * @param updateDB
	 * @throws BackendException
	 */
	public void verifyPwd(Pwdmanagement pwdManagement, String password, boolean updateDB) throws BackendException {
			HashUtil enc = new HashUtil(logger);
			String algPwd=enc.getAlgorithm(pwdManagement.getPassword());
            GregorianCalendar currentDate = new GregorianCalendar();
			// SHA-256 stored passwords are salted with the account id as prefix
			 if ("SHA-256".equals(algPwd)){
				password = pwdManagement.getId() + password;
			 }
			String hashedPwd= enc.check(password, "SHA-256",pwdManagement.getPassword(), algPwd);
			// A null result from check means the password did not match.
			if (hashedPwd == null) {
							// The failure counter is saved and committed before the exception is
							// thrown, so the count survives any rollback that follows.
							if (updateDB) {
							if (pwdManagement.getNumberloginerror() == null )
								pwdManagement.setNumberloginerror(new Long(0));
							pwdManagement.setNumberloginerror(pwdManagement.getNumberloginerror()+1);
							pwdManagement.setLastwronglogin(currentDate.getTime());
							cntSQL.cmdHome.saveORupdate(pwdManagement);
							cntSQL.cmdHome.commit();
					     }
						// 2: incorrect credentials
						throw new AuthorizationException(2);
			}
	}
	
	// aggiornamento history user
	protected void updatePersonAccess(Pwdmanagement pwdManagement) throws BackendException {
		
		GregorianCalendar currentDate = new GregorianCalendar();
		
		// A successful login resets the failure counter that checkPwdViolation compares against.
		pwdManagement.setNumberloginerror(new Long(0));
		// The previous last-login is kept in currentlogin before lastlogin is overwritten with
		// now.
		if (pwdManagement.getLastlogin() != null)
			pwdManagement.setCurrentlogin(pwdManagement.getLastlogin());
		pwdManagement.setLastlogin(currentDate.getTime());
		
		cntSQL.cmdHome.saveORupdate(pwdManagement);
		
	}
	
	private boolean isExpired(Date inputDate, int gg) {
		GregorianCalendar tmp = new GregorianCalendar();
		tmp.setTime(inputDate);
		GregorianCalendar currentDate = new GregorianCalendar();

		// Adding to DAY_OF_YEAR rolls into the next year, so 2 Dec plus 60 days gives a date in
		// early February.
		tmp.add(Calendar.DAY_OF_YEAR, gg);  

		return tmp.getTime().before(currentDate.getTime());
	}
	
	/**
	 * Computes the days remaining before the password expires
	 * @return true if they are not more than warning_pwd_exp
	 */
	private boolean getDayForExpire(Date inputDate, int passLifeDay, int warning_pwd_exp)  {
		GregorianCalendar gCexpirePwd = new GregorianCalendar();
		gCexpirePwd.setTime(inputDate);
		
		GregorianCalendar gCtoday = new GregorianCalendar();
		
		gCexpirePwd.add(Calendar.DAY_OF_YEAR, passLifeDay);
		
		// The difference is by day of year, so the time of day is ignored.
		day = gCexpirePwd.get(Calendar.DAY_OF_YEAR) - gCtoday.get(Calendar.DAY_OF_YEAR);
		
        int year = gCexpirePwd.get(Calendar.YEAR) - gCtoday.get(Calendar.YEAR);
		
		// Each year of difference adds 365 days, ignoring leap years: expiry on day 10 of next
		// year and today day 360 gives 10 - 360 + 365 = 15. When the expiry year is earlier,
		// nothing is added and the count goes negative, which still counts as within the window.
		if (year > 0)
			day += (year * 365);
        
		if (day <= warning_pwd_exp) return true;
		else return false;
	}
	
	@Override
	protected boolean stringToBoolean(String value) {
		// A missing value is false; "1" is true, and anything else is true only for "true" in any
		// case.
		if (value == null)
			return false;
		if (value.equalsIgnoreCase("1"))
			return true;
		else
		  return new Boolean(value);
	}
}
