/*
 * Static per-realm caches keyed by realm database user: configuration Properties,
 * external-repository managers, the working Environment and password/counter settings. Properties
 * load lazily from Configuration records through CmdHome. The first load also registers the
 * account, rule-engine, configuration and delegation schedulers with GlobalSetting unless
 * scheduling is disabled. changeRealmSetting drops every cache for a realm so the next read
 * reloads it, while getExtDBMan rebuilds the manager on each call and hands out a clone.
 */
package com.jaldefen.profilemanager.setting;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.external.EngiRepository;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.external.IExternal;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.rpd.backend.hbean.Environment;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class RealmSetting {
	/**
	 * Every access here happens inside synchronized (extRepository). That includes the put in
	 * initializeDbExt, which runs only under getExtDBMan's lock.
	 */
	private static HashMap<String,ExtDBManager> extRepository = new HashMap<String,ExtDBManager>();
	public static HashMap<String,Environment> rpdEnv = new HashMap<String,Environment>();
	private static final Hashtable<String, Properties> reSetting = new Hashtable<String, Properties>();
	public static Hashtable<String,HashMap<String,String>> pwdCfgCntPM = new Hashtable<String,HashMap<String,String>>();// key realm, HaspMap con le confgurazioni PASSWORD e CONTATORI errori
	
	
	
	/**
	 * Returns the cached Properties unless refresh is true. Being static synchronized, only one
	 * load runs at a time across all realms.
	 */
	private synchronized static Properties initialize(String realmDBUser, boolean refresh) throws PMSecurityException {
		Properties p = (Properties)reSetting.get(realmDBUser);
		if ((refresh==false)&&(p!=null)) {
			return p;
		}
		
		reSetting.remove(realmDBUser);
		Properties prop = new Properties();
		CmdHome.setCmdHome(GlobalSetting.getGlobalProperties().getProperty("PM_HIBER_CFG"),"PROFILEMANAGER");
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		
		try {
			
			cmdHome.openTransaction(realmDBUser);
			Configuration config = new Configuration();		
			List list = cmdHome.findByCriteria(config);		
			for (int i=0; i<list.size(); i++) {
				config = (Configuration)list.get(i);
				String name = config.getName();
				String value = config.getValue();
				// Properties extends Hashtable, which rejects null values, so a missing value is
				// stored as an empty string.
				if (value == null) {
					value = "";
				}
				prop.put(name,value);
			}
			cmdHome.closeTransaction(false);
			
			// The settings are cached before the scheduler checks, so the early returns below
			// still leave them in place.
			reSetting.put(realmDBUser, prop);
			// If DISABLE_SCHEDULER equals YES, or PM_APP_SERVER equals NO (in either case), all
			// scheduler registration is skipped.
			String strSchedule = (String)GlobalSetting.getParameter("DISABLE_SCHEDULER");
			Log.getLog(realmDBUser).fatal("Scheduler disabilitati ? "+strSchedule);
			if (strSchedule!=null) {
				if (strSchedule.equalsIgnoreCase("YES")) {
					return prop;
				}
			}
			
			String str = (String)GlobalSetting.getParameter("PM_APP_SERVER");
			if (str!=null) {
				if (str.equalsIgnoreCase("NO")) {
					return prop;
				}
			}
			
			// With START left at "0" the REPEAT value counts seconds, otherwise hours. For
			// example, REPEAT 30 with START 0 gives 30000 ms, and REPEAT 2 with any other START
			// gives 7200000 ms. The same rule applies to the rule-engine and delegation
			// schedulers.
			long time = 0;
			String tmp = prop.getProperty("SCHEDULER_ACCOUNTING_REPEAT", "0");
			// A non-numeric value throws NumberFormatException, which the outer catch turns into
			// error 608 after the Properties were already cached.
			time = Long.parseLong(tmp);
			String tmpStart = prop.getProperty("SCHEDULER_ACCOUNTING_START", "0");
			if (tmpStart.equalsIgnoreCase("0")) {
				time = time*1000;
			}
			else {
				time = time*60*60*1000;
			}
			// Each registration has its own try, so one failure is logged and the remaining
			// schedulers are still added.
			try {
				GlobalSetting.addScheduler("account", realmDBUser, tmpStart, time);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Log.getLog(null).fatal("Avvio scheduler Account - repeat: '"+time+"' Errore:\n "+ex.toString());
			}
			
			tmp = prop.getProperty("SCHEDULER_PROPAGAZIONE_REPEAT", "0");
			time = Long.parseLong(tmp);
			tmpStart = prop.getProperty("SCHEDULER_PROPAGAZIONE_START", "0");
			if (tmpStart.equalsIgnoreCase("0")) {
				time = time*1000;
			}
			else {
				time = time*60*60*1000;
			}
			try {
				GlobalSetting.addScheduler("ruleengine", realmDBUser, tmpStart, time);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Log.getLog(null).fatal("Avvio scheduler ruleengine - repeat: '"+time+"' Errore:\n "+ex.toString());
			}
			
			// This scheduler is registered only when the repeat is set. Its value always counts
			// seconds, and no start is passed.
			String hh = prop.getProperty("SCHEDULER_CONFIGURAZIONE_REPEAT", null);
			try {
				if (hh!=null) {
					long repeat = Long.parseLong(hh);
					repeat = repeat*1000;
					GlobalSetting.addScheduler("cfg", realmDBUser, null, repeat);
				}	
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Log.getLog(null).fatal("Avvio scheduler Configurazione - repeat: '"+hh+"' Errore:\n "+ex.toString());
			}
			
			tmp = prop.getProperty("SCHEDULER_DELEGHE_REPEAT", "0");
			time = Long.parseLong(tmp);
			tmpStart = prop.getProperty("SCHEDULER_DELEGHE_START", "0");
			if (tmpStart.equalsIgnoreCase("0")) {
				time = time*1000;
			}
			else {
				time = time*60*60*1000;
			}	
			try {
				GlobalSetting.addScheduler("deleghe", realmDBUser, tmpStart, time);
			}
			catch(Exception ex) {
				Log.getLog(null).fatal("Avvio scheduler Deleghe - repeat: '"+time+"' Errore:\n "+ex.toString());
			}	
		}
		catch (PMSecurityException ex) {
			throw ex;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new PMSecurityException(608);
		}
		finally {
			cmdHome.closeTransaction(false);
		}	
		return prop;
	}

	
	
	/**
	 * Null gives false and "1" gives true. Anything else goes through Boolean parsing, where only
	 * "true" in any case is true, so "0" or "yes" give false.
	 */
	public static boolean getRealmBooleanValue(String propertyName, String realmDBUser) throws PMSecurityException {
		String value = getRealmPropertyValue(propertyName, realmDBUser);
		if (value == null) {
			return false;
		}
		if (value.equalsIgnoreCase("1")) 
		{
			return true;
		}
		return (new Boolean(value)).booleanValue();
	}
	

	
	/**
	 * Loads the realm on first use without forcing a refresh, and returns null for a name the
	 * realm does not define.
	 */
	public static String getRealmPropertyValue(String propertyName, String realmDBUser) throws PMSecurityException {
		Properties prop = (Properties)reSetting.get(realmDBUser);
		if (prop == null) {
			prop = initialize(realmDBUser, false);
		}
		return prop.getProperty(propertyName);
	}
	
	
	
	public static Properties getRealmProperties(String realmDBUser) throws PMSecurityException {
		Properties prop = (Properties)reSetting.get(realmDBUser);
		if (prop == null) {
			prop = initialize(realmDBUser, false);
		}
		return prop;
	}


	/**
	 * Clears every cache for the realm so the next getter reloads it. The external-repository
	 * entry is removed under its own lock, like the other accessors.
	 */
	public static void changeRealmSetting(String realmDBUser) {
		//PASSWORD e Numero TENTATIVI PM
		pwdCfgCntPM.remove(realmDBUser);
		reSetting.remove(realmDBUser);
		synchronized (extRepository) {
			extRepository.remove(realmDBUser);
		}
		rpdEnv.remove(realmDBUser);
		Log.remove(realmDBUser);	
	}


	public static void changeExtRepository(String realmDBUser) {
		synchronized (extRepository) {
			extRepository.remove(realmDBUser);
		}
	}
	
	
	/**
	 * Funzione che restituise un clone dell'ExtDBManager del reame
	 */
	public static ExtDBManager getExtDBMan(String realmDB) throws PMSecurityException{
		
		
		// Building and reading happen under one lock, so a concurrent changeExtRepository cannot
		// remove the entry in between. The clone is made outside the lock.
		ExtDBManager cached;
		synchronized (extRepository) {
			initializeDbExt( realmDB);
			cached = extRepository.get(realmDB);
		}
		try {
			ExtDBManager extDBManager =(ExtDBManager)cached.clone();
			return extDBManager;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Costruisce l'ExtDBManager dei repository abilitati del reame e lo memorizza
	 */
	private static  void initializeDbExt(String realmDB )throws PMSecurityException {
		CmdHome.setCmdHome((String)GlobalSetting.getParameter("PM_HIBER_CFG"),"PROFILEMANAGER");
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		
		HashMap<IExternal,String> hmExtConn;
		try {
			cmdHome.openTransaction(realmDB);
			hmExtConn = new HashMap<IExternal,String>();
			EngiRepository ueE;
			Repository repository = new Repository();
			ArrayList<Externalmapping> al;
			Iterator iterExtMappings;
			Set<Externalmapping> extMappingSet;
			repository.setEnable(new Boolean(true));
			List repList = null;
			RepositoryAttribute repAttr = null;
			// Only repositories whose enable flag is true are returned. Each gets its own
			// EngiRepository, with its external mappings copied into a list.
			repList = cmdHome.findByCriteria(repository);
			for (int i=0; i<repList.size(); i++) {
				repository = (Repository)repList.get(i);
				extMappingSet = repository.getExternalmappings();
				iterExtMappings = extMappingSet.iterator();
				al = new ArrayList<Externalmapping>();
				while (iterExtMappings.hasNext()) {
					al.add((Externalmapping)iterExtMappings.next());
				}
				ueE = new EngiRepository();
				Log.getLog(null).info("Inizializzazione extDB, reame '"+realmDB);
				ueE.setLog(Log.getLog(null));
				ueE.setProperties(repository, realmDB);
				ueE.setSelectedUserData(al,repository);
				repAttr  = new RepositoryAttribute();
				repAttr.setRepository(repository);
				repAttr.setName("CONNECTION");
				try {
					// The repository's CONNECTION attribute must exist; any lookup failure becomes
					// error 611.
					repAttr = (RepositoryAttribute)cmdHome.checkID(repAttr, true);
				} catch (Exception e) {
					throw new PMSecurityException(611);
				}
				// Maps each engine to its upper-cased connection value, and the new manager
				// replaces any earlier one for the realm.
				hmExtConn.put(ueE,repAttr.getValue().toUpperCase());
			}
			ExtDBManager extDBMan = new ExtDBManager(hmExtConn);
			extRepository.put(realmDB,extDBMan);
			
		}
	finally {
			cmdHome.closeTransaction(false);
		}
	}
	
	
	/**
	 * Loads and caches the Environment marked as working on first request, and a failed lookup
	 * raises error 611. Later calls read the cache until changeRealmSetting removes it.
	 */
	public static Environment getRpdEnv(String realmDB) throws PMSecurityException {
		if (!rpdEnv.containsKey(realmDB)) {
			synchronized (rpdEnv) {
				CmdHome.setCmdHome((String)GlobalSetting.getParameter("PM_HIBER_CFG"),"PROFILEMANAGER");
				CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
				try {
					cmdHome.openTransaction(realmDB);
					Environment env = new Environment();
					env.setWorking(Boolean.TRUE);
					env = (Environment)cmdHome.checkID(env, true);
					rpdEnv.put(realmDB, env);
				} catch (Exception e1) {
					e1.printStackTrace();
					throw new PMSecurityException(611);
				} finally {
					cmdHome.closeTransaction(false);			
				}
			}
		}
		return rpdEnv.get(realmDB);
	}


	
}
