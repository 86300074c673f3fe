/*
 * Picks the group schema whose id names the requested group type from the schemas of a target
 * profile, which are fetched through the SCIM client. The match is returned after conversion by
 * IBTargetSchemaHelper.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.scim.ScimSchemaObject;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;

import java.util.Collection;
import java.util.Map;

public class IBTargetProfileHelper {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	protected transient ILogger logger = Log.getLog(null,	IdeasApplications.ACCESSGOVERNANCECORE);
	
	public final static String IDENTITY_BROKERAGE_URN_PREFIX = "urn:ibm:idbrokerage";
	public final static String IDENTITY_BROKERAGE_URN_GROUP_SUFFIX = "Group";

	private String dbUser = null;
	public IBTargetProfileHelper() {
		logger = Log.getLog(null,
				IdeasApplications.ACCESSGOVERNANCECORE);
	}
	/**
	 * Passes dbUser to the logger factory; the no-argument constructor passes null.
	 */
	public IBTargetProfileHelper(String dbUser) {
		this.dbUser = dbUser;
		logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
	}
	
	
	public ScimSchemaObject getExternalTargetGroupSchemaByProfile(String targetProfileName, String groupType) throws	BackendException {
		
		try {
			com.ibm.igi.ib.bean.ScimSchemaObject schemaObject = null;
			IdentityBrokerageClientInterface client = RestClientFactory.getIBSCIMClient();
	        
			Map<String, com.ibm.igi.ib.bean.ScimSchemaObject> mapSchema = client.getTargetProfileSchema(targetProfileName);
			
			Collection<String> keys = mapSchema.keySet();
			
			for (String key : keys) {
				com.ibm.igi.ib.bean.ScimSchemaObject obj = mapSchema.get(key);
				String id = obj.getId();
				
				// Only ids with the brokerage URN prefix and the Group suffix qualify; the group
				// type is then searched case-insensitively in the lowercased id.
				if( id.startsWith(IDENTITY_BROKERAGE_URN_PREFIX) && id.endsWith(IDENTITY_BROKERAGE_URN_GROUP_SUFFIX) ) {
					id =  id.toLowerCase();
					int index= id.indexOf(groupType.toLowerCase());
					
					// A match at position 0 is not accepted, and the first match in the map's
					// iteration order wins.
					if (index > 0 ) {
						schemaObject = obj;
						break;
					}
				}
			}
		
			// If no schema matched, schemaObject is still null when it is handed to convert.
			IBTargetSchemaHelper helper = new IBTargetSchemaHelper();
			return helper.convert(schemaObject);

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BackendException(16000);
		}
				
		
		
	}
}
