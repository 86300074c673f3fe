package com.ibm.igi.common.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Singleton wrapper that reads the IB REST connection settings from the enrole properties through
 * the platform PropertiesManager.
 */
public class ISIMPropertiesManager {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	/**
	 * Name of the property set every getter reads from; each key below is looked up inside it.
	 */
	private static final String ENROLE_PROPERTIES = "enrole";
	
	// URL of IB REST Server.
	private static final String IB_REST_SERVER_URL = "com.ibm.iga.ilc.ib.rest.server.url";
	
	// User id to be used for authenticating with the IB REST web service.
	private static final String IB_REST_USER_ID = "com.ibm.iga.ilc.ib.rest.server.uid";	
	
	// User password to be used for authenticating with the IB REST web service.
	private static final String IB_REST_USER_PASWD = "com.ibm.iga.ilc.ib.rest.server.password";
	
	// Flag to indicate whether the IB password is encrypted.
	private static final String IB_REST_PASWD_ENCRYPTED = "enrole.password.ibServer.encrypted";
	
	private static ISIMPropertiesManager gInstance = null;
	
	private PropertiesManager propManager = null;
	
	
	private ISIMPropertiesManager () throws FileNotFoundException, IOException {
		propManager = PropertiesManager.gInstance();
	}
	
	/**
	 * Lazy creation is unsynchronized, so two threads calling this at the same time may each build
	 * an instance; either one works because both wrap the same PropertiesManager.gInstance().
	 */
	public static ISIMPropertiesManager getInstance() throws FileNotFoundException, IOException 
	{
		if( null == gInstance )
		{
			gInstance = new ISIMPropertiesManager();
		}
		return gInstance;
	}
	
	/**
	 * Returns the web services URL for REST IB.
	 */
	public String getIBRestURL() {
		return propManager.getProperty( ENROLE_PROPERTIES, IB_REST_SERVER_URL );
	}
	
	/**
	 * Returns the user id used for authenticating with IB REST web service
	 */
	public String getIBRestUserId() {
		return propManager.getProperty( ENROLE_PROPERTIES, IB_REST_USER_ID );
	}
	
	/**
	 * Returns the user password used for authenticating with IB REST web service
	 */
	public String getIBRestUserPassword() {
		return propManager.getProperty( ENROLE_PROPERTIES, IB_REST_USER_PASWD );
	}
	
	/**
	 * Returns true if IB password is encrypted.
	 */
	public boolean isIBPasswordEncrypted() {
		// Only the text "true", in any letter case, gives true; a missing, empty or other value
		// such as "yes" or "1" gives false.
		boolean isEncrypted = false;
		
		String value = propManager.getProperty( ENROLE_PROPERTIES, IB_REST_PASWD_ENCRYPTED );
		// The null check keeps toLowerCase from throwing when the property is absent; a null value
		// then simply fails the equals test below.
		if( null != value && value.length() > 0 ) {
			value = value.toLowerCase();
		}
		if( "true".equals( value ) ) {
			isEncrypted = true;
		}
		
		return isEncrypted;
	}	
	
}
