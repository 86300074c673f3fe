package com.jaldefen.rpd.common.risk.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A resource bundle over italian language, this class is use for a simple key
 * translation between mapping and a translation. For example suppose we have
 * this mapping key-value: "ATTIVITA INCOMPATIBILI" -> "Attivita' incompatibili"
 * I want that "Attivita'" is the Italian translation so:
 * messageMap.put("ATTIVITA", "ATTIVITA'");
 */
public class ITResourceBundle extends ResourceBundle {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	
	/**
	 * Separate map from the English bundle; both must hold the same keys, or missing ones render
	 * as !key!.
	 */
	private static HashMap<String, String> messageMap = new HashMap<String, String>();

	/**
	 * Mapping between key and italian translation
	 */
	static {
		// Always empty on first class load, so this guard never skips the filling.
		if (messageMap.isEmpty()) {
			synchronized (messageMap) {
				messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA", "DETTAGLI NUOVE INCOMPATIBILITA'");
				messageMap.put("DATI NUOVE INCOMPATIBILITA", "DATI NUOVE INCOMPATIBILITA'");
				messageMap.put("LIVELLO INCOMPATIBILITA", "Livello di incompatibilita'");
				messageMap.put("ATTIVITA INCOMPATIBILI", "Attivita' incompatibili");
				messageMap.put("DOMINIO", "DOMINIO");
				messageMap.put("ATTIVITA", "ATTIVITA'");
				messageMap.put("ATTIVITA INCOMP", "ATTIVITA' INCOMP");
				// Role is abbreviated in Italian output while the English bundle spells it out.
				messageMap.put("ROLE", "R");
				messageMap.put("BASSO", "BASSO");
				messageMap.put("MEDIO", "MEDIO");
				messageMap.put("ALTO", "ALTO");
				messageMap.put("UNDEFINED", "undefined");
			}
		}
	}

	/**
	 * Return a keys enumeration
	 * 
	 * @return an enumeration of keys
	 */
	@Override
	public Enumeration<String> getKeys() {
		return new KeyEnumeration<String>(messageMap.keySet());
	}

	/**
	 * Method for looking a value relative to a key
	 */
	@Override
	protected Object handleGetObject(String key) {
		// Unknown keys render as !key! rather than raising the usual ResourceBundle exception.
		if (!messageMap.containsKey(key))
			return "!" + key + "!";

		return messageMap.get(key);
	}

	/**
	 * This class scans the keys in the hash map.
	 */
	private class KeyEnumeration<K> implements Enumeration<K> {
		private Iterator<K> keys;

		/**
		 * Default constructor
		 * 
		 * @param keys
		 *            Set of keys, used for iteration
		 */
		public KeyEnumeration(Set<K> keys) {
			this.keys = keys.iterator();
		}

		/**
		 * Return true if there are other elements
		 * 
		 * @return true if there are other elements
		 */
		@Override
		public boolean hasMoreElements() {
			return this.keys.hasNext();
		}

		/**
		 * Return the next element in the enumeration
		 * 
		 * @return the next element in the enumeration
		 */
		@Override
		public K nextElement() {
			return this.keys.next();
		}
	}
}
