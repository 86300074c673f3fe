package com.jaldefen.pm.dao.db;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

import common.errorhandling.ErrorTable;

/**
 * What the whole backend shares: the database type, the realms with their database users
 * (schemas), and per realm the objects built at start (token control, languages ...).
 * <p>
 * The realms are read by initialize() from realms.properties in the folder that JALDEFEN_HOME
 * points to: one line a realm, its name = its database user; the administration realm under
 * the name PM_ADM (ADMIN_REALM_KEY). The Hibernate configuration of the applications is
 * accessgovernancecore/backend/agc.hiber.cfg.xml in the same folder, the role constructor's own
 * roleconstructor/backend/rc.hiber.cfg.xml.
 */
public class Global {

	public static final String ADMIN_REALM_KEY = "PM_ADM";

	private static final String REALMS_FILE = "realms.properties";
	private static final String HIBERNATE_CFG_PATH = "/accessgovernancecore/backend/";
	private static final String HIBERNATE_CFG_FILE = "agc.hiber.cfg.xml";
	private static final String RC_HIBERNATE_CFG_PATH = "/roleconstructor/backend/";
	private static final String RC_HIBERNATE_CFG_FILE = "rc.hiber.cfg.xml";

	private static DBType dbType = null;
	/** Upper-cased realm name to database user, the admin realm included. */
	private static Hashtable<String, String> realmNameToDBUser = new Hashtable<String, String>();
	/** Upper-cased database user to realm name. */
	private static Hashtable<String, String> dbUserToRealmName = new Hashtable<String, String>();
	/** Realm names in file order, the admin realm excluded. */
	private static ArrayList<String> realms = new ArrayList<String>();
	private static Hashtable<String, Hashtable<String, Object>> realmElements = new Hashtable<String, Hashtable<String, Object>>();
	private static SecureRandom random = null;

	/**
	 * Reads the settings again: database type (IDEAS_DB_TYPE), realms, and the Hibernate
	 * configuration of every application, registered only where none is yet.
	 */
	public static synchronized void initialize() {
		dbType = DBType.get(IdeasEnvironments.IDEAS_DB_TYPE.getValue());
		String hibernateCfg = new ReadFileCfg(HIBERNATE_CFG_PATH).getExternalMappingPathFile(HIBERNATE_CFG_FILE);
		// The role constructor is registered with its own file before the loop; the loop registers
		// only where none is yet, so it stays on rc.hiber.cfg.xml.
		CmdHome.setCmdHome(new ReadFileCfg(RC_HIBERNATE_CFG_PATH).getExternalMappingPathFile(RC_HIBERNATE_CFG_FILE),
				IdeasApplications.ROLECONSTRUCTOR.getName());
		for (IdeasApplications application : IdeasApplications.values())
			CmdHome.setCmdHome(hibernateCfg, application.getName());
		readRealms(new ReadFileCfg(null).getExternalMappingPathFile(REALMS_FILE));
	}

