/*
 * Supplies English labels to Formatter through the standard ResourceBundle lookup. A static map,
 * filled once when the class is initialized, pairs each key the formatter asks for with its
 * English text. ResourceBundle.getObject delegates to handleGetObject, which answers unknown keys
 * with the key wrapped in exclamation marks instead of returning null, and getKeys exposes the
 * map's key set through a small Enumeration adapter.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

public class ENResourceBundle extends ResourceBundle {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
	/**
	 * Static, so every instance reads the same twelve entries and creating a bundle per Formatter
	 * builds nothing new.
	 */
	private static HashMap<String, String> messageMap = new HashMap<String, String>();

	static {
		if (messageMap.isEmpty()) {

			synchronized (ENResourceBundle.messageMap) {

				// These keys must match both the getObject calls in Formatter and the keys in
				// ITResourceBundle, or the lookup falls back to the marked key.
				ENResourceBundle.messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA",
						"CONFLICT DETAILS");
				ENResourceBundle.messageMap
						.put("DATI NUOVE INCOMPATIBILITA", "CONFLICT DATA");
				ENResourceBundle.messageMap.put("LIVELLO INCOMPATIBILITA",
						"Conflict level");
				ENResourceBundle.messageMap.put("ATTIVITA INCOMPATIBILI",
						"Conflicting activities");
				ENResourceBundle.messageMap.put("DOMINIO", "DOMAIN");
				ENResourceBundle.messageMap.put("ATTIVITA", "ACTIVITY");
				ENResourceBundle.messageMap.put("ATTIVITA INCOMP", "CONFLICTING ACTIVITY");
				ENResourceBundle.messageMap.put("ROLE", "ROLE");
				ENResourceBundle.messageMap.put("BASSO", "LOW");
				ENResourceBundle.messageMap.put("MEDIO", "MEDIUM");
				ENResourceBundle.messageMap.put("ALTO", "HIGH");
				ENResourceBundle.messageMap.put("UNDEFINED", "undefined");
				
			}
		}

	}

	public ENResourceBundle() {
		super();
	}

	public Enumeration<String> getKeys() {

		return new KeyEnumeration<String>(messageMap.keySet());
	}

	/**
	 * Example: handleGetObject("DOMINIO") returns "DOMAIN", while an absent key such as "FOO"
	 * returns "!FOO!", so a missing translation shows up in the rendered text instead of raising
	 * MissingResourceException.
	 */
	protected Object handleGetObject(String key) {

		if (!messageMap.containsKey(key)){
			return "!" +key+ "!";
		}
		return messageMap.get(key);
	}

	/**
	 * Adapts the key set's Iterator to the Enumeration that getKeys must return; each getKeys call
	 * starts a fresh pass over the keys.
	 */
	private class KeyEnumeration<K> implements Enumeration<K> {
		private Iterator<K> keys;

		public KeyEnumeration(Set<K> keys) {
			this.keys = keys.iterator();
		}

		@Override
		public boolean hasMoreElements() {
			return keys.hasNext();
		}

		@Override
		public K nextElement() {
			return keys.next();
		}
	}
}
