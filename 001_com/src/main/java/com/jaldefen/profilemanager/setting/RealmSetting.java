/*
 * Keeps per-realm state in static maps: configuration properties read from the Configuration
 * table, cached environment and external connector objects keyed by database user, and active
 * languages keyed by realm name. initialize reloads one realm's properties, clears its other
 * caches and, unless schedulers are disabled, restarts its periodic tasks on a single shared
 * Timer. Getters upper-case the database user before reading a map.
 */
package com.jaldefen.profilemanager.setting;

import com.jaldefen.job.backend.scheduler.PollingJob;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.setting.scheduler.DropExpiredDelegation;
import com.jaldefen.profilemanager.setting.task.AccountScheduler;
import com.jaldefen.profilemanager.setting.task.RefreshLicenseStat;
import com.jaldefen.profilemanager.setting.task.RefreshRealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe di gestione delle impostazioni dinamiche dei realm: configurazione da database,
 * connector esterni, RPDEnv, lingue attive e scheduler di appoggio.
 */
public class RealmSetting {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static HashMap<String, ExtDBManager> extRepository = new HashMap<String, ExtDBManager>();
	private static HashMap<String, Environment> rpdEnv = new HashMap<String, Environment>();
	/**
	 * Created on the first getActiveLanguages call, and every realm's entry is replaced on each
	 * later call.
	 */
	private static HashMap<String, ArrayList<Language>> realmLanguages = null;
	
	/**
	 * Properties per database user; written by initialize and read by the property getters.
	 */
	private final static Hashtable<String,Properties> reSetting = new Hashtable<String,Properties>();
	
	public static Hashtable<String, HashMap<String, String>> pwdCfgCntPM = new Hashtable<String, HashMap<String, String>>();
	
