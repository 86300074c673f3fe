/*
 * Records accounting events through a pluggable Logger. setPathPropFile has to be called first,
 * because the first write reads ACCOUNTING_IMPL from the loaded properties. That first write
 * creates the named class and keeps it in a static field. One Logger is therefore shared by every
 * instance, configured from the properties of whichever instance wrote first.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import com.jaldefen.loggingutils.LogException;
import com.jaldefen.loggingutils.Logger;

import common.errorhandling.PMSecurityException;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Date;
import java.util.HashMap;
import java.util.Properties;

public class BasicAccount implements IAccount {

	/**
	 * The Audit inplementation.
	 */
	private static volatile Logger audit = null;

	/**
	 * The accounting configuration properties.
	 */
	private Properties prop = null;

	/*
	 * **************************************************************************
	 *  
	 * 		IAccount	
	 * 
	 */

	public void setPathPropFile(String pathToPropertiesFile) throws Exception{
		
		// Load properties file
		File propsFile = new File(pathToPropertiesFile);
		FileInputStream f1 = new FileInputStream(propsFile);
		prop = new Properties();
		prop.load(f1);
		f1.close();
		
	}
	
	/**
	 * Returns true once the event reaches the logger. A PMSecurityException or LogException is
	 * printed and gives false, while a non-numeric evento throws NumberFormatException to the
	 * caller.
	 */
	public boolean write(String evento, String cosa, String chi, String achi, String cod_operation, Date quando, String realmName){

		try {
			// converti stringa evento
			int codice_evento = Integer.parseInt(evento);
			// An unknown code gets the description stored under code 0.
			String desc_evento = AccountTable.getStringCode(codice_evento);
			
			HashMap hm = new HashMap();
			hm.put("operatore_id", chi);
			hm.put("utente_id", achi);
			hm.put("cod_operazione", cod_operation);
			hm.put("cosa", cosa);
			
			hm.put("desc_evento", desc_evento);
			
			getAccountImpl().log("ProfileManager", "PM_",evento,quando,hm);
			
			return true;
			
		} catch (PMSecurityException ex) {
			ex.printStackTrace();
		} catch (LogException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * @return the Account implementation.
	 * @throws PMSecurityException
	 */
	private Logger getAccountImpl() throws PMSecurityException {
		
		// Audit is assigned only after init succeeds, so a failed setup leaves it null and the
		// next write tries again.
		if (audit == null) {
			
			// Nome della classe di accounting
			String className = prop.getProperty("ACCOUNTING_IMPL");
	
			if (className == null)
				throw new PMSecurityException(801);
	
			// Init audit object
			try {
				// Failures map to codes: 801 when the property is absent, 805 when the class
				// cannot be linked, and 804 for anything else.
				Logger impl = (Logger) Class.forName(className).newInstance();
				impl.init(prop);
				audit = impl;
			} catch (NoClassDefFoundError ex) {
				ex.printStackTrace();
				throw new PMSecurityException(805);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new PMSecurityException(804);
			} catch (Throwable ex) {
				ex.printStackTrace();
				throw new PMSecurityException(804);
			}
		}
		return audit;
	}
}
