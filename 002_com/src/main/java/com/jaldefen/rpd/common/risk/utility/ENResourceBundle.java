/*
 * Supplies English labels for the Italian lookup keys used by the HTML risk formatter, as a
 * ResourceBundle backed by one static map. The static block fills the map once at class load. The
 * bundle's getObject reaches handleGetObject, which reads that map, and getKeys walks the same
 * map's key set. An unknown key is wrapped in exclamation marks rather than raising an error.
 */
package com.jaldefen.rpd.common.risk.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Generate a mapping between key and english translation
 */
public class ENResourceBundle extends ResourceBundle {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	
	/**
	 * Shared by every instance and filled only by the static block below.
	 */
	private static HashMap<String, String> messageMap = new HashMap<String, String>();

	/**
	 * Generate a mapping between key and english translation
	 */
	static {
		if (messageMap.isEmpty()) {
			synchronized (messageMap) {
				messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA", "CONFLICT DETAILS");
				messageMap.put("DATI NUOVE INCOMPATIBILITA", "CONFLICT DATA");
				messageMap.put("LIVELLO INCOMPATIBILITA", "Conflict level");
				messageMap.put("ATTIVITA INCOMPATIBILI", "Conflicting activities");
				messageMap.put("DOMINIO", "DOMAIN");
				messageMap.put("ATTIVITA", "ACTIVITY");
				messageMap.put("ATTIVITA INCOMP", "CONFLICTING ACTIVITY");
				messageMap.put("ROLE", "ROLE");
				messageMap.put("BASSO", "LOW");
				messageMap.put("MEDIO", "MEDIUM");
				messageMap.put("ALTO", "HIGH");
				messageMap.put("UNDEFINED", "undefined");
			}
		}
	}

	@Override
	public Enumeration<String> getKeys() {
		return new KeyEnumeration<String>(messageMap.keySet());
	}

	@Override
	protected Object handleGetObject(String key) {
		// Unknown keys never reach a parent bundle and never throw: "ROLE" yields "ROLE", but "X"
		// yields "!X!".
		if (!messageMap.containsKey(key))
			return "!" + key + "!";

		return messageMap.get(key);
	}

	/**
	 * Adapts the key set's iterator to the Enumeration type that getKeys must return.
	 */
	private class KeyEnumeration<K> implements Enumeration<K> {
		private Iterator<K> keys;

		public KeyEnumeration(Set<K> keys) {
			this.keys = keys.iterator();
		}

		@Override
		public boolean hasMoreElements() {
			return this.keys.hasNext();
		}

		@Override
		public K nextElement() {
			return this.keys.next();
		}
	}
}
