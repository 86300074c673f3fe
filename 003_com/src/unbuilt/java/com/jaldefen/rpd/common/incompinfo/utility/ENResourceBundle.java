package com.jaldefen.rpd.common.incompinfo.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * English counterpart of ITResourceBundle; both are read by Formatter with the same keys, so a key
 * present in only one renders as the key wrapped in exclamation marks.
 */
public class ENResourceBundle extends ResourceBundle
{
	/*
	 * ATTENZIONE!
	 * Se si devono aggiungere o cambiare voci nel resource bundle
	 * di seguito essere fatto anche l'omologo in ITResourceBundle!!! 
	 * 
	 */
	// THIS IS THE MESSAGE MAP
	private static HashMap<String, String> messageMap = new HashMap<>();


	/**
	 * Runs once per class load, so every instance shares the one static map; filling it here means
	 * getKeys and lookups never see it partially populated.
	 */
	static
	{
		// FOR SAFETY, CHECK FOR
		// SYNCHRONIZATION ISSUES...
		if( messageMap.isEmpty() )
		{
			synchronized( messageMap )
			{
				// DETTAGLI NUOVE INCOMPATIBILITA
				messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA","CONFLICT DETAILS");
				// DATI NUOVE INCOMPATIBILITA
				messageMap.put("DATI NUOVE INCOMPATIBILITA","CONFLICT DATA");
				// LIVELLO INCOMPATIBILITA
				messageMap.put("LIVELLO INCOMPATIBILITA","Conflict level");
				// ATTIVITA INCOMPATIBILI
				messageMap.put("ATTIVITA INCOMPATIBILI","Conflicting activities");
				// DOMINIO
				messageMap.put("DOMINIO","DOMAIN");
				// ATTIVITA
				messageMap.put("ATTIVITA","ACTIVITY");
				// ATTIVITA INCOMP
				messageMap.put("ATTIVITA INCOMP","CONFLICTING ACTIVITY");
				// ROLE
				messageMap.put("ROLE","ROLE");
				
				// LEVELS
				messageMap.put("BASSO","LOW");
				// The three level keys are chosen by Formatter from incomp level 0, 1 and 2; any
				// other value falls through to UNDEFINED.
				messageMap.put("MEDIO","MEDIUM");
				messageMap.put("ALTO","HIGH");
				messageMap.put("UNDEFINED","undefined");
				
				//ATTITVITA CRITICA
				messageMap.put("ATTIVITA CRITICA","CRITICAL ACTIVITY");
			}
		}
	}
	
	public ENResourceBundle()
	{
		super();
	}
	/**
	 * Enumerates only this map's keys; no parent bundle is set, so nothing is added from
	 * elsewhere.
	 */
	public Enumeration<String> getKeys() {
        return new KeyEnumeration<>(messageMap.keySet());
    }

    /**
     * Never returns null, so ResourceBundle.getObject never throws MissingResourceException here;
     * an unknown key such as "FOO" comes back as "!FOO!", making a missing entry visible in the
     * rendered text.
     */
    protected Object handleGetObject(String s) {
    	if ( !messageMap.containsKey(s) ) {
    		return "!"+s+"!";
    	}
        return messageMap.get(s);
    }

    
	/**
	 * Thin adapter from the key set's Iterator to the Enumeration that ResourceBundle.getKeys must
	 * return.
	 */
	private class KeyEnumeration<K> implements Enumeration<K> {

        public KeyEnumeration(Set<K> keys) {
            this.keys = keys.iterator();
        }

        public boolean hasMoreElements() {
            return this.keys.hasNext();
        }

        public K nextElement() {
            return this.keys.next();
        }
        private Iterator<K> keys;
    }
}
