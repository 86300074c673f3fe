/*
 * Shared base for lookup providers, giving them an optional logger and one lazily created
 * brokerage client.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;

class LookupProviderBase {

	protected ILogger logger = null;
	/**
	 * Static, so once getIBSCIMClient creates the client, every provider instance and subclass
	 * shares it.
	 */
	protected static IdentityBrokerageClientInterface ibSCIMClient = null; 
	
	protected LookupProviderBase(ILogger logger) {
		this.logger= logger;
	}

	protected void logError(String message) {
		// With no logger, errors are silently dropped.
		if (logger != null)
			logger.error(message);
	}
	
	protected IdentityBrokerageClientInterface getIBSCIMClient() {
		if (ibSCIMClient == null)
			ibSCIMClient = RestClientFactory.getIBSCIMClient();
		return ibSCIMClient;
	}
	

}