	/**
	 * Funzione di inizializzazione della classe (caricamento dei dati di configurazione dal database)
	 */
	static synchronized Properties initialize (String dbUser) throws BackendException {
		// forza il refresh dei dati di cfg
		reSetting.remove(dbUser);
		extRepository.remove(dbUser);	
		rpdEnv.remove(dbUser);				
		
		Properties prop = new Properties();
		CmdHome cmdHome = new CmdHome(IdeasApplications.ACCESSGOVERNANCECORE.getName(), null);
		try {
			cmdHome.openTransaction(dbUser);			
			Configuration config = new Configuration();
			List<?> list = cmdHome.findByCriteria(config);							
			for (int i = 0; i < list.size(); i++) {				
				config = (Configuration)list.get(i);						
				String name = config.getName();
				String value = config.getValue();
				// Null column values are stored as empty strings because Properties, being a
				// Hashtable, rejects null values.
				if (value==null) value = "";
				prop.put(name, value);
			}
			cmdHome.closeTransaction(false);
			Log.setLoggerLevel(dbUser, prop.getProperty("LOG_LEVEL"));
			// Stored under dbUser exactly as passed, while the getters upper-case their argument,
			// so those getters find these values only when dbUser is already upper-case.
			reSetting.put(dbUser, prop);
			
			String strSchedule = (String) GlobalSetting.getParameter("DISABLE_SCHEDULER");			
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).info("Scheduler disabled ? " + strSchedule);
		    
			// The properties are stored before this check, so with DISABLE_SCHEDULER=YES or
			// PM_APP_SERVER=NO the realm still gets its settings but no task is started; the
			// finally block still closes the transaction.
			if (strSchedule != null && strSchedule.equalsIgnoreCase("YES")) {
				return prop;
			}		
			
			String pmAppServer = (String) GlobalSetting.getParameter("PM_APP_SERVER");	
			
			if (pmAppServer != null && pmAppServer.equalsIgnoreCase("NO")) {
				return prop;
			}
			
			String ripetiAccount = prop.getProperty("SCHEDULER_ACCOUNTING_REPEAT", "0"); 
			// Parsed outside the inner try, so a non-numeric value reaches the outer handler,
			// becomes error 608 and skips every later scheduler; the deleghe value below is parsed
			// inside its own try and is only logged. A missing value defaults to 0, which only
			// cancels the task.
			long time = Long.parseLong(ripetiAccount);
			String startAccount = prop.getProperty("SCHEDULER_ACCOUNTING_START", "0");
			try {
				addScheduler("account", dbUser, startAccount, time);
			} catch (Exception ex) {								
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex);
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).fatal("Avvio scheduler Account - repeat: '"+time+"' Errore:\n "+ex.toString());
			}
			
			String ripetiDeleghe = prop.getProperty("SCHEDULER_DELEGHE_REPEAT", "0");
			String startDeleghe = prop.getProperty("SCHEDULER_DELEGHE_START", "0");
			try {
				addScheduler("deleghe", dbUser, startDeleghe, Long.parseLong(ripetiDeleghe));
			} catch (Exception ex) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).fatal("Avvio scheduler Deleghe - repeat: '"+ripetiDeleghe+"' Errore:\n "+ex.toString());
			}

			// Each task starts inside its own try, so one failure does not stop the others from
			// being scheduled.
			try{
				long repeat = 60;
				addScheduler("cfg", dbUser, "0", repeat);
			} catch (Exception ex) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex);
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).fatal("Avvio scheduler Configurazione - repeat: '60' Errore:\n "+ex.toString());
			}

			try{
				// The job engine runs the queued jobs every 30 seconds.
				addScheduler("job", dbUser, "0", 30);
			} catch (Exception ex) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex);
			}
			
		} catch (BackendException ex) {
			throw ex;
		} catch (Exception ex) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex);
			throw new BackendException(608);
		} finally {
			cmdHome.closeTransaction(false);
		}		
		return prop;		
	}
	
	public static BeanList<IdeasLanguage> getActiveLanguages(String realm) throws BackendException {
		BeanList<IdeasLanguage> ret = new BeanList<IdeasLanguage>();
		if (realmLanguages == null)
			realmLanguages = new HashMap<String, ArrayList<Language>>();
		
		CmdHome cmdHome = new CmdHome(IdeasApplications.ACCESSGOVERNANCECORE.getName(), null);
		// Every call queries all realms of the application and replaces each realm's cached list,
		// then answers only for the requested realm; a realm whose query fails is stored with an
		// empty list.
		ArrayList<String> realms = Global.getRealms(IdeasApplications.ACCESSGOVERNANCECORE.getName());
		for (String r : realms) {
			ArrayList<Language> languages = new ArrayList<Language>();
			try {
				String dbUser = Global.getDBUser(r);
				cmdHome.openTransaction(dbUser);
				Language filter = new Language();
				filter.addOrCriteria("id", 1L, 4);
				filter.addOrCriteria("status", 0L, 11);
				List<?> list = cmdHome.findByCriteria(filter);
				for (Object object : list) {
					languages.add((Language)object);
				}		
			} catch (Exception e) {
				Log.getLog(IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName(), IdeasApplications.IDEAS_DESK).error(e);
			} finally {
				cmdHome.closeTransaction(false);
			}
			realmLanguages.put(r, languages);
		}
		
		// realm must be a name returned by Global.getRealms; for any other name rLang is null and
		// the loop throws NullPointerException.
		List<Language> rLang = realmLanguages.get(realm);
		for (Language language : rLang) {
			ret.add(IdeasLanguage.get(language.getCode()));
		}		
		return ret;
	}
	
	/**
	 * Restituisce la lingua di default - DA NON USARE PER OTTENERE LA LINGUA RELATIVA ALLA SESSIONE UTENTE!
	 * @throws BackendException
	 */
	public static IdeasLanguage getDefaultLanguage(String realm) throws BackendException {
		// Returns the same constant whatever realm is passed.
		return IdeasLanguage.UNUSED;
	}
	
	
	/**
	 * Ottiene il valore booleano di una proprietà a partire dal realm
	 */
	public static boolean getRealmBooleanValue(String propertyName, String realmDBUser)
		throws BackendException {

		String value = getRealmPropertyValue(propertyName, realmDBUser.toUpperCase());
		if (value==null) 
			return false;
		
		// The value "1" counts as true; otherwise only "true", in any letter case, is true, so
		// "0", "yes", a missing property or an unloaded realm all give false.
		if (value.equalsIgnoreCase("1"))
			return true;
				
		return (new Boolean(value)).booleanValue();
	}	
	
	/**
	 * Ottiene il valore di una proprietà a partire dal realm
	 */
	public static String getRealmPropertyValue(String propertyName, String realmDBUser)
		throws BackendException {

		// Null when no properties are stored under the upper-case form of the user.
		Properties prop = reSetting.get(realmDBUser.toUpperCase());
		if (prop==null)
			return null;
		return prop.getProperty(propertyName);
	}
	
	/**
	 * Ritorna le proprietà di configurazione del realm caricate dal database
	 */
	public static Properties getRealmProperties(String realmDBUser) throws BackendException {		
		Properties prop = reSetting.get(realmDBUser.toUpperCase());
		return prop;
	}
	
	/**
	 * Ritorna i dati relativi alla configurazione di riferimento dell'ambiente
	 */
	public static Environment getRpdEnv(String dbUser) throws BackendException {
		
		dbUser = dbUser.toUpperCase();
		
		// Loaded on the first request for each upper-case user, then reused until refreshRPDEnv
		// removes the entry.
		if (!rpdEnv.containsKey(dbUser)) {
			synchronized (rpdEnv) {
				CmdHome cmdHome = new CmdHome("ACCESSGOVERNANCECORE", Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
				try {
					cmdHome.openTransaction(dbUser);
					Environment env = new Environment();
					// The lookup object is an Environment with working set to 1, which checkID
					// resolves to a stored row.
					env.setWorking(1L);
					env = (Environment)cmdHome.checkID(env, true);
					rpdEnv.put(dbUser, env);
				} catch (Exception e1) {
					Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error(e1);
					// Any load failure is logged and reported as DBMSException 720; nothing is
					// cached, so the next call tries again.
					throw new DBMSException(720);
				} finally  {
					cmdHome.closeTransaction(false);
				}
			}
		}
		return rpdEnv.get(dbUser);
	}
	
	/**
	 * Forza il ripescaggio dalla sorgente delle configurazioni del rpd
	 */
	public static void refreshRPDEnv(String dbUser) {
		rpdEnv.remove(dbUser.toUpperCase());
	}
	
	/**
	 * Ritorna l'oggetto ExtDBManager associato alla dbUser 
	 */ 
	public static synchronized ExtDBManager getExtDBManager(String dbUser) {
		return extRepository.get(dbUser.toUpperCase());		
	}	
	
	/**
	 * Memorizza il riferimento a un ExtDBManager
	 */	
	public static synchronized void setExtDBManager(String dbUser, ExtDBManager extDBManager) {
		dbUser = dbUser.toUpperCase();
		extRepository.remove(dbUser);
		extRepository.put(dbUser, extDBManager);
	}	
	
	/**
	 * Forza il ripescaggio dalla sorgente delle configurazioni dei connector esterni
	 */
	public static synchronized void refreshExtDBManager(String dbUser) {
		dbUser = dbUser.toUpperCase();
		extRepository.remove(dbUser);
	}

	
	
	//TIMER DI APPOGGIO
	
	private static Hashtable<String,TimerTask> scheduler = new Hashtable<String,TimerTask>();
	/**
	 * Holds tasks started at a clock time, while scheduler holds tasks started at once; both
	 * tables exist so that addScheduler can cancel the earlier task under the same key.
	 */
	private static Hashtable<String,TimerTask> schedulerFixedRate = new Hashtable<String,TimerTask>();
	
	/**
	 * Created with the first scheduled task and shared by every realm; its single thread runs
	 * tasks one after another, so a long task delays the others.
	 */
	private static Timer timer = null;
	
	
	private static TimerTask getTimerTask(String taskName, String dbUser) {
		
		if (taskName.equals("cfg"))
			return new RefreshRealmSetting(dbUser);		
		else if (taskName.equals("account"))
			return new AccountScheduler(dbUser);
		else if (taskName.equals("license"))
			return new RefreshLicenseStat(dbUser);
		else if (taskName.equals("job"))
			return new PollingJob(dbUser);
		else if (taskName.equals("deleghe"))
			return new DropExpiredDelegation(dbUser);
		// Any other name gives null, so addScheduler must receive one of these five names.
		return null;		
	}

	/**
	 * Avvia un nuovo scheduler, se necessario rimuovendo quello già eventualmente già esistente
	 *
	 * @param sName			Nome del task da eseguire ("cfg", "account", "license", "job", "deleghe")
	 * @param dbUser		Schema DB del realm
	 * @param ora			"0" per partire subito, altrimenti ora di partenza nel formato hh:mm
	 * @param repeat		Intervallo di ripetizione, in secondi (minimo 30) se ora è "0", altrimenti in ore; se <= 0 lo scheduler viene solo rimosso
	 */
	private static void addScheduler (String sName, String dbUser, String ora, long repeat) {
				
		// One task per realm and name: a new call cancels the previous task in whichever table
		// held it and then replaces it.
		String key = dbUser + "_" + sName; 
		
 		// se esiste già bisogna eliminarlo
		if (scheduler.containsKey(key)) {
			TimerTask held = scheduler.get(key);
			scheduler.remove(key);
			held.cancel();
		}
		
		if (schedulerFixedRate.containsKey(key)) {
			TimerTask held = schedulerFixedRate.get(key);
			schedulerFixedRate.remove(key);
			held.cancel();
		}
		
		// Cancellation has already happened at this point, so a repeat of 0 or less simply leaves
		// the task switched off.
		if (repeat <= 0) 
			return; // repeat<=0 spegne lo scheduler

		if (ora == null)
			ora = "0";

		// conversione di repeat in millisecondi
		if (ora.equalsIgnoreCase("0")) {
			// Example: start "0" with repeat 10 is raised to 30 seconds, which is 30000 ms; start
			// "02:30" with repeat 24 becomes 86400000 ms, which is once a day.
			if (repeat < 30)
				repeat = 30;
			repeat = repeat * 1000;
		} else {
			repeat = repeat * 3600000;
		}

		TimerTask task = getTimerTask(sName, dbUser);		
		
		Calendar when=null;
		if (ora.equalsIgnoreCase("0")) {
			when = Calendar.getInstance();
			scheduler.put(key, task);
		} else {
			// ora --> repeat ore
			when = getCorrectDate(ora);
			schedulerFixedRate.put(key, task);
		}
				
		if (timer == null)
			timer = new Timer("PM");
				
		// Both branches use fixed-delay scheduling, so each run is timed from the actual start of
		// the previous one; ora must be "0" or "h:mm", otherwise getCorrectDate returns null and
		// when.getTime() throws.
		timer.schedule(task, when.getTime(), repeat);	
		Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug("Scheduler added: '" + key + "' time: " + ora + " repeat: " + repeat);
	}		
	
	
	private static Calendar getCorrectDate(String timeText) {
		int colon = timeText.indexOf(":");
		// At least one character must come before the colon, and non-numeric hour or minute text
		// throws NumberFormatException.
		if (colon < 1)
			return null;

		String oraText = timeText.substring(0, colon);
		String minutiText = timeText.substring(colon + 1);
		
		int minuti, ora;
		
		ora = Integer.parseInt(oraText);
		minuti = Integer.parseInt(minutiText);
		
		Calendar currentTime = Calendar.getInstance();
		Calendar date = (Calendar) currentTime.clone(); // date parte con currentTime, lo modifichiamo in parte dopo
		date.set(Calendar.HOUR_OF_DAY, ora);
		date.set(Calendar.MINUTE, minuti);

		// Example: at 14:00 the time "02:30" has already passed today, so the first run is
		// tomorrow at 02:30, while "18:00" stays today; seconds and milliseconds are copied from
		// now, so a time equal to the current minute starts immediately.
		if (currentTime.after(date))
			date.add(Calendar.DATE, 1);

		return date;
	}

}
