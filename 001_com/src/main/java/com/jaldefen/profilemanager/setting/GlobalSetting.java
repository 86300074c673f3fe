/*
 * Holds process-wide instances that are built lazily from configuration: the account
 * implementation named by the ACCOUNTING_IMPL parameter, the database-specific custom query
 * objects, and a one-time JMX registration. Parameters come from Initializer, so
 * initializeConfigXML must have loaded the XML before any parameter lookup. Each instance lives in
 * a static field, is created on first use, and is reused by every later call.
 */
package com.jaldefen.profilemanager.setting;

import com.norterix.certification.backend.dao.db.ACOracleCustomQuery;
import com.norterix.certification.backend.dao.db.ACPostgreCustomQuery;
import com.norterix.certification.backend.dao.db.IACCustomQuery;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.business.jmx.InfoSession;
import com.jaldefen.profilemanager.backend.connector.account.IAccount;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.OracleCustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.PostgreCustomQuery;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class GlobalSetting {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Stays null until getAccountImpl succeeds, so a failed load is attempted again on the next
	 * call.
	 */
	private static IAccount iAccount = null;
	private static ICustomQuery iCustomQuery = null;
	private static IACCustomQuery iACCustomQuery = null;
	/**
	 * Set once JMX registration has been handled without an exception, after which startJMX does
	 * nothing.
	 */
	private static boolean flagInstance = false;

	/**
	 * Ritorna l'oggetto avente <code>name</code> come nome di
	 * variabile nell'xml
	 */
	public static Object getParameter(String name)
		throws BackendException {

		return Initializer.getParameter(name);
		
	}
	
	/**
	 * Ritorna un'istanza che implementa l'interfaccia
	 * com.jaldefen.profilemanager.backend.connector.account.IAccount
	 * settato nel file XML del PM
	 */
	public static IAccount getAccountImpl() throws BackendException {
		if (iAccount == null) {
			// A missing ACCOUNTING_IMPL parameter is reported as error 801 before any class
			// loading is attempted.
			String className = (String)getParameter("ACCOUNTING_IMPL");
			if (className==null)
				throw new BackendException(801);
			
			// NoClassDefFoundError is an Error, not an Exception, so it needs its own branch and
			// maps to 805; a class that is not found, a failed cast or a failing constructor all
			// map to 804.
			try {
				iAccount = (IAccount)Class.forName(className).newInstance();
			} catch (NoClassDefFoundError ex) {
				throw new BackendException(805);
			} catch (Exception ex) {
				throw new BackendException(804);
			}
			initAccountImpl();
		}
		return iAccount;
	}

	/**
	 * Inizializza la classe che implementa IAccount..
	 */
	private synchronized static void initAccountImpl()
		throws BackendException {

		// Re-checked while holding the class lock, so a caller that finds the field already set
		// leaves it untouched.
		if (iAccount != null)
			return;
				
		String className = (String)getParameter("ACCOUNTING_IMPL");
		if (className==null)
			throw new BackendException(801);
			
		try {
			iAccount = (IAccount)Class.forName(className).newInstance();
			return;
		} catch (NoClassDefFoundError ex) {
			throw new BackendException(805);
		} catch (Exception ex) {
			throw new BackendException(804);
		}
	}
	
	/**
	 * Ritorna un'istanza che implementa l'interfaccia
	 * com.jaldefen.profilemanager.backend.dao.db.ICustomQuery
	 */	
	public static ICustomQuery getCustomQuery() throws BackendException {
		if (iCustomQuery == null) {
			// Oracle is also chosen for any database type other than Postgre, so an unrecognised
			// type still gets a query object.
			if (Global.isDBType(DBType.ORACLE))
				iCustomQuery = new OracleCustomQuery();
			else if (Global.isDBType(DBType.POSTGRE))
				iCustomQuery = new PostgreCustomQuery();
			else
				iCustomQuery = new OracleCustomQuery();
		}		
		return iCustomQuery;
	}
	
	/**
	 * Ritorna un'istanza che implementa l'interfaccia
	 * com.norterix.certification.backend.dao.db.IACCustomQuery
	 */	
	public static IACCustomQuery getACCustomQuery() throws BackendException {
		if (iACCustomQuery == null) {
			// Same selection as getCustomQuery: Postgre gets its own class, and every other type
			// falls back to the Oracle one.
			if (Global.isDBType(DBType.ORACLE))
				iACCustomQuery = new ACOracleCustomQuery();
			else if (Global.isDBType(DBType.POSTGRE))
				iACCustomQuery = new ACPostgreCustomQuery();
			else
				iACCustomQuery = new ACOracleCustomQuery();
		}		
		return iACCustomQuery;
	}
	
	public static void startJMX() throws Exception {
		
		if(!flagInstance){
			
			InfoSession infoSession = new InfoSession();
			
			try {
				MBeanServer server = ManagementFactory.getPlatformMBeanServer();
				ObjectName pmJmxName = new ObjectName("ProfileManager:type=Server");
				
				// A bean already registered under this name is left in place, because registering
				// a second one under the same ObjectName would throw
				// InstanceAlreadyExistsException.
				if(!server.isRegistered(pmJmxName)){
					//instantiate and register your MXBean
					ManagementFactory.getPlatformMBeanServer().registerMBean(infoSession, pmJmxName);
					Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).info("JMX started ...");
				} else {
					Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug("JMX already started");
				}
				
				// Reached only when no exception occurred; after a failure, which is logged and
				// not rethrown, the next call tries again.
				flagInstance = true;
								
			} catch(Exception e) {
				Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error(e.toString(),e);
			}
					
		}
	}
	
}
