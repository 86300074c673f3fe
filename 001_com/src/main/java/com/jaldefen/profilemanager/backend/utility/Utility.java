package com.jaldefen.profilemanager.backend.utility;

/**
 * Common utilities.
 */
public class Utility
{
	/**
	 * Copyright notice
	 */
	public static final String			COPYRIGHT							= "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Replaces the first occurrence of key in orig; returns null if key is not found.
     */
    public static String replace(String orig, String key, String replacement)
    {
        // A null orig or key throws; a null return, not orig, tells the caller the key was absent.
        int i = orig.indexOf(key);
        if(i < 0) return null;
        
        // Only the first match is replaced: replace("a-b-c", "-", "+") gives "a+b-c".
        String result = orig.substring(0, i) + replacement + orig.substring(i + key.length());
        
        return result;
    }
}
