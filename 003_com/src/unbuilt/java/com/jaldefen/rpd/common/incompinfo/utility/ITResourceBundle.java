/*
 * Italian label table for the incompatibility report, used as a ResourceBundle by Formatter. Its
 * keys are the same as those of ENResourceBundle, and every key that Formatter looks up is
 * present. All instances share one static map, which is filled when the class is initialized.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

public class ITResourceBundle extends ResourceBundle
{

	// THIS IS THE MESSAGE MAP
	private static HashMap<String, String> messageMap = new HashMap<>();

	static
	{
		// FOR SAFETY, CHECK FOR
		// SYNCHRONIZATION ISSUES...
		if( messageMap.isEmpty() )
		{
			// Runs inside the static initializer, so the class is loaded before any instance can
			// read the map.
			synchronized( messageMap )
			{
				// DETTAGLI NUOVE INCOMPATIBILITA
				messageMap.put("DETTAGLI NUOVE INCOMPATIBILITA","DETTAGLI NUOVE INCOMPATIBILITA'");
				// DATI NUOVE INCOMPATIBILITA
				messageMap.put("DATI NUOVE INCOMPATIBILITA","DATI NUOVE INCOMPATIBILITA'");
				// LIVELLO INCOMPATIBILITA
				messageMap.put("LIVELLO INCOMPATIBILITA","Livello di incompatibilita'");
				// ATTIVITA INCOMPATIBILI
				messageMap.put("ATTIVITA INCOMPATIBILI","Attivita' incompatibili");
				// DOMINIO
				messageMap.put("DOMINIO","DOMINIO");
				// ATTIVITA
				messageMap.put("ATTIVITA","ATTIVITA'");
				// ATTIVITA INCOMP
				messageMap.put("ATTIVITA INCOMP","ATTIVITA' INCOMP");
				// ROLE
				messageMap.put("ROLE","R");
				
				// LEVELS
				messageMap.put("BASSO","BASSO");
				// MEDIO and ALTO are the labels for incompatibility levels 1 and 2.
				messageMap.put("MEDIO","MEDIO");
				messageMap.put("ALTO","ALTO");
				messageMap.put("UNDEFINED","undefined");
				
				//ATTITVITA CRITICA
				messageMap.put("ATTIVITA CRITICA","ATTIVITA' CRITICA");
			}
		}
	}
	
	public ITResourceBundle()
	{
		super();
	}
	public Enumeration<String> getKeys() {
        return new KeyEnumeration<>(messageMap.keySet());
    }

    /**
     * Called by ResourceBundle.getObject; a key not in the map comes back wrapped in exclamation
     * marks, so FOO yields !FOO!, and a missing label shows up in the output instead of raising
     * MissingResourceException.
     */
    protected Object handleGetObject(String s) {
    	if ( !messageMap.containsKey(s) ) {
    		return "!"+s+"!";
    	}
        return messageMap.get(s);
    }

    
	/**
	 * Adapts the key set's Iterator to the Enumeration type that getKeys must return.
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
