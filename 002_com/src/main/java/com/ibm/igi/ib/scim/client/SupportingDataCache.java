package com.ibm.igi.ib.scim.client;

import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.ScimSupportingData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the supporting data of each target endpoint once read from the identity brokerage server,
 * so that lookups do not ask the server again.
 */
public class SupportingDataCache {

	private static final SupportingDataCache INSTANCE = new SupportingDataCache();

	private final Map<String, List<ScimSupportingData>> cache = new HashMap<String, List<ScimSupportingData>>();

	public static SupportingDataCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized: a key's first read happens once even with concurrent callers, but every lookup
	 * waits while a server call runs. Entries are never dropped or refreshed.
	 */
	public synchronized List<ScimSupportingData> getSupportingData(String targetID, String endpoint) throws IdentityBrokerageClientException {
		// For example, target t1 and endpoint Groups give the key t1|Groups.
		String key = targetID + "|" + endpoint;
		List<ScimSupportingData> data = cache.get(key);
		if (data == null) {
			// A failure throws before put, so nothing is cached and the next call asks the server
			// again.
			data = RestClientFactory.getIBSCIMClient().getTargetSupportingData(targetID, endpoint);
			cache.put(key, data);
		}
		// Callers get the cached list itself, so changing it changes what later callers see.
		return data;
	}

}
