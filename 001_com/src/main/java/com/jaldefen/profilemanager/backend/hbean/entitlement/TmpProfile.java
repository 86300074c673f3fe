/*
 * Pairs a numeric code with an Entitlement reference. The code is not a field of its own but the
 * id inherited from Bean, so getCode and setCode read and write that same value. getKey reports
 * the id as a Long only when it is at least 1 and returns null otherwise.
 */
package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

@SuppressWarnings({"serial", "unused"})
public class TmpProfile extends Bean implements Serializable {
    // Constants -----------------------------------------------------
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 7449691075983892911L;

    // External Field ------------------------------------------------
    /*
     * PLAIN ATTRIBUTE: CODE
     */
    public long getCode() {
        return this.id;
    }
    public void setCode(long code) {
        this.id=code;
    }
    
    @Override
    public Serializable getKey() {
		// For example, a code of 0 or -5 yields a null key, while a code of 12 yields Long 12.
		if (this.id < 1) return null;
    	return Long.valueOf(this.id);
	}
    // Null until setProfile runs or a caller assigns it; neither constructor sets it.
    private Entitlement profile;

    // CONSTRUCTORS --------------------------------------------------
    public TmpProfile() {
    }

    // Stores the boxed code as the inherited id, the same value getCode returns.
    public TmpProfile(Long code) {
    	this.id=code;
    }

// Public Method -------------------------------------------------
    
    public Entitlement getProfile() {
        return this.profile;
    }

    public void setProfile(Entitlement value) {
        this.profile = value;
    }

}
