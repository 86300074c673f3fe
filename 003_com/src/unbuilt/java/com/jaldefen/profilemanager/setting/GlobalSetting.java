/*
 * Static holder for shared settings: the configuration map read from profilemanager.xml, a two-way
 * mapping between realm names and DB users, lazily created plug-in implementations, a shared Timer
 * for scheduled tasks, and one SecureRandom. Most accessors call initializeConfigXML first. That
 * method reads the file, registers a JMX MBean, loads the DB-user-to-realm table from the "realms"
 * resources, and then builds the reverse table. The private constructor prevents instances.
 */
package com.jaldefen.profilemanager.setting;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.business.jmx.InfoSession;
import com.jaldefen.profilemanager.backend.connector.account.IAccount;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.setting.scheduler.AccountScheduler;
import com.jaldefen.profilemanager.setting.scheduler.DropExpiredDelegation;
import com.jaldefen.profilemanager.setting.scheduler.RefreshRealmSetting;
import com.jaldefen.profilemanager.setting.scheduler.RuleEngineScheduler;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

import java.lang.management.ManagementFactory;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class GlobalSetting {
	
	
    public static final String PM_CONFIG_FILE ="profilemanager.xml";
    public static final String RE_CONFIG_FILE ="ruleengine.xml";
	
	/**
	 * Maps an upper-cased realm name to its upper-cased DB user; it is built by initializeRealms
	 * as the inverse of dbUserToRealmName.
	 */
	private static Hashtable<String,String> realmNameToDBUser			=	null;
	private static Hashtable<String,String> dbUserToRealmName			=	null;
	private static HashMap<String,Object> configData				        =	null;
	/**
	 * getDBUser compares this realm name case-insensitively and answers it from PM_ADM_USERID
	 * rather than from the realm tables.
	 */
	private static String ADMIN_REALM_LABEL                         =   "PM_ADM";
	private static IAccount  iAccount							        =	null;
	private static ICustomQuery  iCustomQuery					        =	null;
	private static Timer  timer										=	null;
	/**
	 * Both tables key a task by dbUser + "_" + name. This one holds tasks whose first run is
	 * immediate; schedulerFixedRate holds tasks whose first run is at a time of day.
	 */
	private static Hashtable<String,TimerTask> scheduler			=	new Hashtable<String,TimerTask>();
	private static Hashtable<String,TimerTask> schedulerFixedRate =	new Hashtable<String,TimerTask>();

	/**
	 * Set after JMX registration succeeds or is found already done, so startJMX does nothing on
	 * later calls.
	 */
	private static boolean flagInstance                             =false;
	private GlobalSetting() {}
	
	
	/**
	 * Loads configuration lazily exactly once; configData being non-null marks completion, but it
	 * is assigned before the realm tables are read, so a later failure clears it to allow a retry.
	 */
	private synchronized static void initializeConfigXML () throws PMSecurityException {
		if (configData!=null) return;
	
		ReadFileCfg read = new ReadFileCfg("/profilemanager/core/");
		
		try{
			// configData is assigned before the following steps because readDBUserRealm calls
			// getParameter and getGlobalProperties, which re-enter this method. The lock is
			// reentrant and the non-null check returns at once.
			configData = read.readCfg(PM_CONFIG_FILE);		
			startJMX();
			readDBUserRealm();		
			initializeRealms();	
			

			
		}catch (Exception ex){
			ex.printStackTrace(); 
			configData = null;
			realmNameToDBUser = null;
			throw new PMSecurityException(202);
		}
	}
	/**
	 * Maps a short task name to a TimerTask built for the DB user; any other name yields null.
	 */
	private static TimerTask getTimerTask(String taskName,String dbUser){
		if (taskName.equals("cfg")) return new RefreshRealmSetting(dbUser);
		if (taskName.equals("deleghe")) return new DropExpiredDelegation(dbUser);
		if (taskName.equals("account")) return new AccountScheduler(dbUser);
		if (taskName.equals("ruleengine")) return new RuleEngineScheduler(dbUser);
		return null;
	}
	/**
	 * Any task already under the key is cancelled and removed from both tables, so a second call
	 * replaces the first. A null ora or "0" starts the task now; otherwise ora is "H:mm". For
	 * example, called at 14:00 with "09:30" and repeat 86400000, the first run is 09:30 tomorrow
	 * and it repeats every 24 hours.
	 */
	public static void addScheduler(String sName,String dbUser,String ora, long repeat){
		String key=dbUser+"_"+sName;
		if (scheduler.containsKey(key)){
			TimerTask tSHold = (TimerTask) scheduler.get(key);
			scheduler.remove(key);
			tSHold.cancel();
		}
		if (schedulerFixedRate.containsKey(key)){
			TimerTask tSHold = (TimerTask) schedulerFixedRate.get(key);
			schedulerFixedRate.remove(key);
			tSHold.cancel();
		}
		// A non-positive repeat only cancels, which is how a schedule is switched off.
		if (repeat<=0) return;
		TimerTask st=getTimerTask(sName,dbUser);
		Calendar c = null;
		if ((ora==null)||(ora.equalsIgnoreCase("0"))){
			c = Calendar.getInstance();
			scheduler.put(key,st);
		}else{
			c=getCorrectDate(ora);
			schedulerFixedRate.put(key,st);
		}
		// One Timer named "PM" is created on first use and shared by every task until
		// destroyTimer.
		if (timer==null){
			timer=new Timer("PM");
		}
		timer.schedule(st,c.getTime(),repeat);
		Log.getLog(null).debug("Aggiunto scheduler: '"+key+"' ora: "+ora+" ripeti: "+repeat);
	}
	/**
	 * Splits at the first colon and sets hour and minute on a copy of now, keeping its seconds. A
	 * time already passed moves to tomorrow: "7:05" asked at 08:00 gives 07:05 the next day.
	 * Returns null when the colon is missing or first.
	 */
	private static Calendar getCorrectDate(String time){
		int dueP = time.indexOf(":");
		if (dueP<1) return null;
		String oraS = time.substring(0,dueP);
		String minutiS = time.substring(dueP+1);
		int ora= Integer.parseInt(oraS);
		int minuti = Integer.parseInt(minutiS);
		Calendar currentTime = Calendar.getInstance();
		Calendar c = (Calendar) currentTime.clone();
		c.set(Calendar.HOUR_OF_DAY,ora);
		c.set(Calendar.MINUTE,minuti);
		if (currentTime.after(c)){
			c.add(Calendar.DAY_OF_MONTH,1);
		}
		return c;
	}
	/**
	 * Upper-cases each realm name so that getDBUser lookups ignore case. If two DB users carry
	 * realm names that differ only in case, the one enumerated last wins. It builds the table only
	 * once, until initializeConfigXML clears it.
	 */
	private synchronized static void initializeRealms() throws Exception {
    	
    	if (realmNameToDBUser!=null) return;
    	Enumeration<String> keys = dbUserToRealmName.keys();
    	realmNameToDBUser=new Hashtable<String,String>();
    	while (keys.hasMoreElements()){
    		String key = keys.nextElement();
    		String value = dbUserToRealmName.get(key);
    		value = value.toUpperCase();
    		realmNameToDBUser.put(value,key);
    	}
	}
    
    public static Object getParameter(final String name) throws PMSecurityException{
    	initializeConfigXML();

    	return configData.get(name);
    }
    
    /**
     * Copies the configuration into a new Properties; Properties.getProperty returns null for any
     * copied value that is not a String.
     */
    public static Properties getGlobalProperties() throws PMSecurityException{
    	initializeConfigXML();
    	Iterator<String> keys=configData.keySet().iterator();
    	Properties prop=new Properties();
    	while (keys.hasNext()){
    		String key = keys.next();
    		Object value=configData.get(key);
    		
    		prop.put(key,value);    		
    	}
    	return prop;
    }
       
    /**
     * Creates the accounting implementation by reflection from ACCOUNTING_IMPL and hands it the
     * ACCOUNTING_CFG path. A missing name gives 801, a NoClassDefFoundError gives 805 and any
     * other failure 804. initAccountImpl then finds iAccount set and returns at once.
     */
    public static IAccount getAccountImpl() throws PMSecurityException {
    	if (iAccount==null){
    		String className     =(String) getParameter("ACCOUNTING_IMPL");
    		if (className==null) throw new PMSecurityException(801);
    		try{
    			iAccount=(IAccount) Class.forName(className).newInstance();
    			iAccount.setPathPropFile((String)getParameter("ACCOUNTING_CFG"));
    		}catch (NoClassDefFoundError ex) {
    			throw new PMSecurityException(805);
    		}catch (Exception ex) {
    			throw new PMSecurityException(804);
    		}
    		initAccountImpl();
    	}
    	return iAccount;
    }
    private synchronized static void initAccountImpl() throws PMSecurityException{
    	if (iAccount!=null) return;
		String className     =(String) getParameter("ACCOUNTING_IMPL");
		if (className==null) throw new PMSecurityException(801);
		try{
			iAccount=(IAccount) Class.forName(className).newInstance();
			iAccount.setPathPropFile((String)getParameter("ACCOUNTING_CFG"));
		}catch (NoClassDefFoundError ex) {
			throw new PMSecurityException(805);
		}catch (Exception ex) {
			throw new PMSecurityException(804);
		}
    	
    }
    
	/**
	 * The admin label returns PM_ADM_USERID upper-cased; any other realm is upper-cased and looked
	 * up, and error 302 is thrown when no DB user matches.
	 */
	public static String getDBUser(String realmName,boolean sim) throws PMSecurityException {
		initializeConfigXML();

    	if (realmName.equalsIgnoreCase(ADMIN_REALM_LABEL)) {
    		String dbUser = (String)getParameter("PM_ADM_USERID");
    		return dbUser.toUpperCase();
    	}
    	realmName=realmName.toUpperCase();
    	String dbUser = (String)realmNameToDBUser.get(realmName);

    	if (dbUser==null)throw new PMSecurityException(302);
    	return dbUser;    	
    }
    
	/**
	 * Only an upper-case "_SIM" suffix is handled: "SALES_SIM" is resolved as "SALES" and "_SIM"
	 * is added to the DB user found. "sales_sim" is instead looked up whole as "SALES_SIM".
	 */
	public static String getDBUser(String realmName) throws PMSecurityException {
		if (realmName.endsWith("_SIM")){
			realmName = realmName.substring(0,realmName.length()-4);
			String dbUser= getDBUser(realmName,true);
			return dbUser+"_SIM";
		}else{
			return getDBUser(realmName,true);
		}
	}
    
	/**
	 * The DB user is upper-cased to match how readDBUserRealm stored it. The realm name comes back
	 * in its stored case, and error 316 is thrown when none is found.
	 */
	public static String getRealmName(String dbUser) throws PMSecurityException {
		initializeConfigXML();
    		dbUser=dbUser.toUpperCase();
    	String realmName =(String) dbUserToRealmName.get(dbUser);
    	
    	if (realmName==null) throw new PMSecurityException(316);    	
    	return realmName;    	    	
	}
	
	/**
	 * Cancelling the Timer stops every scheduled task; the next addScheduler creates a fresh
	 * Timer.
	 */
	public static void destroyTimer(){
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	/**
	 * Loads the DB_IMPL class once. A missing name gives 911 and any loading failure gives 910.
	 */
	public static ICustomQuery getCustomQuery() throws PMSecurityException {
		if (iCustomQuery==null){
			String className = (String) getParameter("DB_IMPL");
			if (className==null) throw new PMSecurityException(911);
			try{
				iCustomQuery=(ICustomQuery) Class.forName(className).newInstance();
			}catch (NoClassDefFoundError ex){
				throw new PMSecurityException(910);
			}catch (Exception ex){
				throw new PMSecurityException(910);
			}
		}
		return iCustomQuery;
	}
	/**
	 * Opens a transaction as the admin DB user and reads every ResourceType in the "realms"
	 * family. Each value, upper-cased, becomes a DB user key and the row's name its realm. Any
	 * failure becomes error 202, and the transaction is closed in every case.
	 */
	private static void readDBUserRealm()throws PMSecurityException{

		 dbUserToRealmName		=	new Hashtable<String,String>();
		String adminRealmDBUser = (String)getParameter("PM_ADM_USERID");	
		CmdHome.setCmdHome(getGlobalProperties().getProperty("PM_HIBER_CFG"),"PROFILEMANAGER");
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		try{		
			cmdHome.openTransaction(adminRealmDBUser);
			ResourceFamily rF = new ResourceFamily();
			rF.setName("realms");
			ResourceType rT = new ResourceType();
			rT.setResourceFamily(rF);
			List list=cmdHome.findByCriteria(rT);
	
			for (int i=0;i<list.size();i++){
				rT = (ResourceType) list.get(i);
				String name = rT.getName();
				String value = rT.getValue();
				// Replacing null first keeps toUpperCase from failing on a row without a value.
				if (value==null) value="";
				value=value.toUpperCase();
	
				dbUserToRealmName.put(value,name);
			}
		}catch (Exception ex) {
	    		ex.printStackTrace();	
			throw new PMSecurityException(202);							
		}finally{
			cmdHome.closeTransaction(false);
		}
	}
	
    private static SecureRandom random=null;
	/**
	 * The null check outside the lock skips synchronisation once the generator exists;
	 * doSyncGeneration checks again under the lock so only one instance is created.
	 */
	public static Random generateRandom(){
		if (random==null) doSyncGeneration();
		return random;
	}
	private static synchronized void doSyncGeneration(){
		   if (random!=null)return;
		   random=new SecureRandom();

		   // reseed with bytes from the internal seed generator
		   byte[] seed = random.generateSeed(40);

		   // For SecureRandom, setSeed adds to the existing seed rather than replacing it, so 40
		   // fresh seed bytes are mixed in.
		   random.setSeed(seed); 		
	}
	
	
	
	 /**
	  * Registers an InfoSession under "ProfileManager:type=Server" on the platform MBean server
	  * unless that name is already registered. Exceptions are logged and swallowed, which leaves
	  * flagInstance false so a later call tries again.
	  */
	 public static void startJMX() throws Exception {
		    if (!flagInstance){
			    InfoSession infoSession = new InfoSession(); 
			    try
			    {
			            MBeanServer server= ManagementFactory.getPlatformMBeanServer();
			            ObjectName pmJmxName = new ObjectName("ProfileManager:type=Server");
			            if (!server.isRegistered(pmJmxName)){
			            	ManagementFactory.getPlatformMBeanServer().registerMBean(infoSession, pmJmxName);
			            	Log.getLog(null).info( "JMX started ...");
			            }
			            else{
			            	Log.getLog(null).debug("JMX already started");
			            }
			            flagInstance=true;
			    } catch (Exception e){Log.getLog(null).error(e.toString(),e);}		    	
		    }
	 }
}
