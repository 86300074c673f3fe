package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.ib.interfaces.IBrokerageTargetServices;
import com.ibm.igi.ib.scim.ScimSchemaObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An access class which serves the needs of the Identity Brokerage Target schema information extraction.
 *
 */
class IBTargetSchemaDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	protected transient ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	public final static String ILC_PREFIX = "ILC_";  //Identity Brokerage
	public final static String ISIM_PREFIX = "ISIM_";  //internal ISIM conector
	public static final String IDENTITY_BROKERAGE_URN_PREFIX = "urn:ibm:idbrokerage";
	//The  SCIM user entry
	public static final String IDENTITY_BROKERAGE_URN_USER_SUFFIX = "User";
	//The  SCIM user group
	public static final String IDENTITY_BROKERAGE_URN_GROUP_SUFFIX = "Group";
	//The  SCIM target entry
	public static final String IDENTITY_BROKERAGE_URN_TARGET_SUFFIX = "Target";

	/**
	 * Constructs new IBTargetSchemaDAO object using specified Logger 
	 * @param logger the Logger object
	 */
	protected IBTargetSchemaDAO(ILogger logger) {
		
		if(logger != null) {
			this.logger = logger;
		} else {
			this.logger = Log.getLog(null,IdeasApplications.ACCESSGOVERNANCECORE);				
		}
	}

	/**
	 * Gets the schema from the target Identity Brokerage 
	 * @param targetMarker contains the data to identify the Identity Brokerage Target (for example "ILC_testTarget1)
	 * @return a hashTable containing the target schema 
	 */
	public Hashtable<String, ScimSchemaObject> getSchema(String targetMarker) throws BackendException {


		
		String targetID = "";
		
		Hashtable<String, ScimSchemaObject> schemaMap = new Hashtable<String, ScimSchemaObject>();
		
		try {
			IBrokerageTargetServices client = RestClientFactory.getIBClient(IBrokerageTargetServices.class);
			
			if (targetMarker.startsWith(ILC_PREFIX)) {
				
				targetID = getTargetId(targetMarker);
				RestResponse<ArrayList<ScimSchemaObject>> restResponse= new IBTargetSchemaHelper().convert(client.getTargetSchema(targetID));
				

				ArrayList<ScimSchemaObject> bl = restResponse.getResponse();

				// Keys: "user" for the account schema, "target" for the target schema, and the
				// lowercased profile name for each group. A later schema with the same key
				// replaces the earlier one.
				for (ScimSchemaObject schema : bl) {

					String id = schema.getId();
					logger.debug("ID: " + id);

					if( id.startsWith(IDENTITY_BROKERAGE_URN_PREFIX) ) {

						if(id.endsWith(IDENTITY_BROKERAGE_URN_USER_SUFFIX)) {
							schemaMap.put((IDENTITY_BROKERAGE_URN_USER_SUFFIX.toLowerCase() ), schema );
						} else if ( id.endsWith(IDENTITY_BROKERAGE_URN_TARGET_SUFFIX ) ) {
							schemaMap.put((IDENTITY_BROKERAGE_URN_TARGET_SUFFIX.toLowerCase() ), schema );
						}  else if (id.endsWith(IDENTITY_BROKERAGE_URN_GROUP_SUFFIX)) {			
							String profileName = getGroupProfileName(id);
							if(profileName != null ) {
								schemaMap.put(profileName.toLowerCase(), schema );
							}
						}
						
						StringBuffer sb = new StringBuffer (" Schema [");
						sb.append(targetMarker);
						sb.append("] : \n\t");
						sb.append(schema.toString());

						logger.debug( sb.toString());
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Every failure, including a null response list, is reported as the same
			// BackendException 16000.
			throw new BackendException(16000);
		}
		
		return schemaMap;
	}
	
	/**
	 * Strips everything up to and including the first underscore. "ILC_testTarget1" gives
	 * "testTarget1", and underscores later in the ID are kept.
	 */
	private String getTargetId(String targetMarker) {
		
		String targetID = "";
		if (targetMarker.startsWith(ILC_PREFIX)) {
			int index = targetMarker.indexOf("_");
			targetID = targetMarker.substring( (index+1) ); // the 1 is to remove the separator.
		}
		return targetID;
	}
	
	/**
	 * Takes the segment right before ":2.0:Group". For "urn:x:Printer:2.0:Group" it returns
	 * "Printer"; IDs without that marker give null.
	 */
	private String getGroupProfileName (String urnID) {
		
		int index = urnID.indexOf(":2.0:Group");
		
		if (index > 0 ) {
			String tmp = urnID.substring(0, index);
			index = tmp.lastIndexOf(":");
			tmp = tmp.substring ( (index+1) );
			return tmp;
		}
		
		return null;
	}
	
	
	
}
