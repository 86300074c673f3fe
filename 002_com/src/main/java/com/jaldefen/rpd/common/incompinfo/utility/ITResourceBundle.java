/*
 * Italian counterpart of ENResourceBundle. It serves the same twelve keys from a static map filled
 * at class initialization and returns Italian labels. Any unknown key comes back as the key
 * between exclamation marks, so lookups of absent keys do not throw.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

public class ITResourceBundle extends ResourceBundle {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
	/**
	 * Static, so every instance shares these entries.
	 */
	private static HashMap<String, String> messageMap = new HashMap<String, String>();

	static {
		if (messageMap.isEmpty()) {

			synchronized (ITResourceBundle.messageMap) {
				// Several values only append an apostrophe to the key text, and ROLE maps to the
				// single letter R.
				ITResourceBundle.messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA",
						"DETTAGLI NUOVE INCOMPATIBILITA'");
				ITResourceBundle.messageMap
						.put("DATI NUOVE INCOMPATIBILITA", "DATI NUOVE INCOMPATIBILITA'");
				ITResourceBundle.messageMap.put("LIVELLO INCOMPATIBILITA",
						"Livello di incompatibilita'");
				ITResourceBundle.messageMap.put("ATTIVITA INCOMPATIBILI",
						"Attivita' incompatibili");
				ITResourceBundle.messageMap.put("DOMINIO", "DOMINIO");
				ITResourceBundle.messageMap.put("ATTIVITA", "ATTIVITA'");
				ITResourceBundle.messageMap.put("ATTIVITA INCOMP", "ATTIVITA' INCOMP");
				ITResourceBundle.messageMap.put("ROLE", "R");
				ITResourceBundle.messageMap.put("BASSO", "BASSO");
				ITResourceBundle.messageMap.put("MEDIO", "MEDIO");
				ITResourceBundle.messageMap.put("ALTO", "ALTO");
				ITResourceBundle.messageMap.put("UNDEFINED", "undefined");
			}
		}

	}

	public ITResourceBundle() {
		super();
	}

	public Enumeration<String> getKeys() {

		return new KeyEnumeration<String>(messageMap.keySet());
	}

	/**
	 * Lookup is exact and case-sensitive: "ALTO" gives "ALTO", while "alto" gives "!alto!".
	 */
	protected Object handleGetObject(String key) {

		if (!messageMap.containsKey(key)){
			return "!" +key+ "!";
		}
		return messageMap.get(key);
	}

	/**
	 * Adapts the key set's Iterator to the Enumeration that getKeys must return; each getKeys call
	 * starts a fresh pass.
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
