/*
 * Carries only the id inherited from Bean and declares no instance fields of its own. getKey turns
 * that id into a Long key, or null when the id is below 1.
 */
package com.jaldefen.profilemanager.backend.hbean.event;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

@SuppressWarnings({"serial", "unused"})
public class EventPM extends Bean implements Serializable{
// Constants -----------------------------------------------------
	private static final long serialVersionUID = -8838855092777185130L;
	// Being static, this text belongs to the class and is not written when an instance is
	// serialized.
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	 // CONSTRUCTORS --------------------------------------------------
    public EventPM() {
    }
    
    // Sets only the inherited id.
    public EventPM(long id) {
    	this.id = id;
    }
	@Override
	public Serializable getKey() {
		// For example, id 0 gives a null key and id 3 gives Long 3.
		if (this.id < 1) return null;
    	return Long.valueOf(this.id);
	}
}