	private static void readRealms(String fileName) {
		Properties p = new Properties();
		File file = new File(fileName);
		// A missing or unreadable file leaves all three lookups empty.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (Exception e) {
				System.out.println("Realms not read from " + file.getAbsolutePath() + ": " + e);
			}
		}
		Hashtable<String, String> nameToUser = new Hashtable<String, String>();
		Hashtable<String, String> userToName = new Hashtable<String, String>();
		ArrayList<String> names = new ArrayList<String>();
		for (String name : p.stringPropertyNames()) {
			// Users are trimmed and upper-cased, and names are upper-cased only as keys. For
			// example, "Sales = pm_sales " gives SALES → PM_SALES and PM_SALES → Sales.
			String dbUser = p.getProperty(name).trim().toUpperCase();
			nameToUser.put(name.toUpperCase(), dbUser);
			// When two realms share a user, the one put last wins in this map.
			userToName.put(dbUser, name);
			if (!name.equalsIgnoreCase(ADMIN_REALM_KEY))
				names.add(name);
		}
		// Each map is filled completely before it is published, so readers never see a half-read
		// map.
		realmNameToDBUser = nameToUser;
		dbUserToRealmName = userToName;
		realms = names;
	}

	public static DBType getDBType() {
		return dbType;
	}

	public static boolean isDBType(DBType type) {
		return dbType == type;
	}

	/**
	 * Names of the realms; every realm serves every application.
	 */
	public static ArrayList<String> getRealms(String applName) {
		// This is a copy, so callers may change it; applName is not used.
		return new ArrayList<String>(realms);
	}

	/**
	 * Database user (schema) of a realm, the name matched ignoring case; a name ending in _SIM
	 * is the simulation copy of the realm, whose user ends in _SIM too.
	 */
	public static String getDBUser(String realmName) throws BackendException {
		if (realmName == null)
			throw new BackendException(ErrorTable.REALM_NOT_FOUND);
		// The method is recursive. "North_SIM" looks up North and appends _SIM, so PM_NORTH
		// becomes PM_NORTH_SIM; the suffix matches in any case.
		if (realmName.toUpperCase().endsWith("_SIM"))
			return getDBUser(realmName.substring(0, realmName.length() - 4)) + "_SIM";
		String dbUser = realmNameToDBUser.get(realmName.toUpperCase());
		if (dbUser == null)
			throw new BackendException(ErrorTable.REALM_NOT_FOUND);
		return dbUser;
	}

	public static String getDBUser(String applName, String realmName) throws BackendException {
		return getDBUser(realmName);
	}

	public static String getDBUser(IdeasApplications application, String realmName) throws BackendException {
		return getDBUser(realmName);
	}

	public static String getRealmName(String dbUser) throws BackendException {
		// Keys are upper-cased users, so the lookup ignores case; a null user gives
		// DBUSER_NOT_FOUND.
		String realmName = dbUser == null ? null : dbUserToRealmName.get(dbUser.toUpperCase());
		if (realmName == null)
			throw new BackendException(ErrorTable.DBUSER_NOT_FOUND);
		return realmName;
	}

	public static String getRealmName(String applName, String dbUser) throws BackendException {
		return getRealmName(dbUser);
	}

	/**
	 * True when dbUser is the database user of the administration realm.
	 */
	public static boolean isDBuserAdm(String dbUser) {
		// This is false when no admin realm was read, since equalsIgnoreCase(null) is false.
		return dbUser != null && dbUser.equalsIgnoreCase(realmNameToDBUser.get(ADMIN_REALM_KEY));
	}

	public static void addRealmElement(String name, Object element, String dbUser) {
		// Elements are keyed by the upper-cased user, so "pm_x" and "PM_X" share them, while a
		// _SIM user has its own; a null dbUser throws NullPointerException.
		Hashtable<String, Object> elements = realmElements.get(dbUser.toUpperCase());
		if (elements == null) {
			elements = new Hashtable<String, Object>();
			realmElements.put(dbUser.toUpperCase(), elements);
		}
		elements.put(name, element);
	}

	/**
	 * The object added under name for the realm of dbUser; null when there is none.
	 */
	public static Object getRealmElement(String name, String dbUser) {
		Hashtable<String, Object> elements = realmElements.get(dbUser.toUpperCase());
		return elements == null ? null : elements.get(name);
	}

	/**
	 * Folder of the configuration files that depend on the database: with IDEAS_DB_SUBST true
	 * the files of the database type's subfolder (path + "postgre/" ...), else path itself.
	 */
	public static String getDBSubstPath(String path) {
		// IDEAS_DB_SUBST is read as a system property, and without a database type the path is
		// returned unchanged. For example, "cfg" becomes "cfg/postgre/".
		if (!"true".equalsIgnoreCase(System.getProperty("IDEAS_DB_SUBST")) || dbType == null)
			return path;
		return path + (path.endsWith("/") ? "" : "/") + dbType.getValue() + "/";
	}

	/**
	 * One SecureRandom shared by all callers, seeded on first use.
	 */
	public static synchronized Random generateRandom() {
		if (random == null) {
			random = new SecureRandom();
			// generateSeed(40) takes 40 bytes from the seed source; setSeed adds them to the
			// generator's own seeding rather than replacing it.
			random.setSeed(random.generateSeed(40));
		}
		return random;
	}
}
