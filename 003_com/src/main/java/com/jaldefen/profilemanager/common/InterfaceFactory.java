package com.jaldefen.profilemanager.common;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class InterfaceFactory {
	protected static Properties prop = null;
	protected static Context ctx = null;
	private static String lkpType = null;
	
	/**
	 * Richiede la creazione dell'InitialContext utilizzando la configurazione
	 * contenuta nelle Properties che vengono passate come argomento
	 * <br>
	 * La creazione dell'InitialContext viene fatta dopo aver confrontato le
	 * Properties correnti con quelle da settare, ed in caso di differenze si
	 * forza il reset e la reinizializzazione dell'InitialContext
	 * 
	 * @param properties
	 *            Le Properties da utilizzare per la costruzione dell'InitialContext
	 */
	public static void setProperties(Properties properties) {
		// The first call always builds a context, even when properties is null, in which case the
		// default InitialContext is used.
		if (ctx == null) {
			prop = properties;
			reset();
			return;
		}
		if (prop == null) {
			if (properties != null) {
				prop = properties;
				reset();
			}
			return;
		}
		// Switching from configured properties to null drops back to the default context.
		if (properties == null) {
			prop = properties;
			reset();
			return;
		}

		// Properties are compared through their case-insensitive string form, so a change in key
		// order alone can force a rebuild.
		if (!prop.toString().equalsIgnoreCase(properties.toString())) {
			prop = properties;
			reset();
			return;
		}
	}

	/**
	 * Effettua il reset della classe e la reinizializzazione dell'InitialContext
	 * utilizzando, se presente, la properties in memoria
	 */
	public static void reset() {
		try {
			if (prop != null)
				ctx = new InitialContext(prop);
			else
				ctx = new InitialContext();
		} catch (NamingException ex) {
			// A failed context leaves ctx null, so the next getInterface retries reset.
			ctx = null;
			ex.printStackTrace();
		}
		// lkpType is read from the properties when they exist; with null properties it defaults
		// to remote.
		if (prop != null) {
			lkpType = prop.getProperty("LOOKUP.TYPE");
			if (lkpType == null || lkpType.equals(""))
				lkpType = "remote";
			lkpType = lkpType.toLowerCase();
			// Any value other than local or remote, after lowercasing, becomes null and is
			// rejected in getInterface.
			if (!lkpType.equals("remote") && !lkpType.equals("local"))
				lkpType = null;
		} else {
			lkpType = "remote";
		}
	}

	public static synchronized Object getInterface(String interfaceName)
			throws RemoteException {
		if (ctx == null)
			reset();
		if (ctx == null)
			throw new RemoteException("CREATE_EXCEPTION for " + interfaceName
					+ " Error: InitialContext not available");
		if (lkpType == null)
			throw new RemoteException("CREATE_EXCEPTION for " + interfaceName
					+ " Error: 'LOOKUP.TYPE' parameter " + lkpType
					+ " Allowed values: \"local\" or \"remote\"");
		try {
			// The JNDI name is formed as interfaceName/lkpType, for example "UserService/remote".
			Object iFace = ctx.lookup(interfaceName + "/" + lkpType);
			return iFace;
		} catch (NamingException e) {
			// Dropping the context forces a fresh InitialContext on the next call.
			ctx = null;
			e.printStackTrace();
			String tmp = "CREATE_EXCEPTION for " + interfaceName;
			if (e.getRootCause() != null
					&& e.getRootCause().getMessage() != null)
				tmp += " Error: " + e.getRootCause().getMessage();
			throw new RemoteException(tmp);
		}
	}

}
