package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.igi.ib.scim.ScimSchemaObject;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A delegated class to handle the chache mechanism for any Identity Brokerage
 * Target  profile (like the group attribute,user, account...) It extracts the profile schema information and caches it.
 *
 */
class IBTargetSchemaCache {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	protected transient ILogger logger = Log.getLog(null,IdeasApplications.ACCESSGOVERNANCECORE);
	// Target marker vs schema object table
	private Hashtable<String, Hashtable<String, ScimSchemaObject>> schemaWS = new Hashtable<String, Hashtable<String, ScimSchemaObject>>();
	// The single instance
	private static IBTargetSchemaCache gInstance = null;
	// The default schema refresh interval is 10 minutes
	private static final long DEFAULT_INTERVAL = 600000;
	private static final String CACHE_TIMEOUT_KEY = "enrole.schema.timeout";

	private static long ms_refreshInterval = DEFAULT_INTERVAL;
	private long ms_lastRefreshTime = 0;

	private static String[] categories = { "account", "group" };

	/**
	 * Retrieves single instance of this class
	 *
	 * @return IBTargetSchemaCache
	 */
	public static IBTargetSchemaCache getInstance() {
		// The time is read once and used both as the initial refresh stamp and for the staleness
		// check.
		long currentTime = System.currentTimeMillis();
		if (gInstance == null) {
			synchronized (IBTargetSchemaCache.class) {
				// We need to make sure the gInstance is still null
				if (gInstance == null) {
					gInstance = new IBTargetSchemaCache();
					gInstance.setLastRefreshTime(currentTime);
				}
			}
		}

		// check if we need to refresh the schema
		long lastRefreshTime = gInstance.getLastRefreshTime();

		// The re-check inside the lock compares the same local values as the outer test, so two
		// threads that both saw the stale stamp will both refresh.
		if (currentTime - lastRefreshTime >= ms_refreshInterval) {
			synchronized (IBTargetSchemaCache.class) {
				// make sure it is still the old schema
				if (currentTime - lastRefreshTime >= ms_refreshInterval) {
					gInstance.setLastRefreshTime(currentTime);
					// A refresh only swaps in an empty table; schemas are reloaded lazily on the
					// next lookup for each target.
					gInstance.refresh();
				}
			}
		}

		return gInstance;
	}

	public long getLastRefreshTime() {
		return ms_lastRefreshTime;
	}

	public void setLastRefreshTime(long time) {
		ms_lastRefreshTime = time;
	}

	/**
	 * Refreshes this schema cache
	 */
	public void refresh() {

		String thisMethod = "refresh";
		IBTargetSchemaCache newInstance = new IBTargetSchemaCache();

		Date reloadStart = new Date();
		long timeStart = reloadStart.getTime();

		// Replaces the whole table reference in one step, so readers never see a partly cleared
		// table.
		synchronized (this) {
			// swap in the fresh, empty schema table
			this.schemaWS = newInstance.schemaWS;
		}

		newInstance = null;

		Date reloadEnd = new Date();
		long timeEnd = reloadEnd.getTime();

	}

	/**
	 * Sets logger object
	 *
	 * @param logger
	 *            the logger to set
	 */
	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Retrieves the schema object of the group profile
	 *
	 * @param profileName
	 *            the group profile name
	 * @return the ScimSchemaObject object
	 * @exception BackendException
	 */
	public ScimSchemaObject getGroupSchema(String targetMarker,String profileName) throws BackendException {
		// Keys are lowercased for both target and profile, so lookups ignore case. The stored keys
		// must therefore be lowercased as well.
		ScimSchemaObject attrMap = null;

		Hashtable<String, ScimSchemaObject> map = getWorkspace(targetMarker);

		if (map == null) {
			map = loadSchema(targetMarker);

			// An empty load is never cached, so the next call hits the brokerage again.
			if (map == null || map.isEmpty()) {
				return null;
			}
			schemaWS.put(targetMarker.toLowerCase(), map);
		}

		attrMap = (map.get(profileName.toLowerCase()));

		// A cached table without this profile triggers one reload, which picks up profiles added
		// since the last load.
		if (attrMap == null) {
			map = loadSchema(targetMarker);
			if (map == null || map.isEmpty()) {
				return null;
			}

			schemaWS.put(targetMarker.toLowerCase(), map);
			attrMap = (map.get(profileName.toLowerCase()));
		}

		return attrMap;

	}

	/**
	 * Retrieves the schema object of the account profile
	 *
	 * @return the schema object of the account profile
	 * @exception BackendException
	 */
	public ScimSchemaObject getAccountSchema(String targetMarker)
			throws BackendException {

		ScimSchemaObject attrMap = null;

		// The DAO stores the account schema under the lowercased user suffix "user".
		String profileName = "User"; // the account profile.

		Hashtable<String, ScimSchemaObject> map = getWorkspace(targetMarker);

		if (map == null) {
			map = loadSchema(targetMarker);

			if (map == null || map.isEmpty()) {
				return null;
			}
			schemaWS.put(targetMarker.toLowerCase(), map);

		}

		attrMap = (map.get(profileName.toLowerCase()));

		if (attrMap == null) {
			map = loadSchema(targetMarker);
			if (map == null || map.isEmpty()) {
				return null;
			}

			schemaWS.put(targetMarker.toLowerCase(), map);
			attrMap = (map.get(profileName.toLowerCase()));
		}

		return attrMap;
	}

	/**
	 * Constructor
	 */
	private IBTargetSchemaCache() {

		this.schemaWS = new Hashtable<String, Hashtable<String, ScimSchemaObject>>();

	}

	/**
	 * Prints the content of a hashtable
	 *
	 * @return the String contains information of the hashtable
	 */
	private String printTable(Hashtable table) {
		StringBuffer sb = new StringBuffer();
		sb.append("Total=" + table.size());

		for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			sb.append("\n" + table.get(key));
		}
		return sb.toString();
	}

	/**
	 * Loads Identity Brokerage Target schema
	 * @param targetMarker contains the data to identify the Identity Brokerage Target (for example "ILC_testTarget1)
	 * @return a hashTable containing the schema in the ScimSchemaObject format
	 */
	private Hashtable<String, ScimSchemaObject> loadSchema(String targetMarker) throws BackendException {

		// Writes to stdout, not to the logger, on every load, including cache misses for unknown
		// profiles.
		System.out.println("Loading Target schema map from IB..");

		IBTargetSchemaDAO dao = new IBTargetSchemaDAO(logger);
		Hashtable<String, ScimSchemaObject> map = dao.getSchema(targetMarker);
		return map;
	}

	/**
	 * Retrieves the cached schema table for the specified Identity Brokerage Target
	 *
	 * @param targetMarker contains the data to identify the Identity Brokerage Target (for example "ILC_testTarget1)
	 * @return the table of ScimSchemaObject entries
	 */
	private Hashtable<String, ScimSchemaObject> getWorkspace(String targetMarker) {
		// Target keys are lowercased here and in every put, which keeps reads and writes
		// consistent.
		return schemaWS.get(targetMarker.toLowerCase());
	}

}
