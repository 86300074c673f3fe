/*
 * Loads the application's XML configuration once, then prepares each realm of the application: its
 * settings from the database, token control, language lists, and default challenge and template
 * data. initializeConfigXML must run before getParameter, which reads the map it fills. The static
 * configData map also serves as the marker that initialization has completed.
 */
package com.jaldefen.profilemanager.setting;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.startup.InsertDefaultChallenges;
import com.jaldefen.startup.InsertDefaultTemplates;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Classe per il caricamento di ConfigData e l'inizializzazione dei realm
 */
public class Initializer {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final String PM_CONFIG_FILE = "accessgovernancecore.xml";
	public static final String RE_CONFIG_FILE = "ruleengine.xml";
	
	/**
	 * Null until initializeConfigXML succeeds; calling getParameter while it is null throws
	 * NullPointerException.
	 */
	private static HashMap<String, Object> configData = null;
	
	/**
	 * Carica e memorizza in Global i dati di configurazione specifici per l'applicazione
	 */
	public static synchronized void initializeConfigXML() {
		
		// After one successful load this returns at once, and because the method is synchronized,
		// concurrent callers cannot load twice.
		if (configData!=null)
			return;
		
		Global.initialize();
		ReadFileCfg read = new ReadFileCfg("/accessgovernancecore/backend/");			
		try {
			configData = read.readCfg(Initializer.PM_CONFIG_FILE);
				
			List<String> realms = Global.getRealms(IdeasApplications.ACCESSGOVERNANCECORE.getName());
			for (String realm : realms) {
				String dbUser = Global.getDBUser(realm);
				initializeSingleRealm(dbUser);
				InsertDefaultChallenges.insertCRMessages(dbUser);
				InsertDefaultTemplates.insertDefaultTemplates(dbUser);
			}	
		} catch (Exception ex) {
			Log.getLog(IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getValue(), IdeasApplications.IDEAS_DESK).error(ex);
			// Reset so that a later call retries the whole load, including realms that were
			// already processed; the cause is rethrown unchecked.
			configData = null;
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Carica e memorizza in Global i dati di configurazione specifici di uno schema DB.
	 */
	public static synchronized void initializeSingleRealm(String dbUser) throws Exception {
		
		// Must come first, because it fills the realm settings that getRealmBooleanValue reads two
		// lines below; it also returns those properties, from which TOKEN_VALIDITY is parsed as a
		// long.
		Properties prop = RealmSetting.initialize(dbUser);
		TokenControl tc = new TokenControl(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		tc.init(RealmSetting.getRealmBooleanValue("CHECK_SECURITY", dbUser), Long.valueOf((String)prop.get("TOKEN_VALIDITY")));
		Global.addRealmElement("TokenControl", tc, dbUser);
		Global.addRealmElement("ActiveLanguages", RealmSetting.getActiveLanguages(Global.getRealmName(dbUser)), dbUser);
		Global.addRealmElement("DefaultLanguage", RealmSetting.getDefaultLanguage(Global.getRealmName(dbUser)), dbUser);
	}
	
	/**
	 * Ritorna l'oggetto avente <code>name</code> come nome di
	 * variabile nell'xml
	 */
	public static Object getParameter(String name) throws BackendException {
		// The value is returned as stored in the parsed XML, so callers cast it; a name that is
		// not present gives null.
		return configData.get(name);
	}
}
